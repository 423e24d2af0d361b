package edu.belsavel.apt.model.toolinterfaces.pdftool;

import java.io.File;
import java.io.IOException;

public interface PdfFormat {
    public boolean isPdfExportLegal();

    /**
     * Unlike getPdfFile, this declares no IOException.
     */
    public File exportPdfFile(File file);

    public File getPdfFile() throws IOException;

}
