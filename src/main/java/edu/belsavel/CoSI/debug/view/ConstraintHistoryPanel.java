/*
 * Shows, in a Swing panel, the constraints that CosiDebugListener.INSTANCE has recorded as run,
 * next to a label listing what the selected constraint read and modified according to
 * ConstraintMetaData. The constructor builds the components, then hands two DebugConstraint
 * objects to Cosi.delayInitialization: one refreshes the list model and one refreshes the details
 * label. After that it calls Cosi.completeInitialization for this instance. A list refresh is
 * never done inline. It is posted to the Swing event queue, and the fUpdateIsQueued flag means
 * further requests made before it runs add nothing more to the queue. Selecting a row also
 * rebuilds the details label directly.
 */
package edu.belsavel.CoSI.debug.view;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.CosiProperty;
import edu.belsavel.CoSI.debug.model.ConstraintMetaData;
import edu.belsavel.CoSI.debug.model.CosiDebugListener;
import edu.belsavel.CoSI.debug.model.DebugConstraint;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ConstraintHistoryPanel {

    // View Components
    private JPanel fConstraintHistoryPanel;
    /**
     * Holds ConstraintListEntry wrappers, not bare constraints, so each row's text comes from
     * constraintAsString.
     */
    private final DefaultListModel fRecentConstraintsModel = new DefaultListModel();
    private JList fRecentConstaints;
    /**
     * Starts with the none-selected prompt and is later overwritten with HTML by
     * setSelectedConstraintDetailsText.
     */
    private final JLabel fSelectedConstraintDetails = new JLabel(NONE_SELECTED_TEXT);

    // Constants and Preferences
    private static String NONE_SELECTED_TEXT = "Select a constraint to see it's dependencies.";
    /**
     * Shared listener whose per-thread constraint history is the source for the list.
     */
    private static CosiDebugListener SIMPLE_LISTENER = CosiDebugListener.INSTANCE;

    // State Variables
    private Boolean fUpdateIsQueued = false;

    /**
     * Components are built first so the list and label exist before the delayed constraints' run
     * methods touch them.
     */
    public ConstraintHistoryPanel() {
        configureConstraintHistoryPanel();

        Cosi.delayInitialization(new DebugConstraint(this, "updateRecentConstraintsModel") {
            public void run() {
                updateRecentConstraintsModel();
            }
        });

        Cosi.delayInitialization(new DebugConstraint(this, "setSelectedConstraintDetailsText") {
            public void run() {
                setSelectedConstraintDetailsText();
            }
        });

        Cosi.completeInitialization(this, ConstraintHistoryPanel.class);
    }

    public Component getMainPanel() {
        return fConstraintHistoryPanel;
    }

    private void configureConstraintHistoryPanel() {

        // Initialize object components
        fConstraintHistoryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        // Single selection, so getSelectedValue yields the one entry the details label describes.
        fRecentConstaints = new JList(fRecentConstraintsModel);
        fRecentConstaints.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fRecentConstaints.setLayoutOrientation(JList.VERTICAL);
        fRecentConstaints.setVisibleRowCount(-1);
        fRecentConstaints.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent listSelectionEvent) {
                // Skips the intermediate events fired while a selection is still changing and
                // refreshes only once it settles.
                if (!listSelectionEvent.getValueIsAdjusting()) {
                    setSelectedConstraintDetailsText();
                }
            }
        });

        JScrollPane scrollPane = new JScrollPane(fRecentConstaints);
        scrollPane.setPreferredSize(new Dimension(600, 380));

        Box recentListBox = Box.createHorizontalBox();
        recentListBox.add(scrollPane);
        recentListBox.add(fSelectedConstraintDetails);

        fConstraintHistoryPanel.add(recentListBox);
    }

    /**
     * Derived properties and non-collection CosiObjects become their simple class name plus the
     * quoted toString. CosiObjects that are also Collections are expanded element by element, and
     * anything else is only quoted. For example, a collection of class Foo holding itself and null
     * yields "Foo: [Dependencies Depend on Themselves, <null>]".
     */
    protected String cosiPropAsString(CosiProperty cosiProp) {
        if (cosiProp instanceof CosiDerivedProperty) {
            return cosiProp.getClass().getSimpleName() + " \"" + cosiProp + "\"";
        } else if (cosiProp instanceof CosiObject) {
            if (cosiProp instanceof Collection) {

                StringBuilder collectionStringBuilder = new StringBuilder(cosiProp.getClass().getSimpleName() + ": [");

                Iterator objectIterator = ((Collection) cosiProp).iterator();
                while (objectIterator.hasNext()) {
                    Object next = objectIterator.next();
                    // An element that is the collection itself would send generalToString straight
                    // back into this method without end, so a fixed phrase stands in for it.
                    if (next == cosiProp) {
                        collectionStringBuilder.append("Dependencies Depend on Themselves");
                    } else {
                        collectionStringBuilder.append(generalToString(next));
                    }

                    // Puts the separator only between elements, never after the last.
                    if (objectIterator.hasNext()) {
                        collectionStringBuilder.append(", ");
                    }
                }
                collectionStringBuilder.append(']');

                return collectionStringBuilder.toString();
            } else {
                return cosiProp.getClass().getSimpleName() + " \"" + cosiProp + "\"";
            }
        } else {
            return "\"" + cosiProp.toString() + "\"";
        }
    }


    /**
     * Null becomes "<null>" and CosiProperty values go through cosiPropAsString. If that
     * formatting throws, the exception is printed and the value falls through to the plain form
     * with its simple class name appended.
     */
    protected String generalToString(Object obj) {
        if (obj == null) return "<null>";
        if (obj instanceof CosiProperty) {
            try {
                return cosiPropAsString((CosiProperty) obj);
            } catch (Exception e) {
                System.out.println(e);
            }
        }

        return obj.toString() + "\" (class: " + obj.getClass().getSimpleName() + ")";
    }

    /**
     * Splitting on a quoted literal dot (not the regex wildcard) keeps only the last segment of
     * the class name. For a class com.x.MyConstraint named "update", the result is "MyConstraint:
     * update on: " followed by the parent's text.
     */
    protected String constraintAsString(Constraint constraint) {
        String[] packages = constraint.getClass().getName().split("\\Q.\\E");
        return (packages.length == 0 ? "" : packages[packages.length - 1] + ": ") + constraint.getName() + " on: " + generalToString(constraint.getParent());
    }

    @Override
    public String toString() {
        return "Cosi Constraint History Panel";
    }

    /**
     * The metadata is looked up for the calling thread, so the sets shown are those recorded for
     * whichever thread runs this: the event thread when a selection changes, or the thread running
     * the delayed constraint.
     */
    private void setSelectedConstraintDetailsText() {
        String detailsText = NONE_SELECTED_TEXT;
        // Guards against a call before configureConstraintHistoryPanel has created the list, and
        // falls back to the prompt when nothing is selected.
        if (fRecentConstaints != null && !fRecentConstaints.isSelectionEmpty()) {
            ConstraintListEntry selected = (ConstraintListEntry) fRecentConstaints.getSelectedValue();

            detailsText = "<html>";

            detailsText += "Depends Upon:<br>";
            Set<CosiProperty> dependencies = ConstraintMetaData.getMetaData(selected.fToWrap, Thread.currentThread()).getAccessedProperties();
            if ((dependencies == null) || dependencies.isEmpty()) {
                detailsText += "No Dependencies.<br>";
            } else {
                for (CosiProperty dependency : dependencies)
                    detailsText += "&nbsp&nbsp&nbsp&nbsp -" + cosiPropAsString(dependency) + "<br>";
            }

            detailsText += "<br>Modified:<br>";
            Set<CosiProperty> modifications = ConstraintMetaData.getMetaData(selected.fToWrap, Thread.currentThread()).getModifiedProperties();
            if ((modifications == null) || modifications.isEmpty()) {
                detailsText += "Made no changes.";
            } else {
                for (CosiProperty modification : modifications)
                    detailsText += "&nbsp&nbsp&nbsp&nbsp -" + cosiPropAsString(modification) + "<br>";
            }

            detailsText += "</html>";
        }

        fSelectedConstraintDetails.setText(detailsText);
    }


    /**
     * Runs on the event dispatch thread through invokeLater, so Thread.currentThread() here reads
     * that thread's history. The first pass removes entries whose constraint is no longer in the
     * history, and the second appends history constraints not yet shown, keeping existing rows in
     * place. For example, a model of [A, B, C] and a history of [B, D] give [B] after the first
     * pass and [B, D] after the second.
     */
    private final Runnable fUpdateConstraintsModel = new Runnable() {
        public void run() {

            System.out.println("Updating RecentConstraints Model");

            List<Constraint> recentConstraintHistory = SIMPLE_LISTENER.getConstraintHistory(Thread.currentThread());

            int listIterator = 0;
            // The index advances only when an entry is kept, because remove shifts the later
            // elements down into the current slot.
            while (listIterator < fRecentConstraintsModel.size()) {

                ConstraintListEntry entry = (ConstraintListEntry) fRecentConstraintsModel.get(listIterator);

                if (recentConstraintHistory.contains(entry.fToWrap)) {
                    ++listIterator;
                } else {
                    fRecentConstraintsModel.remove(listIterator);
                }
            }

            for (Constraint constraintRun : recentConstraintHistory) {
                ConstraintListEntry entry = new ConstraintListEntry(constraintRun);
                // DefaultListModel.contains calls the new entry's equals on each row, which
                // compares the wrapped constraints, so a constraint is never listed twice.
                if (!fRecentConstraintsModel.contains(entry)) {
                    fRecentConstraintsModel.addElement(entry);
                }
            }

            synchronized (fUpdateIsQueued) {
                // Clearing the flag last lets the next update request post a fresh refresh.
                fUpdateIsQueued = false;
            }
        }
    };


    /**
     * Coalesces calls: the refresh is posted only if one is not already waiting on the event
     * queue.
     */
    private void updateRecentConstraintsModel() {
        synchronized (fUpdateIsQueued) {

            int size = SIMPLE_LISTENER.getConstraintHistory(Thread.currentThread()).size();

            if (!fUpdateIsQueued) {
                fUpdateIsQueued = true;
                SwingUtilities.invokeLater(fUpdateConstraintsModel);
            }
        }
    }

    /**
     * Wraps a constraint for display in the list. It rejects null at construction, so toString and
     * equals can use fToWrap without checks.
     */
    private class ConstraintListEntry {

        public ConstraintListEntry(Constraint toWrap) {
            if (toWrap == null) throw new NullPointerException();
            fToWrap = toWrap;
        }

        @Override
        public String toString() {
            return constraintAsString(fToWrap);
        }

        /**
         * A bare Constraint passed as other is compared directly with the wrapped one, so an entry
         * can equal a raw constraint as well as another entry.
         */
        @Override
        public boolean equals(Object other) {
            // Entries are equal when they wrap the same constraint
            return (this == other) || fToWrap.equals(
                    (other instanceof ConstraintListEntry) ? ((ConstraintListEntry) other).fToWrap : other);
        }

        private final Constraint fToWrap;
    }
}
