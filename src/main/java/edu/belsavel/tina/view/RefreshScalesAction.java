/*
 * Swing action, labelled by the caller, that makes the panel recompute its scales after a zoom.
 */
package edu.belsavel.tina.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshScalesAction extends AbstractAction {

    final SvgDocPanel svgDocPanel;

    RefreshScalesAction(final SvgDocPanel svgDocPanel, final String name) {
        super(name);
        this.svgDocPanel = svgDocPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.svgDocPanel.updateScalesAfterZoom();
    }

}
