/*
 * Builds a dialog that puts a caller-supplied panel in the center and an OK, Apply, Cancel button
 * row along the bottom. The constructor stores the title, panel and three listeners, then calls
 * setupPanel to wire the buttons and show the window. OK and Cancel each get the caller's listener
 * plus the shared close listener, while Apply gets only its own.
 */
package edu.belsavel.orbitplanner;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class OkDialog extends JDialog {
    protected JPanel fContent;


    protected ActionListener fOkListener;
    protected ActionListener fApplyListener;
    protected ActionListener fCancelListener;
    /**
     * Hides the dialog; it is attached to OK and Cancel but not Apply, so Apply leaves the window
     * open for more edits.
     */
    protected ActionListener fCloseListener =
        new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            closeDialog();
            }

        }
        ;
    protected JButton fOkButton;
    protected JButton fApplyButton;
    protected JButton fCancelButton;

    public OkDialog(String title, JPanel content, ActionListener okListener,
                    ActionListener applyListener, ActionListener cancelListener) {
        super();
        setTitle(title);
        fContent = content;
        fOkListener = okListener;
        fApplyListener = applyListener;
        fCancelListener = cancelListener;

        setupPanel();
    }

    /**
     * Runs from the constructor, so a subclass override executes before that subclass's own field
     * initializers have run.
     */
    protected void setupPanel() {
        Container oButtonPanel;

        oButtonPanel = new JPanel();

        getContentPane().add( fContent, BorderLayout.CENTER );

        // Add buttons at the bottom.  Note that
        // the order that we add the listeners
        // directly affects the order we will receive them in.
        fOkButton = new JButton ( "OK" );
        fOkButton.addActionListener(fOkListener);
        fOkButton.addActionListener(fCloseListener);
        oButtonPanel.add(fOkButton);

        fApplyButton = new JButton ( "Apply" );
        fApplyButton.addActionListener(fApplyListener);
        oButtonPanel.add(fApplyButton);

        fCancelButton = new JButton ( "Cancel" );
        fCancelButton.addActionListener(fCancelListener);
        // Close the window after the cancel listener has run.
        fCancelButton.addActionListener(fCloseListener);
        oButtonPanel.add(fCancelButton);

        getContentPane().add( oButtonPanel, BorderLayout.SOUTH );

        pack ( );
        // The dialog becomes visible during construction.
        setVisible( true );
    }

    protected void closeDialog() {
        hide();
    }
}
