/*
 * Zooms the Batik canvas by the caller's scale factor, then tells the panel to update its scales.
 */
package edu.belsavel.tina.view;

import java.awt.event.ActionEvent;

import org.apache.batik.swing.JSVGCanvas;

class ZoomInAction extends JSVGCanvas.ZoomAction {

    final SvgDocPanel svgDocPanel;

    ZoomInAction(final SvgDocPanel svgDocPanel, final JSVGCanvas svgCanvas, final double scaleFactor) {
        // Qualified superclass call: ZoomAction is an inner class of JSVGCanvas, so the canvas
        // must be given as its outer instance.
        svgCanvas.super(scaleFactor);
        this.svgDocPanel = svgDocPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        super.actionPerformed(actionEvent);
        svgDocPanel.updateScalesAfterZoom();
    }

}
