/*
 * Routes the cut, copy, paste, duplicate, multiple-duplicate, delete, group and ungroup commands
 * to whichever TinaEditListener currently owns editing. It also keeps the Swing actions for those
 * commands enabled or disabled on that owner's behalf. Only one owner is held at a time, setOwner
 * tells the previous owner that it lost ownership, and only the current owner can change the
 * enabled state of the actions. It also holds the system clipboard and a separate list of copied
 * document elements.
 */
package edu.belsavel.tina.controller;

import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.util.TinaConstraintPriorities;
import edu.belsavel.util.metrics.PerformanceMetricAction;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * This is support for the cut/copy/paste/delete operation of
 * a TinaDocument.
 */
public class TinaEditSupport {
    /**
     * Receives every edit command. It is null until setOwner is called and becomes null again
     * after removeOwner.
     */
    protected TinaEditListener fSupportOwner;
    protected Clipboard fClipboard;
    /**
     * The getter hands out this same Vector, and the setter refills it in place, so references
     * taken earlier see the new contents.
     */
    protected Vector<TinaDocumentElement> fObjectClipboard;

    /**
     * Each action's actionPerformedMetrics forwards to a handler below. The instance initializer
     * binds the accelerator, here X with the action mask.
     */
    public Action CUTACTION = new PerformanceMetricAction("Cut") {
        public void actionPerformedMetrics(ActionEvent e) { cutActionPerformed(); }
        {
            this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, TinaConstants.ACTIONKEYMASK));
        }

    };

        public Action COPYACTION = new PerformanceMetricAction("Copy") {

            public void actionPerformedMetrics(ActionEvent e) { copyActionPerformed(); }
            {
                this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, TinaConstants.ACTIONKEYMASK));
            }

        };

    public Action PASTEACTION = new PerformanceMetricAction("Paste") {
        public void actionPerformedMetrics(ActionEvent e) { pasteActionPerformed(); }
        {

                this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, TinaConstants.ACTIONKEYMASK));

        }

    };

    public Action DUPLICATEACTION = new PerformanceMetricAction("Duplicate") {

        public void actionPerformedMetrics(ActionEvent e) { duplicateActionPerformed(); }
        {
            this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, TinaConstants.ACTIONKEYMASK));
        }

    };

    public Action MULTIPLEDUPLICATEACTION = new PerformanceMetricAction("Multiple Duplicate") {

        public void actionPerformedMetrics(ActionEvent e) { multipleDuplicateActionPerformed(); }
        {
            // This uses the same D key as Duplicate and is told apart by adding the Shift mask to
            // the action mask.
            this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, TinaConstants.ACTIONKEYMASK + InputEvent.SHIFT_MASK));
        }

    };

    public Action DELETEACTION = new PerformanceMetricAction("Delete") {

        public void actionPerformedMetrics(ActionEvent e) { deleteActionPerformed(); }
        {
            this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, TinaConstants.ACTIONKEYMASK));
        }

    };





    public Action GROUPACTION = new PerformanceMetricAction("Group") {
        public void actionPerformedMetrics(ActionEvent e) { groupActionPerformed();}
    };

    public Action UNGROUPACTION = new PerformanceMetricAction("Ungroup") {
        public void actionPerformedMetrics(ActionEvent e) { ungroupActionPerformed(); }
    };

    /**
     * Group is left out here and in setEnabled, so this class never manages its enabled state.
     */
    public TinaEditSupport() {
        fClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        fObjectClipboard = new Vector<TinaDocumentElement>();
        CUTACTION.setEnabled(false);
        COPYACTION.setEnabled(false);
        PASTEACTION.setEnabled(false);
        DUPLICATEACTION.setEnabled(false);
        MULTIPLEDUPLICATEACTION.setEnabled(false);
        DELETEACTION.setEnabled(false);
        UNGROUPACTION.setEnabled(false);
    }

    public Clipboard getSystemClipboard() {
        return fClipboard;
    }
    public Vector<TinaDocumentElement> getObjectClipboardContents() {
        return fObjectClipboard;
    }
    public void setObjectClipboardContents(Vector<TinaDocumentElement> c) {
        fObjectClipboard.clear();
        fObjectClipboard.addAll(c);
    }

    /**
     * Applies one flag to cut, copy, paste, both duplicates, delete and ungroup, but only when the
     * caller is the current owner. Calls from any other listener are ignored.
     */
    public void setEnabled(TinaEditListener originator, boolean enabled) {
        if(originator == fSupportOwner) {
            setCutEnabled(originator,enabled);
            setCopyEnabled(originator,enabled);
            setPasteEnabled(originator,enabled);
            setDuplicateEnabled(originator,enabled);
            setDeleteEnabled(originator,enabled);
            setUngroupEnabled(originator,enabled);
        }
    }
    public void setCutEnabled(TinaEditListener originator, boolean enabled) {
        if(originator == fSupportOwner) {
                CUTACTION.setEnabled(enabled);
        }
    }
    public void setCopyEnabled(TinaEditListener originator, boolean enabled) {
        if(originator == fSupportOwner) {
            COPYACTION.setEnabled(enabled);
        }
    }
    public void setPasteEnabled(TinaEditListener originator,boolean enabled) {
        if(originator == fSupportOwner) {
            PASTEACTION.setEnabled(enabled);
        }
    }
    public void setDuplicateEnabled(TinaEditListener originator,boolean enabled) {
        if(originator == fSupportOwner) {
            DUPLICATEACTION.setEnabled(enabled);
            MULTIPLEDUPLICATEACTION.setEnabled(enabled);
        }
    }
    public void setDeleteEnabled(TinaEditListener originator, boolean enabled) {
        if(originator == fSupportOwner) {
            DELETEACTION.setEnabled(enabled);
        }
    }
    public void setUngroupEnabled(TinaEditListener originator, boolean enabled) {
        if(originator == fSupportOwner) {
            UNGROUPACTION.setEnabled(enabled);
        }
    }


    /**
     * Passing the current owner does nothing. Otherwise the new owner is stored first and the old
     * one, if any, is then told it lost ownership, so during that callback the old owner already
     * fails the owner checks. The enabled state of the actions is left unchanged.
     */
    public void setOwner(TinaEditListener e) {
        if(fSupportOwner != e) {
            TinaEditListener old = fSupportOwner;
            fSupportOwner = e;
            if(old != null) {
                old.editOwnershipLost();
            }
        }
    }
    /**
     * Only the current owner can remove itself. Once fSupportOwner is null, the null originator
     * passes the owner check, so setEnabled disables every managed action.
     */
    public void removeOwner(TinaEditListener e) {
        if(fSupportOwner == e) {
            fSupportOwner.editOwnershipLost();
            fSupportOwner = null;
            setEnabled(null,false);
        }
    }
    /**
     * Batch priorities are switched off around the owner call and turned back on in finally, even
     * if the owner throws. The elapsed time is then printed in seconds: for example, 1530 ms
     * prints 1.53. The print is skipped if an exception escapes.
     */
    protected void cutActionPerformed()  {
        long startTime = System.currentTimeMillis();
        try {
            TinaConstraintPriorities.disableBatchPriorities();

            fSupportOwner.cutSelection();

        } finally {
            // This needs to be in a finally block, because if you get
            // ThreadDeath and don't run this, it never gets re-enabled.
            TinaConstraintPriorities.enableBatchPriorities();
        }
        long endTime = System.currentTimeMillis();
        System.out.println("TinaEditSupport::cutSelection() time (secs) = " + (endTime - startTime)/ 1000.0);
    }
    /**
     * Copy, paste, duplicate and ungroup call the owner directly, without a null check or any
     * change to batch priorities.
     */
    protected void copyActionPerformed()  {
        fSupportOwner.copySelection();
    }
    protected void pasteActionPerformed()  {
        fSupportOwner.pasteAtSelection();
    }
    protected void duplicateActionPerformed()  {
        fSupportOwner.duplicateSelection();
    }
    /**
     * Follows the same pattern as cut: priorities are off during the owner call, restored in
     * finally, and the timing is printed afterwards.
     */
    public  void multipleDuplicateActionPerformed()  {

        long startTime = System.currentTimeMillis();
        try {
            TinaConstraintPriorities.disableBatchPriorities();

            fSupportOwner.multipleDuplicateSelection();

        } finally {
            // This needs to be in a finally block, because if you get
            // ThreadDeath and don't run this, it never gets re-enabled.
            TinaConstraintPriorities.enableBatchPriorities();
        }
        long endTime = System.currentTimeMillis();
        System.out.println("TinaEditSupport::multipleDuplicate() time (secs) = " + (endTime - startTime)/ 1000.0);
    }

    public  void deleteActionPerformed()  {
        long startTime = System.currentTimeMillis();
        try {
            TinaConstraintPriorities.disableBatchPriorities();

            fSupportOwner.deleteSelection();

        } finally {
            // This needs to be in a finally block, because if you get
            // ThreadDeath and don't run this, it never gets re-enabled.
            TinaConstraintPriorities.enableBatchPriorities();
        }
        long endTime = System.currentTimeMillis();
        System.out.println("TinaEditSupport::deleteSelection() time (secs) = " + (endTime - startTime)/ 1000.0);
    }
    /**
     * This is the only handler that checks for a missing owner; with no owner, the command is
     * dropped.
     */
    protected void groupActionPerformed()  {
        if(fSupportOwner != null) {
            fSupportOwner.groupSelection();
        }
    }
    protected void ungroupActionPerformed()  {
        fSupportOwner.ungroupSelection();
    }
}
