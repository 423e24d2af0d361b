package edu.belsavel.tina.controller;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * A plugin tool uses modes to implement states that are
 * modal - i.e., to implement states which change the
 * selected item, mouse cursor behavior, or another global behavior
 * of the application. For example, a common mode is cut-and-paste,
 * in which a user selects clipboard contents and then must
 * select a target by clicking once.
 * <p>
 * Modes should be highly interruptible
 */
public abstract class TinaMode {
    /**
     * Null until setController is called; subclasses must not use it before then.
     */
    protected TinaController fController = null;
    protected boolean isActive = false;

    /**
     * Modes need a reference to the controller in order
     * to perform host-related actions
     */

    public void setController(TinaController iController) {
        fController = iController;
    }

    ;

    /**
     * This method gets called when the mode begins.
     */

    public void activate() {
        // Subclasses that override this should call super so that isActive() stays correct.
        isActive = true;
    }

    ;

    /**
     * This method returns the component that is displayed in the modebar
     * during this mode.
     */

    abstract public JComponent getModeBarComponent();

    ;

    public abstract Color getBackgroundColor();

    ;

    /**
     * This cancels the current mode - i.e., escapes out of it and restores
     * the state to what it was before the mode was entered.
     */

    public void cancelMode() {
        // Only the flag is reset here; restoring the earlier state is left to subclass overrides,
        // which should call super.
        isActive = false;
    }

    ;

    public boolean isActive() { return isActive; }
}
