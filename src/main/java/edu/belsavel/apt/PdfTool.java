/*
 * Previews the current document as a PDF by handing its file to BrowserLauncher. On activation it
 * stops field editing, checks that the current document is a PdfFormat that allows export, gets
 * its PDF file, opens that file on a new thread, then pauses the caller for two seconds. It
 * supplies no view of its own and gives the tool framework an order hint, an accelerator and a
 * rule for supported document types.
 */
package edu.belsavel.apt;

import edu.belsavel.apt.model.toolinterfaces.pdftool.PdfFormat;
import edu.belsavel.tina.TinaViewConstants;
import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.BackgroundTool;
import edu.belsavel.tina.controller.ToolOrderHint;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.util.BrowserLauncher;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class PdfTool extends AbstractTinaToolController implements ToolOrderHint, BackgroundTool {

    public PdfTool() {
        fToolShortName = "PDF";
        fToolName = "PDF Preview";
        fToolTipText = "PDF view of the proposal";
        try {
            // If the icon resource is missing or fails to load, the exception is swallowed and
            // fToolIcon keeps its earlier value.
            fToolIcon = new ImageIcon(this.getClass().getResource("/resources/images/PDFTool.gif"));
        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * Activate this <code>Tool</code>.
     */
    @Override
    public void activate() {

        TinaFieldEditor.stopCurrentEditing();

        Object currentFormat = fContext.getCurrentDocument();
        // Documents that are not PdfFormat, including null, make activate return without doing
        // anything.
        if (currentFormat instanceof PdfFormat) {
            PdfFormat format = (PdfFormat) currentFormat;
            if (!format.isPdfExportLegal()) {
                TinaOptionPane.showMessageDialog(null, "The file you want to preview as a pdf is not in a state that allows preview.");
                return;
            }

            File pdfFile = null;
            try {
                // A failure here is printed and leaves pdfFile null, so the finally block skips
                // the preview.
                pdfFile = format.getPdfFile();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (pdfFile != null) {
                    final File previewFile = pdfFile;
                    
                    Runnable runnable = 
                        () -> {
                                  try {
                                      BrowserLauncher.openFile(previewFile, true);
                                  } catch (Exception ex) {
                                      ex.printStackTrace();
                                  }
                              };
                                                 
                    // The file is opened on a separate thread so that launching the viewer does
                    // not block activate.
                    Thread thread = new Thread(runnable);
                    thread.start();
                    
                    try {
                       // Blocks the calling thread for two seconds after starting the viewer
                       // thread; an interrupt ends the wait early and is ignored.
                       Thread.sleep(2000);
                    } 
                    catch (InterruptedException ex) {
                    }
                }
            }
        }
    }

    @Override
    public JComponent getNewView(int i) {
        // Returns null for every index because this tool supplies no embedded view.
        return null;
    }

    @Override
    public int getOrderHint() {
        return 4;
    }

    /**
     * Get the preferred accelerator for this tool.
     * <p>
     * Returns <code><i>action key mask + P</i></code>.
     */
    public KeyStroke getPreferredAccelerator() {
        return KeyStroke.getKeyStroke(KeyEvent.VK_P, TinaViewConstants.ACTIONKEYMASK);
    }

    /**
     * Indicates whether the specified files' document types are appropriate for editing with this tool.
     * 
     * @param fileTypeStrs is the list of document types under consideration.
     * @return TRUE if <code>fileTypeStrs</code> is not empty; FALSE otherwise.
     */
    @Override
    public boolean isDocumentTypeSupported(List<String> fileTypeStrs) {
        // Any non-empty list is accepted whatever its contents, and a null list throws
        // NullPointerException.
        return !fileTypeStrs.isEmpty();
    }
}
