/*
 * Stores a URL in a field. Text with no colon is read as a file path, the URL's own string form is
 * written back, and an empty string means no value.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.TinaDocumentElement;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Makes a CosiObject<URL> suitable for use in files.
 * 
 */
public class CosiUrlField extends TinaCosiField<URL> {

	public CosiUrlField(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
		super(iContainer, iName, iIsRequired);
		Cosi.completeInitialization(this, CosiUrlField.class);
	}

	@Override
	protected URL stringToValue(String iConvertThis) throws BrokenLinkException {
		if (iConvertThis == null || iConvertThis.isEmpty()) {
			// an empty String corresponds a no value
			return null;
		} else {
			if (!iConvertThis.contains(":")) {
				// If there's no protocol, then assume it's a file name
				iConvertThis = "file:" + iConvertThis;
			}
			try {
				URL lURL = new URL(iConvertThis);
				return lURL;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		// Reached only when URL construction failed; the exception carries the string after any
		// file prefix was added.
		throw makeBrokenLinkException(CosiFieldDiagnosticText.UNPARSABLE_BOOLEAN, new Object[] { iConvertThis });
	}

	@Override
	protected String valueToString(URL iConvertThis) {
		if (iConvertThis == null) {
			return "";
		} else {
			return iConvertThis.toString();
		}
	}

	/**
	 * Converts the file through its URI; if that fails, the error is logged and the current value
	 * stays as it was.
	 */
	public void set(File iValue) {
		try {
			set(iValue.toURI().toURL());
		} catch (MalformedURLException e) {
			MessageLogger.getInstance().writeError(this, this + " failed to set from file: " + iValue, false, e);
		}
	}

	public InputStream openStream() throws IOException {
		// An unset field yields null rather than a stream, so callers must check before reading.
		if (get() == null) {
			return null;
		} else {
			return get().openStream();
		}
	}

}
