/*
 * Contract for objects that write a PDF view to a file, given a default export location and an
 * includeFund flag, and return the written file. It also holds shared marker and placeholder
 * strings. Its default ensureContent methods delegate to ITextUtilities and return the alternative
 * when the value is null, or empty for strings.
 */
package edu.belsavel.apt.view.pdf;

import java.io.File;

public interface PdfViewCreator<T> {

	static final String PI_DINGBAT = "PI";
	static final String COPI_DINGBAT = "CoPI";
	static final String COI_DINGBAT = "CoI";
	static final String ADMIN_DINGBAT = "#";
	static final String CONTACT_DINGBAT = "&";
	static final String ESA_DINGBAT = "*";
	static final String CSA_DINGBAT = "!";

	/**
	 * Placeholder text for a missing name or institution.
	 */
	public static final String NO_NAME = "<NAME>";
	public static final String NO_INSTITUTION = "<NO INSTITUTION>";

	public static final String RETIRED = "(Retired)";

	/**
	 * Given a document, print either a document or one of its elements to a PDF file
	 */
	public File createPdfView(File defaultExportLocation, boolean includeFund) throws Exception;

	default String ensureContent(String value, String alternative) {
		return (ITextUtilities.ensureContent(value, alternative));
	}

	default String ensureContent(Number value, String alternative) {
		return (ITextUtilities.ensureContent(value, alternative));
	}
}
