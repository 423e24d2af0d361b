/*
 * Renumbers the visits of one Visits container as a single undoable Swing action. actionPerformed
 * first runs preconditionsAreSatisfied, whose dialogs can abort and whose answers build a filter
 * of visits that may be renumbered. One shared base-36 name iterator then serves the whole walk.
 * Each renumberable visit takes the next name no fixed visit holds, any editable visit already
 * holding it moves to a free name, and the number is set through an undoable edit. All edits join
 * one compound edit while batch constraint priorities are off, and finally blocks restore both.
 */
package edu.belsavel.hst.apt.model;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.undo.ConstraintSuppressingCompoundEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.undo.UndoableSetterCall;
import edu.belsavel.tina.util.TinaConstraintPriorities;
import edu.belsavel.tina.view.TinaDialog;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticViews;
import edu.belsavel.util.primitives.Base36Number;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 * Provides on-the-fly automatic renumbering for Visits in a proposal.
 * 
 */
public class VisitRenumberAction extends AbstractAction {
    /**
     * Supplies both the visit list and the severe link diagnostics that are checked before
     * renumbering.
     */
    private final Visits fToRenumber;

    public VisitRenumberAction(Visits toRenumber) {
        super("Auto Renumber Visits", TinaConstants.RENUMBER_ICON);
        putValue(SHORT_DESCRIPTION, "Renumber each visit in the proposal so they are in numerical order");
        
        fToRenumber = toRenumber;
    }

    public void actionPerformed(ActionEvent e) {
        // Read once, this list serves both the checks and the renumbering, and it is the record of
        // which numbers are taken.
        List<VisitSpecification> visits = fToRenumber.getVisits();
        
        //
        // Get the user's consent to renumber those visits 
        // 
        final VisitRenumberingFilter filter =
            preconditionsAreSatisfied(visits);

        // A null filter means the user cancelled a dialog, so nothing is changed or logged.
        if (filter == null) return;

        //
        // Do the renumbering
        //
        MessageLogger.getInstance().writeInfo(this, "Renumbering visits: " + visits);

        try {
            // Every number change below joins this one compound edit, so a single undo reverts the
            // whole renumbering. endUpdate in the outer finally closes the edit even if a step
            // throws.
            TinaUndoManager.getInstance().beginUpdate(new ConstraintSuppressingCompoundEdit("Renumber Visits"));

            try {
                long then = System.currentTimeMillis();

                // avoid constraint recalculations during the bulk renumbering
                TinaConstraintPriorities.disableBatchPriorities();

                // Created once, so names advance across visits and each renumbered visit gets a
                // later name than the one before. A name skipped because a fixed visit holds it is
                // never offered again.
                Base36Number.RadixIterator iterator = new Base36Number.RadixIterator();

                for (VisitSpecification visit : visits) {
                    if (filter.canRenumber(visit)) {
                        String nextNumber = findNextNumber(iterator, visits, filter);

                        // Do this to pass any conflicts to the new "nextNumber" we
                        // are about to save out.
                        renumberVisitsWithNumberConflicts(visits, nextNumber);

                        // Example: the iterator yields n1 then n2, an uneditable visit holds n1,
                        // and another renumberable visit holds n2. The current visit takes n2,
                        // after the other visit has first been moved to a name no visit holds.
                        simulateUserSetNumber(visit, nextNumber);
                    }
                }

                long now = System.currentTimeMillis();
                // Converts elapsed milliseconds to seconds for the log.
                double duration = new Long(now - then).doubleValue() / 1000.0;
                MessageLogger.getInstance().writeInfo(this, "Took: " + duration + "s. Visits are now: " + visits);
            } finally {
                // Runs even on failure, and it runs inside the undo update, before endUpdate.
                TinaConstraintPriorities.enableBatchPriorities();
            }
        } finally {
            TinaUndoManager.getInstance().endUpdate();
        }
    }

