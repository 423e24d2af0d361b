/*
 * Declares PDF export for a model: a check that export is allowed, export to a chosen file, and a
 * way to get the PDF file.
 */
package edu.belsavel.apt.model.toolinterfaces.pdftool;

import edu.belsavel.tina.model.TinaExportFileAction;

import java.io.File;

public interface PdfFormat {
    public boolean isPdfExportLegal();

    /**
     * Declared to throw Exception, so every caller must handle any checked exception; getPdfFile
     * does the same.
     */
    public TinaExportFileAction.ExportFileResult exportPdfFile(File file) throws Exception;

    public File getPdfFile() throws Exception;

}
