package edu.belsavel.orbitplanner;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The OkDialog2 class is a JDialog with the standard OK, Apply, Cancel JButtons
 * along the bottom, and some "content" panel along the top.  Subclasses
 * override the method that returns the JPanel, and the three action methods.
 *
 */
public abstract class OkDialog2 extends JDialog {
    /**
     * Each button listener only forwards to an overridable method. Subclasses change what a button
     * does without touching the buttons.
     */
    protected ActionListener fOkListener =
        new ActionListener() {
            public void actionPerformed(ActionEvent aEvent) {
                doOK();
            }
        };

    protected ActionListener fApplyListener =
        new ActionListener() {
            public void actionPerformed(ActionEvent aEvent) {
                doApply();
            }
        };

    protected ActionListener fCancelListener =
        new ActionListener() {
            public void actionPerformed(ActionEvent aEvent) {
                doCancel();
            }
        };

    protected ActionListener fCloseListener =
        new ActionListener() {
            public void actionPerformed(ActionEvent aEvent) {
                closeDialog();
            }
        };

    /**
     * Constructs a new OkDialog2.  Calls the content() method
     * to obtain the JPanel that is to be centered in the upper
     * portion of the dialog.
     *
     */
    public OkDialog2(String aTitle) {
        super();
        setTitle(aTitle);

        Container oButtonPanel = new JPanel();
        // content() and initiallyVisible() are called from this constructor, before any subclass
        // field initializer or constructor body has run. Overrides must not depend on subclass
        // instance fields. This class's own listener fields are already set by this point.
        getContentPane().add( this.content(), BorderLayout.CENTER );

        // Add buttons at the bottom.  Note that
        // the order that we add the listeners
        // directly affects the order we will receive them in.
        AbstractButton oOkButton = new JButton ( "OK" );
        oOkButton.addActionListener(fOkListener);
        // OK and Cancel each carry two listeners: the subclass action and the close listener.
        oOkButton.addActionListener(fCloseListener);
        oButtonPanel.add(oOkButton);

        AbstractButton oApplyButton = new JButton ( "Apply" );
        // Apply gets no close listener, so the dialog stays open after it.
        oApplyButton.addActionListener(fApplyListener);
        oButtonPanel.add(oApplyButton);

        AbstractButton oCancelButton = new JButton ( "Cancel" );
        oCancelButton.addActionListener(fCancelListener);
        // Close the window after the cancel listener has run.
        oCancelButton.addActionListener(fCloseListener);
        oButtonPanel.add(oCancelButton);

        getContentPane().add( oButtonPanel, BorderLayout.SOUTH );

        pack ( );
        // Returning false leaves the packed dialog hidden until the caller shows it.
        if (initiallyVisible()) {
            setVisible( true );
        }
    }

    /**
     * Returns the JPanel that is put in the center of the upper portion
     * of the dialog.
     */
    protected JPanel content() {
        return new JPanel();
    }

    /**
     * Override this method in subclasses to make the OK button
     * do something.
     *
     */
    protected void doOK() {
        // Do nothing
    }

    /**
     * Override this method in subclasses to make the Apply button
     * do something.
     *
     */
    protected void doApply() {
        // Do nothing
    }

    /**
     * Override this method in subclasses to make the Cancel button
     * do something.
     *
     */
    protected void doCancel() {
        // Do nothing
    }

    /**
     * Override this method to have the dialog not be visible
     * when it is created.
     */
    protected boolean initiallyVisible() {
        return true;
    }

    protected void setupPanel() {
        // Do nothing
    }

    protected void closeDialog() {
        // Hides without disposing, so the dialog can be shown again.
        hide();
    }
}
