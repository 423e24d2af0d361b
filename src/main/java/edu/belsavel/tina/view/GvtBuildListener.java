/*
 * Reports the start and end of Batik's graphics-tree build in the owning panel's status label.
 */
package edu.belsavel.tina.view;

import org.apache.batik.swing.svg.GVTTreeBuilderAdapter;
import org.apache.batik.swing.svg.GVTTreeBuilderEvent;

class GvtBuildListener extends GVTTreeBuilderAdapter {

    final SvgDocPanel svgDocPanel;

    GvtBuildListener(final SvgDocPanel svgDocPanel) {
        this.svgDocPanel = svgDocPanel;
    }

    @Override
    public void gvtBuildStarted(GVTTreeBuilderEvent treeBuilderEvent) {
        // The status label is shared with the loading and rendering listeners, so whichever event
        // fired last sets the text.
        this.svgDocPanel.fStatusLabel.setText("Build Started...");
    }

    @Override
    public void gvtBuildCompleted(GVTTreeBuilderEvent treeBuilderEvent) {
        this.svgDocPanel.fStatusLabel.setText("Build Done.");
    }

}
