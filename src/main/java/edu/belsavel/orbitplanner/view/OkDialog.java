/*
 * Wraps a caller-supplied panel in a dialog with OK, Apply and Cancel buttons, each wired to the
 * listener given to the constructor. OK and Cancel also hide the dialog through a shared close
 * listener, while Apply leaves it open. The constructor lays out, packs and shows the dialog at
 * once, so the content panel must be ready before construction.
 */
package edu.belsavel.orbitplanner.view;

import java.awt.BorderLayout;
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
     * Shared by OK and Cancel. It only hides the dialog, so the same instance can be shown again.
     */
    protected ActionListener fCloseListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    closeDialog();
                }

            };
    protected JButton fOkButton;
    protected JButton fApplyButton;
    protected JButton fCancelButton;

     
    public OkDialog(String title, JPanel content, ActionListener okListener, ActionListener applyListener, ActionListener cancelListener) {
        setTitle(title);
        fContent = content;
        fOkListener = okListener;
        fApplyListener = applyListener;
        fCancelListener = cancelListener;
        setupPanel();
    }

         
    /**
     * Content goes in the centre and the buttons in the south of the content pane. pack sizes the
     * dialog to them before it is shown.
     */
    protected void setupPanel() {
        JPanel buttonPanel = new JPanel();
        getContentPane().add(fContent, BorderLayout.CENTER);

        fOkButton = new JButton("OK");
        fOkButton.addActionListener(fOkListener);
        fOkButton.addActionListener(fCloseListener);
        buttonPanel.add(fOkButton);
        

        fApplyButton =  new JButton("Apply");
        fApplyButton.addActionListener(fApplyListener);
        buttonPanel.add(fApplyButton);
        

        fCancelButton =  new JButton("Cancel");
        fCancelButton.addActionListener(fCancelListener);
        fCancelButton.addActionListener(fCloseListener);
        buttonPanel.add(fCancelButton);
        
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        pack();
        setVisible(true);
        
    }
   
    
    protected void closeDialog() {
        // hide leaves the dialog and its components in place rather than disposing of them.
        this.hide();
        
    }

   
}
