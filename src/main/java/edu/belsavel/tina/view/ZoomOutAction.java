/*
 * Zooms the Batik canvas by the caller's scale factor, then tells the panel to update its scales.
 */
package edu.belsavel.tina.view;

import java.awt.event.ActionEvent;

import org.apache.batik.swing.JSVGCanvas;

class ZoomOutAction extends JSVGCanvas.ZoomAction {

    final SvgDocPanel svgDocPanel;

    ZoomOutAction(final SvgDocPanel svgDocPanel, final JSVGCanvas svgCanvas, final double scaleFactor) {
        svgCanvas.super(scaleFactor);
        this.svgDocPanel = svgDocPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // The scales are updated only after the canvas zoom has been applied, so they read the new
        // transform.
        super.actionPerformed(actionEvent);
        svgDocPanel.updateScalesAfterZoom();
    }

}
