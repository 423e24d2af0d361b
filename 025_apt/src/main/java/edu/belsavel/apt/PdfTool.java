/*
 * Defines a tool that, when activated, opens the current document's PDF file in the system viewer,
 * but only if that document implements PdfFormat and allows PDF export. For concatenated output it
 * first shows an information notice. The file is opened on a separate thread, after which activate
 * waits two seconds. The tool supplies no view, and main adds an instance to a new product
 * controller.
 */
package edu.belsavel.apt;

import edu.belsavel.apt.model.toolinterfaces.pdftool.PdfFormat;
import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.BackgroundTool;
import edu.belsavel.tina.controller.ToolOrderHint;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.view.TinaOptionPane;
import edu.belsavel.util.BrowserLauncher;

import java.io.IOException;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * The PDF Preview tool opens a PDF preview of the current document in the system's default
 * PDF viewer.
 */
public class PdfTool extends AbstractTinaToolController implements ToolOrderHint, BackgroundTool {

    public PdfTool() {
        fToolName = "PDF Preview";
        fToolShortName = "PDF";
        fToolTipText = "Preview the merged PDF proposal file";

        // Create tool icon
        try {
            // If the resource lookup or image creation throws, the exception is ignored and
            // construction still completes without an icon.
            fToolIcon = new javax.swing.ImageIcon(getClass().getResource("/resources/images/PDFTool.gif"));
        } catch (Exception e) {
        }
    }

    @Override
    public void activate() {
        TinaDocument lTinaDocument = fContext.getCurrentDocument();
        // Documents that are not PdfFormat make activate return without any dialog or viewer
        // launch.
        if (lTinaDocument != null && lTinaDocument instanceof PdfFormat) {
            final PdfFormat lPdfFormat = (PdfFormat) lTinaDocument;
            // The legality check comes before the notice and the viewer launch, so an illegal
            // document only produces this message.
            if (!lPdfFormat.isPdfExportLegal()) {
                TinaOptionPane.showMessageDialog(null, "The file you want to preview as a pdf is not in a state that allows preview.");
                return;
            }
            if (lPdfFormat.getPdfConcatenates()) {
                TinaOptionPane.showMessageDialog(
                        null,
                        "<html><pre>When APT displays your complete proposal it uses your locally installed\nPDF viewer. Please ensure that your complete PDF proposal is viewable in\nAcrobat also by using File>Export PDF and viewing that file with Acrobat\n(as the reviewers will). Or you could make your default PDF viewer be\nAcrobat while you are working on the proposal.</pre></html>",
                        "PDF Viewer",
                        JOptionPane.INFORMATION_MESSAGE,
                        "PDF Viewer");
            }
            // The viewer is launched off the calling thread; an IOException from opening the file
            // is only printed.
            Thread lViewThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BrowserLauncher.openFile(lPdfFormat.getPdfFile(), true);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            });
            lViewThread.start();
            try {
                // Interruption ends this pause early and is otherwise ignored.
                Thread.sleep(2000);
            } catch (InterruptedException ex) {
            }
        }
    }

    @Override
    public JComponent getNewView(int pViewNumber) {
        // No view component is provided for any view number.
        return null;
    }

    @Override
    public int getOrderHint() {
        return 4;
    }

    @Override
    public boolean isDocumentTypeSupported(List pDocuments) {
        // Any non-empty list is accepted whatever the document types; an empty list gives false.
        return pDocuments.size() > 0;
    }

    public static void main(String[] args) {
        HstAptController lProductController = new HstAptController();
        lProductController.addTool(new PdfTool());
    }
}
