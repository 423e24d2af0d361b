package edu.belsavel.hst.apt.view.pdf;

import java.io.File;

/**
 * Creates a PDF view.
 */
public interface PdfViewCreator {

    /**
     * Creates a PDF view in the given file.
     */
    public File createPdfView(final File file);

    /**
     * Creates a PDF view in the given file, with arguments and requirements for the report.
     *
     * @param file - an output file of the resulting PDF
     *
     * @param requirements - the requirements and settings for the PDF report
     */
    public File createPdfView(final File file, final Object[] arguments, final Object requirements);

} //PdfViewCreator
