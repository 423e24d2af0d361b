/*
 * Resets the Batik canvas transform, then runs the panel's rendering-ready handling.
 */
package edu.belsavel.tina.view;

import java.awt.event.ActionEvent;

import org.apache.batik.swing.JSVGCanvas;

class ResetZoomAction extends JSVGCanvas.ResetTransformAction {

    final SvgDocPanel svgDocPanel;

    ResetZoomAction(final SvgDocPanel svgDocPanel, final JSVGCanvas svgCanvas) {
        // The superclass is an inner class of JSVGCanvas, so this qualified call binds the action
        // to the given canvas.
        svgCanvas.super();
        this.svgDocPanel = svgDocPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        super.actionPerformed(actionEvent);
        svgDocPanel.onRenderingReady();
    }

}
