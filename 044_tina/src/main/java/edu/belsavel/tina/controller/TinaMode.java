package edu.belsavel.tina.controller;

import javax.swing.JComponent;

/**
 * This is an interface for Tina modes. It is used by TinaController so that
 * different modes can be worked with uniformly.
 */
public abstract class TinaMode {
    /**
     * This stays null until setController is called.
     */
    protected TinaController fController = null;
    /**
     * Subclasses that override activate or cancelMode must call super, or this flag stops matching
     * the mode's state.
     */
    protected boolean isActive = false;

    public TinaMode() {
    }

    public void setController(TinaController controller) {
        fController = controller;
    }

    /**
     * activate is called by the TinaController to tell the receiving mode that it
     * is now the current mode for that TinaController
     */
    public void activate() {
        isActive = true;
    }

    /**
     * getModeBarComponent must be implemented by the subclass to return the component
     * for the mode.  Generally this will be a JLabel with a description of the mode and
     * maybe some buttons if appropriate.
     * @return The component associated with this mode.
     */
    public abstract JComponent getModeBarComponent();

    public void cancelMode() {
        isActive = false;
    }

    public boolean isActive() {
        return isActive;
    }
}
