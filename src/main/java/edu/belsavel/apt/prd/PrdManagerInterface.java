package edu.belsavel.apt.prd;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Optional;

/**
 * <p>Provides static helpers for initializing PRD access, optionally
 * overridden by a system property or an environment variable.
 */
public interface PrdManagerInterface {
    /**
     * Initialize PRD file manager.
     * 
     * <p>Checks to see if any alternate PRD should be used based on
     * the {@code prdOverrideProperty} system property and the {@code prdOverrideEnvProperty}
     * environment variable.
     * 
     * @param prdOverrideProperty system property to override the location of XML configuration files, such as "gov.nasa.apt.prdoverride.hstproposallib"
     * @param prdOverrideEnvironmentVariable environment variable to override the location of XML configuration files, such as "GOV_NASA_APT_PRDOVERRIDE_HSTPROPOSALLIB"
     * @param defaultPathPrefix the location of XML configuration files, such as "/configfiles/"
     * @param defaultVersionProperty the name of the version property to compare against when using a PRD zip file, such as "GOV_NASA_APT_PRDVERSION"
     * @return {@link PrdPackage} for accessing PRD files
     */
    static PrdPackage initializePrd(final String prdOverrideProperty, final String prdOverrideEnvironmentVariable, final String defaultPathPrefix, final String defaultVersionProperty) {
        // A system property wins over the environment variable; neither set means the classpath
        // copy is used.
        final var override = prdOverridePath(prdOverrideProperty, prdOverrideEnvironmentVariable);
        if (override.isEmpty()) {
            return new PrdPackage(defaultPathPrefix, defaultVersionProperty);
        }
        try {
            final var overrideURL = prdURL(override.get());
            try {
                MessageLogger.getInstance().writeInfo(PrdManagerInterface.class, String.format("Loading PRD package from URL '%s'", overrideURL));
                // The zip constructor also sets the version system property, which changes how
                // every PrdPackage resolves file names.
                return new PrdPackage(overrideURL, defaultPathPrefix, defaultVersionProperty);
            } catch (IOException ioe2) {
                MessageLogger.getInstance().writeError(PrdManagerInterface.class, String.format("Loading PRD package from URL '%s' failed with exception.", overrideURL));
                MessageLogger.getInstance().writeStackTrace(MessageLogger.ERROR, ioe2);
            }
        } catch (MalformedURLException exc) {
            // Every failure path falls through to the default package instead of throwing, so a
            // bad override only shows up in the log.
            MessageLogger.getInstance().writeError(PrdManagerInterface.class, String.format("Failed to convert PRD path '%s' into a valid URL.", override));
        }
        // If we get here, there was an exception in converting the override to a URL or loading the PRD from the URL.
        MessageLogger.getInstance().writeError(PrdManagerInterface.class, "Failing over to default PRD package.");
        return new PrdPackage(defaultPathPrefix, defaultVersionProperty);
    }

    /**
     * Finds a PRD override path by checking first for a system property and, if that fails,
     * an environment variable.
     * @param prdOverrideProperty system property to check
     * @param prdOverrideEnvironmentVariable environment variable to check
     * @return an override path if it was specified by either a system property or an environment variable.
     */
    static Optional<String> prdOverridePath(final String prdOverrideProperty, final String prdOverrideEnvironmentVariable) {
        // or() evaluates the environment lookup only when the property is absent; an empty-string
        // property still counts as an override.
        return Optional.ofNullable(System.getProperty(prdOverrideProperty)).or(() -> Optional.ofNullable(System.getenv(prdOverrideEnvironmentVariable)));
    }

    /**
     * Converts a path to a URL for use in locating a PRD.
     * @param prdPath either a URL or a filesystem path to a JAR file containing PRD files.
     * @return URL that can be used with the JarURLConnection to access PRD files.
     * @throws MalformedURLException if a URL can't be generated for the path.
     */
    static URL prdURL(final String prdPath) throws MalformedURLException {
        try {
            // A bare filesystem path such as "/tmp/prd.zip" fails here for lack of a protocol and
            // is handled by the catch below.
            final URL url = new URL(prdPath);
            // If we can make a URL from the prdPath, just use it if it's a JAR URL.
            if ("jar".equals(url.getProtocol())) {
                return url;
            }

            // if the URL isn't a JAR URL, assume it's a path to a JAR.
            return new URL(String.format("jar:%s!/", prdPath));
        } catch (MalformedURLException urle) {
            // Otherwise, assume the path is a path on the filesystem.
            return new URL(String.format("jar:file:%s!/", prdPath));
        }
    }
}
