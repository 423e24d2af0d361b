/*
 * Lists, in a multi-select Swing list, the objects CosiDebugListener.INSTANCE reports as
 * uninitialized, with a button and a count label beneath. The constructor builds the components,
 * then passes two DebugConstraint objects to Cosi.delayInitialization: one rebuilds the list model
 * from the listener and one rewrites the count label from that model. The button calls
 * Cosi.completeInitialization on each selected object with its runtime class. The panel then calls
 * Cosi.completeInitialization for itself.
 */
package edu.belsavel.CoSI.debug.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.debug.model.CosiDebugListener;
import edu.belsavel.CoSI.debug.model.DebugConstraint;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class UnitializedObjectsPanel {

    // View Components
    private JPanel fUnitializedObjectsPanel;
    private JList fUnitializedObjects;

    // Modeling
    private final javax.swing.DefaultListModel fUnitializedObjectModel = new javax.swing.DefaultListModel();
    private final JLabel fInitializedCount = new JLabel();

    // Interface Controller
    private final JButton fCompleteButton = new JButton(new AbstractAction("Initialize Selected") {
        public void actionPerformed(ActionEvent actionEvent) {

            Object[] selectedObjects = fUnitializedObjects.getSelectedValues();
            if (selectedObjects != null) {
                for (Object ObjectWrapper : selectedObjects) {
                    UnitializedObjectWrapper wrapper = (UnitializedObjectWrapper) ObjectWrapper;
                    Cosi.completeInitialization(wrapper.fToWrap, wrapper.fToWrap.getClass());
                }
            }
        }
    });

    // Constants
    private static CosiDebugListener SIMPLE_LISTENER = CosiDebugListener.INSTANCE;

    public UnitializedObjectsPanel() {

        configureUnitializedObjectsPanel();

        Cosi.delayInitialization(new DebugConstraint(this, "updateObjectModel") {
            public void run() {
                // UnitializedObjectsPanel.this makes the call go to the enclosing panel's method
                // from inside the anonymous DebugConstraint.
                UnitializedObjectsPanel.this.updateObjectModel();
            }
        });

        Cosi.delayInitialization(new DebugConstraint(this, "updateInitializedCount") {
            public void run() {
                UnitializedObjectsPanel.this.updateInitializedCount();
            }
        });

        Cosi.completeInitialization(this, UnitializedObjectsPanel.class);
    }

    public Component getMainPanel() {
        return fUnitializedObjectsPanel;
    }

    private void configureUnitializedObjectsPanel() {

        // Initialize object components
        fUnitializedObjectsPanel = new JPanel();

        fUnitializedObjects = new JList(fUnitializedObjectModel);
        // Multiple-interval selection lets the button initialize several objects in one click.
        fUnitializedObjects.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        fUnitializedObjects.setLayoutOrientation(JList.VERTICAL);
        fUnitializedObjects.setVisibleRowCount(-1);

        JScrollPane scrollingObjectPane = new JScrollPane(fUnitializedObjects);
        scrollingObjectPane.setPreferredSize(new Dimension(200, 200));

        Box initializeWrapperHorizontalBox = Box.createHorizontalBox();
        initializeWrapperHorizontalBox.add(fCompleteButton);
        initializeWrapperHorizontalBox.add(fInitializedCount);

        Box scrollingInitializeVerticalBox = Box.createVerticalBox();
        scrollingInitializeVerticalBox.add(scrollingObjectPane);
        scrollingInitializeVerticalBox.add(initializeWrapperHorizontalBox);

        fUnitializedObjectsPanel.add(scrollingInitializeVerticalBox);
    }

    /**
     * A toString that is null or only whitespace is shown as a placeholder. For example, a Foo
     * whose toString returns "  " trims to "" and appears as "Foo: <No toString() Value>".
     */
    protected String objAsString(Object obj) {
        if (obj == null) return "<null>";

        String toString = obj.toString();
        String text = (null == toString) ? "" : toString.trim();

        return obj.getClass().getSimpleName() + ": "
                + ("".equals(text) ? "<No toString() Value>" : text);
    }

    @Override
    public String toString() {
        return "Cosi Unitialized Objects Panel";
    }

    private void updateInitializedCount() {
        // Reads the model, so it reflects the list only as of the last updateObjectModel. An empty
        // model gives "No unitialized objects" and three rows give "3 unitialized objects".
        fInitializedCount.setText((fUnitializedObjectModel.isEmpty() ? "No" : fUnitializedObjectModel.size()) + " unitialized objects");
    }

    /**
     * Discards every row and re-adds one wrapper per object, in the order the listener's
     * collection iterates.
     */
    private void updateObjectModel() {
        fUnitializedObjectModel.removeAllElements();
        for (Object object : SIMPLE_LISTENER.getUnitializedObjects()) {
            fUnitializedObjectModel.addElement(new UnitializedObjectWrapper(object));
        }
    }


    /**
     * Display wrapper that rejects null at construction. It does not override equals, so two
     * wrappers are equal only when they are the same instance.
     */
    private class UnitializedObjectWrapper {

        public UnitializedObjectWrapper(Object toWrap) {
            if (toWrap == null) throw new NullPointerException();
            fToWrap = toWrap;
        }

        @Override
        public String toString() {
            return objAsString(fToWrap);
        }

        private final Object fToWrap;
    }
}