    /**
     *  @return a filter indicating which visits should be renumbered, or null if the renumbering should be aborted.
     */
    public VisitRenumberingFilter preconditionsAreSatisfied(List<VisitSpecification> visits) {
        
        //
        // Check for non-editable visits.
        // 
        int nonEditableVisits = 0;
        // Uneditable visits are counted only to choose singular or plural wording; the filter
        // excludes them later.
        for (VisitSpecification visit : visits) {
            if (!visit.isEditable()) {
                ++nonEditableVisits;
            }
        }
        if (nonEditableVisits != 0) {
            final String title, message;
            if (nonEditableVisits == 1) {
                title = "Uneditable Visit";
                message = "<html>There is an uneditable Visit (Executed or Scheduled to Execute). This visit will not be renumbered.<br>" + "Its number will be not be reused during renumbering. Do you want to continue with renumbering?</html>";
            } else {
                title = "Uneditable Visits";
                message = "<html>There are uneditable Visits (Executed or Scheduled to Execute). They will not be renumbered.<br>"
                        + "Their numbers will be not be reused during renumbering. Do you want to continue with renumbering?</html>";
            }

            // Any answer other than Yes, including closing the dialog, aborts with null.
            if (userCancelsRenumbering(title, message)) return null;
        }
        
        //
        // Check for too many visits
        // 
        if (visits.size() >= Base36Number.MAX_VALUE) {
            final String title = "Too Many Visits";
            final String message = "There are more visits than are legal. Do you wish to continue with automatic renumbering?";
            if (userCancelsRenumbering(title, message)) return null;
        }
        
        //
        // Check for diagnostics in the links; renumbering with such diagnostics
        // present could silently leave links incorrect.
        //
        List<Diagnostic> diagnostics = fToRenumber.getSevereLinkDiagnostics();

        if (!diagnostics.isEmpty()) {
            final String title = "Links may be Invalidated by Renumbering";
            final String message =
                "<html>" +
                    "Because of the following diagnostics, some links between visits may silently become incorrect<br>" +
                    "during renumbering. It is recommended that you address the diagnostics before renumbering.<br>" +
                    DiagnosticViews.asToolTip(diagnostics, false) +
                    " Do you want to continue with renumbering?" +
                "</html>";

            if (userCancelsRenumbering(title, message)) return null;
        }

        boolean cannotIgnoreWarnOnEdit = false;
        // Reads the list again from the container. A single warn-on-edit visit is enough to
        // require the extra question.
        for (VisitSpecification visit : fToRenumber.getVisits()) {
            if (visit.getWarnOnEdit()) {
                cannotIgnoreWarnOnEdit = true;
            } 
        }
        
        VisitRenumberingFilter filter = new VisitRenumberingFilter();
        // False by default; the flag matters only for editable visits that warn on edit.
        filter.setRenumberExecutedAndWithdrawn(false);
        if (cannotIgnoreWarnOnEdit) {
            Boolean userInput = getUserResponseOnRenumberScheduledVisits();
            
            // A null answer from the three-way dialog means Cancel, which aborts the whole action.
            if (userInput == null) {
                return null;
            }

            filter.setRenumberExecutedAndWithdrawn(userInput);
        }
       
        return filter;
    }

    /**
     * Decides for each visit. Uneditable visits are never renumbered. Editable ones are renumbered
     * when the user chose to renumber them all, and otherwise only if they do not warn on edit.
     */
    private static class VisitRenumberingFilter {
        private boolean fRenumberExecutedAndWithdrawn = false;
        
        public void setRenumberExecutedAndWithdrawn(boolean userInput) {
            fRenumberExecutedAndWithdrawn = userInput;
        }
        
