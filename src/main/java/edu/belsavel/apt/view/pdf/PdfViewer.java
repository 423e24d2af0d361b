/*
 * Thread that, once started, hands the given PDF file to BrowserLauncher.openFile, keeping the
 * caller's thread free.
 */
package edu.belsavel.apt.view.pdf;

import edu.belsavel.util.BrowserLauncher;

import java.io.File;

public class PdfViewer extends Thread {

    /**
     * The file to view
     */
    private File fPdfFile = null;

    public PdfViewer(File pdfFile) {
        fPdfFile = pdfFile;
    }

    @Override
    public void run() {
        BrowserLauncher.openFile(fPdfFile, true);
    }

}
