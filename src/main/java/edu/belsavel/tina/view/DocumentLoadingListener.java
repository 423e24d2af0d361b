/*
 * Shows Batik document-loading progress as text in the shared panel's status label.
 */
package edu.belsavel.tina.view;

import org.apache.batik.swing.svg.SVGDocumentLoaderAdapter;
import org.apache.batik.swing.svg.SVGDocumentLoaderEvent;

class DocumentLoadingListener extends SVGDocumentLoaderAdapter {

    final SvgDocPanel svgDocPanel;

    DocumentLoadingListener(final SvgDocPanel svgDocPanel) {
        this.svgDocPanel = svgDocPanel;
    }

    @Override
    public void documentLoadingStarted(SVGDocumentLoaderEvent documentLoaderEvent) {
        // Called when Batik starts reading the SVG; the build and rendering listeners later
        // overwrite this text.
        this.svgDocPanel.fStatusLabel.setText("Document Loading...");
    }

    @Override
    public void documentLoadingCompleted(SVGDocumentLoaderEvent documentLoaderEvent) {
        this.svgDocPanel.fStatusLabel.setText("Document Loaded.");
    }

}