        public boolean canRenumber(VisitSpecification visit) {
            if (visit.isEditable()) {
                if (fRenumberExecutedAndWithdrawn) {
                    return true;
                }
                return (!visit.getWarnOnEdit());
            } else {
                return false;
            }
        }
    }
    
    
    /**
     * @return a Boolean indicating whether the user should renumber executed/withdrawn visits, or should leave them alone
     */
    public Boolean getUserResponseOnRenumberScheduledVisits() {
        final TinaDialog lInputDialog = new TinaDialog("Renumber Scheduled and Withdrawn Visits?");
        // Starts empty and is filled by whichever button closes the dialog. Closing the window
        // without a button leaves it as constructed.
        final CosiBoolean lUserChoice = new CosiBoolean(null);

        Box lPanel = Box.createVerticalBox();

        final String[] lLabels = new String[] {
            "Some Visits in this proposal are scheduled for execution or have been withdrawn.",
            "Renumbering them should not be done unless you've consulted your Program",
            "Coordinator.",
            "",
            "If they are renumbered, the status of these visits will be incorrectly",
            "reported until your next submission is processed.",
            "",
            "Would you like these visits to be renumbered, or left alone?"
        };
        
        StringBuilder labelBody = new StringBuilder();

        // Joins the lines with newlines and no trailing newline; empty entries become blank lines
        // in the text area.
        for (String lLabel : lLabels) {
            if (labelBody.length() > 0) {
                labelBody.append('\n');
            }
            labelBody.append(lLabel);
        }

        JTextArea lTextBlock = new JTextArea(labelBody.toString());
        lTextBlock.setOpaque(false);
        lTextBlock.setEditable(false);
        lTextBlock.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        lTextBlock.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 25));
        
        lPanel.add(lTextBlock);

        Box lButtonPanel = Box.createHorizontalBox();
        lButtonPanel.add(Box.createHorizontalGlue());
        lButtonPanel.add(new JButton(new AbstractAction("Cancel") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel stores null, which the caller treats as aborting.
                lUserChoice.set(null);
                lInputDialog.dispose();
                
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.VISIT_RENUMBER_ACTION, "Cancel"); //$NON-NLS-1$
            }
        }));
        
        lButtonPanel.add(new JButton(new AbstractAction("Renumber Them") {
            @Override
            public void actionPerformed(ActionEvent e) {
                lUserChoice.set(Boolean.TRUE);
                lInputDialog.dispose();
                
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.VISIT_RENUMBER_ACTION, "Renumber Them"); //$NON-NLS-1$
            }
        }));
        
        JButton defaultButton = new JButton(new AbstractAction("Leave Them Alone") {
            @Override
            public void actionPerformed(ActionEvent e) {
                lUserChoice.set(Boolean.FALSE);
                lInputDialog.dispose();
 
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.VISIT_RENUMBER_ACTION, "Leave Them Alone"); //$NON-NLS-1$
            }
        });
        
        lButtonPanel.add(defaultButton);

        lPanel.add(lButtonPanel);

        lInputDialog.add(lPanel);
        // Pressing Enter activates Leave Them Alone.
        lInputDialog.getRootPane().setDefaultButton(defaultButton);
        
        lInputDialog.pack();
        // Modal is set before showing, so setVisible blocks until a button disposes the dialog and
        // the next line can read the choice.
        lInputDialog.setModal(true);
        lInputDialog.setVisible(true);
        return lUserChoice.get();
    }

    public boolean userCancelsRenumbering(String title, String message) {
        // Returns true for No or for a closed dialog, because only YES_OPTION lets renumbering
        // continue.
        return TinaOptionPane.showConfirmDialog(null,
                                                message,
                                                title,
                                                JOptionPane.YES_NO_OPTION,
                                                JOptionPane.WARNING_MESSAGE)
            != JOptionPane.YES_OPTION;
    }
    
    private void renumberVisitsWithNumberConflicts(List<VisitSpecification> visits, String number) {
        for (final VisitSpecification visit : visits) {
            // Every editable visit holding the number is moved, whether or not the filter would
            // renumber it. A moved visit may be renumbered again later in the main loop.
            if (visit.isEditable()) {
                if (number.equals(visit.getNumber())) {
                    simulateUserSetNumber(visit, findUnclaimedNumber(visits));
                }
            }
        }
    }

    private String findUnclaimedNumber(List<VisitSpecification> visits) {
        // Takes a snapshot of every visit's current number, uneditable ones included, before the
        // search.
        Set<String> unavailable =
            Sets.newHashSet(Lists.<VisitSpecification, String> transform(visits,
                                                                         VisitSpecification.CONVERT_TO_NUMBER));
        
        // A fresh iterator starts from the first name each time, so this returns the lowest free
        // name in iterator order. The loop ends only when a free name appears.
        Iterator<String> iter = new Base36Number.RadixIterator();
        while (true) {
            String novelName = iter.next();

            if (!unavailable.contains(novelName)) {
                return novelName;
            }
        }
    }

    private static class SetVisitNumberEdit extends UndoableSetterCall<VisitSpecification, String> {
        protected SetVisitNumberEdit(VisitSpecification visit, String newValue, String oldValue) {
            super("Number", visit, newValue, oldValue);
        }
        
        @Override
        protected void invokeSetter(VisitSpecification visit, String number) {
            // Suppress the edit warning while the number is set, then restore it.
            boolean warnOnEditEnabled = visit.getWarnOnEditEnabled();
            // The current setting is saved rather than assumed to be true, and the finally block
            // restores it even if setNumber throws.
            visit.setWarnOnEditEnabled(false);
            
            try {
                visit.setNumber(number);
            } finally {
                visit.setWarnOnEditEnabled(warnOnEditEnabled);
            }
        }
    }
    
    
    private void simulateUserSetNumber(VisitSpecification visit, String newName) {
        // Captures the visit's current number as the undo value before the new one is applied. The
        // edit then goes to the undo manager, joining the compound edit opened in actionPerformed.
        final SetVisitNumberEdit edit = new SetVisitNumberEdit(visit, newName, visit.getNumber());
        edit.redo();
        TinaUndoManager.getInstance().addEdit(edit);
    }

    /**
     * @param iterator supplies visit names in order
     * @param visits represents which names are taken
     * @return the first name provided by {@code iterator} that no non-renumberable visit holds
     */
    private String findNextNumber(Iterator<String> iterator, List<VisitSpecification> visits, VisitRenumberingFilter filter) {
        while (true) {
            // Each candidate is taken from the shared iterator even when rejected, so a rejected
            // name is not tried again for later visits.
            String novelName = iterator.next();
            boolean canRename = true;

            for (Iterator<VisitSpecification> jter = visits.iterator(); jter.hasNext();) {
                VisitSpecification visit = jter.next();

                // Only visits the filter holds fixed block a name. Names held by renumberable
                // visits are cleared by renumberVisitsWithNumberConflicts before use.
                if (!filter.canRenumber(visit) && novelName.equals(visit.getNumber())) {
                    canRename = false;
                }
            }

            if (canRename) {
                return novelName;
            }
        }
    }
}
