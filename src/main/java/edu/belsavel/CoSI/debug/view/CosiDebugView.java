/*
 * Builds the "Cosi Debug Tools" dialog. If Cosi still reports CosiActivityListener.NULL_LISTENER,
 * the dialog holds only a button. That button installs CosiDebugListener.INSTANCE, disposes the
 * dialog and reopens it through showWindow. Otherwise the dialog holds tabs for a new
 * UnitializedObjectsPanel and a new ConstraintHistoryPanel. showWindow rebuilds the contents
 * before showing them, so the listener check is made again on each call.
 */
package edu.belsavel.CoSI.debug.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiActivityListener;
import edu.belsavel.CoSI.debug.model.CosiDebugListener;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class CosiDebugView {

    private JDialog fMainDialog;

    public CosiDebugView() {

        configureGUI();
        Cosi.completeInitialization(this, CosiDebugView.class);
    }

    private void configureGUI() {
        System.out.println("-----> Configuring GUI");
        // A new owner-less dialog replaces fMainDialog on every call, and the constructor and
        // showWindow both call this.
        fMainDialog = new JDialog((JFrame)null, "Cosi Debug Tools");

        if(Cosi.getCosiDebugListener() == CosiActivityListener.NULL_LISTENER) {
            fMainDialog.setSize(new Dimension(200, 100));

            Action initializeDebugListener = new AbstractAction("Activate Cosi Listening") {
                public void actionPerformed(ActionEvent actionEvent) {
                    Cosi.setCosiListener(CosiDebugListener.INSTANCE);
                    fMainDialog.dispose();
                    showWindow();
                }
            };

            fMainDialog.add(new JButton(initializeDebugListener));

        } else {
            fMainDialog.setSize(new Dimension(900, 600));

            JTabbedPane debugViewsTabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.WRAP_TAB_LAYOUT);

            debugViewsTabs.addTab("Unitialized Objects", getUnitializedObjectsPanel().getMainPanel());

            debugViewsTabs.addTab("Constraint History", getConstraintHistoryPanel().getMainPanel());

            fMainDialog.add(debugViewsTabs);
        }
    }

    public void showWindow() {
        configureGUI();

        fMainDialog.setVisible(true);
    }


    /**
     * Each call constructs a new panel, which registers its own delayed constraints in its
     * constructor.
     */
    public UnitializedObjectsPanel getUnitializedObjectsPanel() {
        return new UnitializedObjectsPanel();
    }

    public ConstraintHistoryPanel getConstraintHistoryPanel() {
        return new ConstraintHistoryPanel();
    }

    @Override
    public String toString() {
        return "Cosi Debug View";
    }
}
