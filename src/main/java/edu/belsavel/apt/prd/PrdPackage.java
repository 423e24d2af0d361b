package edu.belsavel.apt.prd;

import edu.belsavel.util.XmlReadSupport;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Properties;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Element;

public class PrdPackage {

	private final Function<String, InputStream> fResourceSupplier;
	private URL fPrdZip;
	private final String fPathPrefix;
	private final String fVersionProperty;
	private final String fVersionFile;
	
	/**
	 * Create a PRD package providing access to PRD files in the current classloader/environment 
	 *   
	 * @param packagePath the Java package name under which PRD files can be found
     * @param versionProperty the KEY of the properties file containing the PRD version
	 */
	public PrdPackage(String packagePath, String versionProperty) {
		fPathPrefix = packagePath;
		fVersionProperty = versionProperty;
		fResourceSupplier = PrdPackage.class::getResourceAsStream;
		fVersionFile = packagePath + "version.properties";
	}

	/**
	 * Create a PRD package providing access to PRD files in the zip file found at the given URL.
	 *   
	 * @param prdUrl a URL referencing a zip file containing PRD files
	 * @param packagePath the Java package name under which PRD files can be found
     * @param versionProperty the KEY of the properties file containing the PRD version
	 * @throws IOException if the path specifies a non-existent or non-readable zip file
	 */
	public PrdPackage(URL prdUrl, String packagePath, String versionProperty) throws IOException {
		fPrdZip = prdUrl;
		fVersionProperty = versionProperty;
		fPathPrefix = packagePath;
        ZipResourcePackage zrp = new ZipResourcePackage(fPrdZip, fVersionProperty);
        fResourceSupplier = (res) -> zrp.getResourceAsStream(res);
        fVersionFile = packagePath + "version.properties";
	}

    /**
     * Reads an XML configuration file as a document object model.
     * 
     * @param filename -  relative path and file name
     * @return the document object model, or null if the resource is not found
     */
    public Element readResourceIfPresent(String filename) {
		// Once the version property is set, which a zip package does on construction, names are
		// not prefixed, because the zip package prefixes them with the version directory instead.
		if(System.getProperty(fVersionProperty) == null) {
			filename = fPathPrefix + filename;
		}

		InputStream resourceAsStream = fResourceSupplier.apply(filename);
		if (resourceAsStream == null) {
    		// fPrdZip is null for classpath packages, so the message shows null as the package.
    		MessageLogger.getInstance().writeWarning(this,
            		String.format("Resource '%s' not found in package '%s'", filename,
            				fPrdZip == null ? null : fPrdZip.toExternalForm()));
		}
        return resourceAsStream == null ? null : XmlReadSupport.readXml(resourceAsStream, filename);
    }

	/**
	 * Reads an XML configuration file as a document object model.
	 *
	 * @param filename - relative path and file name
	 * @return the document object model
	 */
	public Element readResource(String filename) {
		if(System.getProperty(fVersionProperty) == null) {
			filename = fPathPrefix + filename;
		}

		final var resourceAsStream = fResourceSupplier.apply(filename);
		if (resourceAsStream == null) {
			MessageLogger.getInstance().writeError(this,
					String.format("Resource '%s' not found in package '%s'", filename,
							fPrdZip == null ? null : fPrdZip.toExternalForm()));
		}
		return XmlReadSupport.readXml(resourceAsStream, filename);
	}

	public String version() {
        try {
        	// A set version property takes precedence over version.properties, so a zip package
        	// reports the zip's base name.
        	if(System.getProperty(fVersionProperty) != null) {        		
        		return System.getProperty(fVersionProperty);        		
        	}
        	
            final Properties properties = new Properties();
            try (final InputStream stream = fResourceSupplier.apply(fVersionFile)) {
                if (null == stream) {
                    throw new IOException(fVersionFile + " is not found.");
                }
                properties.load(stream);
                // Returns null when the file exists but lacks the key.
                return properties.getProperty(fVersionProperty, null);
            }
        } catch (final IOException exception) {
            throw new UnsupportedOperationException("Error loading " + fVersionFile, exception);
        }
	
	}

	public InputStream getPrdFile(String name) {
		if(System.getProperty(fVersionProperty) == null) {
			name = fPathPrefix + name;
		}
		return fResourceSupplier.apply(name);
	}
	
	/**
	 * This class manages JAR access. Upon construction, a PRD zip file is opened and its name, without
	 * directory and extension, is stored as the PRD version system property.
	 * <p>
	 * Resources are read from within the zip file as <code>&lt;version&gt;/&lt;filename&gt;</code>.
	 * 
	 */
	private static final class ZipResourcePackage {

		private final ZipFile fZip;
		private final String fZipUrl;
		private final String fVersionProperty;

		/**
		 * Create a PRD package providing access to PRD files in the zip file found at the given URL
		 * @param prdUrl The PRD zip URL
		 */
		ZipResourcePackage(URL prdUrl, String versionProperty) throws IOException {
			fVersionProperty = versionProperty;
			final JarURLConnection conn = (JarURLConnection) prdUrl.openConnection();
			// Applies to reads over this connection; a local file URL usually won't block that
			// long.
			conn.setReadTimeout(30_000); // 30 seconds
			fZipUrl = prdUrl.toExternalForm();
			fZip = conn.getJarFile();
			// "/a/b/prd-1.2.zip" yields "prd-1.2". The file name must contain a dot, or the end
			// index is -1 and substring throws. The property is global, so a second zip package
			// replaces the first one's version.
			System.setProperty(fVersionProperty, fZip.getName().substring(fZip.getName().lastIndexOf("/") + 1, fZip.getName().lastIndexOf(".")));
		}

		public InputStream getResourceAsStream(String projectFilePath) {
			// Reads the property on every call, so it follows whichever zip last set it, not
			// necessarily this one.
			String packageFilePath = System.getProperty(fVersionProperty) + "/" + projectFilePath;
			final ZipEntry entry = fZip.getEntry(packageFilePath);
			try {
	    		MessageLogger.getInstance().writeDebug(this, String
	    				.format("Extracting resource '%s' from ZIP '%s'.", packageFilePath, fZipUrl));
	            // A missing entry gives a null entry; the NullPointerException this causes is
	            // caught below and turned into a null stream, the same "not found" signal the
	            // classpath supplier gives.
	            return fZip.getInputStream(entry);
	        } catch (NullPointerException | IOException e) {
	            return null;
	        }
		}
		
	}
	
}
