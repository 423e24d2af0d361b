/*
 * Swing action, labelled by the caller, that makes the given panel refresh whenever it fires.
 */
package edu.belsavel.tina.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction extends AbstractAction {

    final SvgDocPanel svgDocPanel;

    RefreshAction(final SvgDocPanel svgDocPanel, final String name) {
        super(name);
        this.svgDocPanel = svgDocPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        svgDocPanel.refresh();
    }

}
