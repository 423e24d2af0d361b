package edu.belsavel.tina.view;

import javax.swing.JComponent;

/**
 * Interface implemented by views that can provide their {@link JComponent}.
 */
public interface TinaToolView {

    /**
     * Returns the Swing component that displays this view.
     */
    public JComponent getJComponent();

}
