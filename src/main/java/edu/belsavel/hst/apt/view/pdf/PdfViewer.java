package edu.belsavel.hst.apt.view.pdf;

import edu.belsavel.util.BrowserLauncher;

import java.io.File;

/**
 * Opens a PDF file with the system browser or viewer, on its own thread.
 *
 */
public class PdfViewer extends Thread {

    ////////////////////////////////////////////////////////////////////////////
    // fields ////////////////////////////////

    private File fPdfFile = null;

    ////////////////////////////////////////////////////////////////////////////
    // constructor(s) ////////////////////////////////

    public PdfViewer(final File pdfFile) {
        fPdfFile = pdfFile;
    } //(constructor)

    ////////////////////////////////////////////////////////////////////////////
    // public methods - @override - java.lang.Thread ////////////////////////////////

    @Override
    public void run() {
        // Runs on its own thread so the caller does not wait for the viewer; start the thread
        // rather than calling run directly.
        BrowserLauncher.openFile(fPdfFile, true);
    }
} //PdfViewer
