/*
 * A base for OK/Apply/Cancel dialogs. Subclasses supply the centre panel through content() and
 * react to the buttons by overriding doOK, doApply and doCancel, which do nothing by default. OK
 * and Cancel run their hook and also hide the dialog, while Apply only runs its hook. The
 * constructor builds and packs the dialog, and shows it unless initiallyVisible() returns false.
 */
package edu.belsavel.orbitplanner.view;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class OkDialog2 extends JDialog {
    /**
     * Each listener only forwards to its overridable hook, so subclasses change behaviour without
     * touching the button wiring.
     */
    protected ActionListener fOkListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doOK();
                }

            };

    protected ActionListener fApplyListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            doApply();
        }

    };

    protected ActionListener fCancelListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            doCancel();
        }

    };

    protected ActionListener fCloseListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            closeDialog();
        }

    };

     
    /**
     * content() and initiallyVisible() are called from this constructor, so a subclass override
     * runs before that subclass's own fields are initialized and must not rely on them.
     */
    public OkDialog2(String title) {
       
        setTitle(title);

        
        JPanel buttonPanel = new JPanel();
        getContentPane().add(content(), BorderLayout.CENTER);

        JButton button = new JButton("OK");
        button.addActionListener(fOkListener);
        button.addActionListener(fCloseListener);
        buttonPanel.add(button);
        

         button =  new JButton("Apply");
        button.addActionListener(fApplyListener);
        buttonPanel.add(button);
        

         button =  new JButton("Cancel");
        button.addActionListener(fCancelListener);
        button.addActionListener(fCloseListener);
        buttonPanel.add(button);
        
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        pack();
        // Returning false from initiallyVisible leaves the packed dialog hidden until the caller
        // shows it.
        if (initiallyVisible()) {
            setVisible(true);
        }
        
    }

    protected boolean initiallyVisible() {
        return true;
    }
         
    protected void setupPanel() {}
    
    /**
     * By default the dialog's centre is an empty panel.
     */
    protected JPanel content() {
        return new JPanel();
    }
    
    protected void doOK() {
    }
    
    protected void doApply() {
    }
    
    protected void doCancel() {
    }
    
    protected void closeDialog() {
        this.hide();
    }

    
}
