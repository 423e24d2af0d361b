/*
 * Swing action, labelled by the caller, that reruns the panel's rendering-ready handling on
 * demand.
 */
package edu.belsavel.tina.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RenderingReadyAction extends AbstractAction {

    final SvgDocPanel svgDocPanel;

    RenderingReadyAction(final SvgDocPanel svgDocPanel, final String name) {
        super(name);
        this.svgDocPanel = svgDocPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        svgDocPanel.onRenderingReady();
    }

}
