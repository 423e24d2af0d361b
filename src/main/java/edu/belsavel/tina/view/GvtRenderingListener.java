/*
 * Reports Batik rendering progress in the panel's status label and tells the panel when rendering
 * has finished.
 */
package edu.belsavel.tina.view;

import org.apache.batik.swing.gvt.GVTTreeRendererAdapter;
import org.apache.batik.swing.gvt.GVTTreeRendererEvent;

class GvtRenderingListener extends GVTTreeRendererAdapter {

    final SvgDocPanel svgDocPanel;

    GvtRenderingListener(final SvgDocPanel svgDocPanel) {
        this.svgDocPanel = svgDocPanel;
    }

    @Override
    public void gvtRenderingPrepare(GVTTreeRendererEvent treeRendererEvent) {
        this.svgDocPanel.fStatusLabel.setText("Rendering Started...");
    }

    @Override
    public void gvtRenderingCompleted(GVTTreeRendererEvent treeRendererEvent) {
        this.svgDocPanel.fStatusLabel.setText("Ready");
        // The label is set to "Ready" before onRenderingReady runs, so the panel's follow-up work
        // happens after the status change.
        svgDocPanel.onRenderingReady();
    }

}
