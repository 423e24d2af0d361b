package edu.belsavel.tina.controller;

import edu.belsavel.tina.TinaViewConstants;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.util.TinaConstraintPriorities;
import edu.belsavel.util.metrics.PerformanceMetricAction;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * @TaskDetail
 * A concrete class to represent an entity that provides support for
 * editing Tina objects.   This class provides a set of action objects 
 * and some supporting methods following Java interface conventions.  
 * It further provides the basics for a simple clipboard that is available application-wide; 
 * however, by convention all Tina edit operations from the clipboard 
 * will be conducted by an object supporting the TinaEditListener interface.
 *  
 *  The usual implementation is for a TinaController to be the only active editor. However there are cases
 *  where an additional object (like a TinaTool), can take control of clipboard operations for a short time though
 *  the editOwnership methods.
 * 
 */
public class TinaEditSupport {

    /**
     * Only this listener can enable or disable actions and receives the edit commands; null means
     * no owner and commands do nothing.
     */
    protected TinaEditListener fSupportOwner;

    /**
     * Application-wide object clipboard, separate from the system clipboard.
     */
    protected Vector<TinaDocumentElement> fObjectClipboard = new Vector<TinaDocumentElement>();

    public Action CUTACTION = new PerformanceMetricAction("Cut") {
        @Override
        public void actionPerformedMetrics(ActionEvent e) {
            cutActionPerformed();
        }
    };
    public Action COPYACTION = new PerformanceMetricAction("Copy") {
        @Override
        public void actionPerformedMetrics(ActionEvent e) {
            copyActionPerformed();
        }
    };
    public Action PASTEACTION = new PerformanceMetricAction("Paste") {
        @Override
        public void actionPerformedMetrics(ActionEvent e) {
            pasteActionPerformed();
        }
    };
    public Action DUPLICATEACTION = new PerformanceMetricAction("Duplicate") {
        @Override
        public void actionPerformedMetrics(ActionEvent e) {
            duplicateActionPerformed();
        }
    };
    public Action MULTIPLEDUPLICATEACTION = new PerformanceMetricAction("Multiple Duplicate...") {
        @Override
        public void actionPerformedMetrics(ActionEvent e) {
            multipleDuplicateActionPerformed();
        }
    };
    public Action DELETEACTION = new PerformanceMetricAction("Delete") {
        @Override
        public void actionPerformedMetrics(ActionEvent e) {
            deleteActionPerformed();
        }
    };
    public Action UNGROUPACTION = new PerformanceMetricAction("Ungroup") {
        @Override
        public void actionPerformedMetrics(ActionEvent e) {
            ungroupActionPerformed();
        }
    };

    /**
     * The constructor disables the edit actions, except for multiple duplicate.
     */
    public TinaEditSupport() {
        //initialize the edit menu support items
        CUTACTION.setEnabled(false);
        // Multiple duplicate is left enabled, unlike the other actions.
        COPYACTION.setEnabled(false);
        PASTEACTION.setEnabled(false);
        DUPLICATEACTION.setEnabled(false);
        DELETEACTION.setEnabled(false);
        UNGROUPACTION.setEnabled(false);
    }

    //
    // -------- Basic Support assocated with this object -------------------
    //

    /**
     * Access the system clipboard for global application access across
     * applications.
     * 
     * @TaskDetail
     * @DataType
     *            java.awt.datatransfer.Clipboard
     * @GroupVar
     *           For application - allows global access across java and non-java
     *           applications.
     *           Note - a security exception will occur if
     *           running java in a restricted browser environment.
     * @precondition
     *               None
     */
    public Clipboard getSystemClipboard() {
        // Can throw a security exception in restricted environments.
        return Toolkit.getDefaultToolkit().getSystemClipboard();
    } //End getSystemClipboard() method

    public void addActionAccelerators() {
        CUTACTION.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, TinaViewConstants.ACTIONKEYMASK));
        COPYACTION.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, TinaViewConstants.ACTIONKEYMASK));
        PASTEACTION.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, TinaViewConstants.ACTIONKEYMASK));
        DUPLICATEACTION.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, TinaViewConstants.ACTIONKEYMASK));
        // Same key as duplicate plus Shift, so the two are told apart only by the Shift modifier.
        MULTIPLEDUPLICATEACTION.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, TinaViewConstants.ACTIONKEYMASK + InputEvent.SHIFT_MASK));
        DELETEACTION.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, TinaViewConstants.ACTIONKEYMASK));

    }

    //
    // -------- Get / Set Methods for a clipboard----------
    //

    /**
     * Access the object clipboard for use by the user to
     * copy/cut/paste targets and groups.
     * Note that these are distinct from similar objects accessible through the java component class.
     * 
     * @TaskDetail
     * @DataType
     *            Vector<TinaDocumentElement>
     * @precondition
     *               None
     * @postcondition
     *                clipboard operations supported
     */
    public Vector<TinaDocumentElement> getObjectClipboardContents() {
        // Returns the live vector, not a copy; changes by callers alter the clipboard itself.
        return fObjectClipboard;
    }//end getObjectClipboardContents() method

    /**
     * Replaces the contents in place, so holders of the vector from getObjectClipboardContents see
     * the new items.
     */
    public void setObjectClipboardContents(Collection<TinaDocumentElement> lContents) {
        fObjectClipboard.clear();
        fObjectClipboard.addAll(lContents);
    }

    //
    //---------------Methods----------------
    //

    /**
     * Activates and deactivates the available editing commands based on the
     * given boolean parameter.
     */
    public void setEnabled(TinaEditListener iRequester, boolean iEnabled) {
        // Requests from anyone but the current owner are ignored, so a listener that lost
        // ownership cannot change the actions.
        if (iRequester == fSupportOwner) {
            setCutEnabled(iRequester, iEnabled);
            setCopyEnabled(iRequester, iEnabled);
            setPasteEnabled(iRequester, iEnabled);
            setDuplicateEnabled(iRequester, iEnabled);
            setDeleteEnabled(iRequester, iEnabled);
            setUngroupEnabled(iRequester, iEnabled);
        }
    }

    public void setCutEnabled(TinaEditListener iRequester, boolean iEnabled) {
        if (iRequester == fSupportOwner)
            CUTACTION.setEnabled(iEnabled);
    }

    public void setCopyEnabled(TinaEditListener iRequester, boolean iEnabled) {
        if (iRequester == fSupportOwner)
            COPYACTION.setEnabled(iEnabled);
    }

    public void setPasteEnabled(TinaEditListener iRequester, boolean iEnabled) {
        if (iRequester == fSupportOwner)
            PASTEACTION.setEnabled(iEnabled);
    }

    public void setDuplicateEnabled(TinaEditListener iRequester, boolean iEnabled) {
        if (iRequester == fSupportOwner)
            DUPLICATEACTION.setEnabled(iEnabled);
    }

    public void setDeleteEnabled(TinaEditListener iRequester, boolean iEnabled) {
        if (iRequester == fSupportOwner)
            DELETEACTION.setEnabled(iEnabled);
    }

    public void setUngroupEnabled(TinaEditListener iRequester, boolean iEnabled) {
        if (iRequester == fSupportOwner)
            UNGROUPACTION.setEnabled(iEnabled);
    }

    /**
     * Sets the new owner of this edit support instance.
     * Note that this is a merely a claims an advisory nature, below the level
     * of criticality of a method in a Java Interface.
     * 
     * @param lNewOwner
     *            the new owner of this edit support.
     */
    public void setOwner(TinaEditListener lNewOwner) {
        // Setting the same owner again does nothing, so editOwnershipLost is not sent to an owner
        // keeping its place.
        if (fSupportOwner != lNewOwner) {
            TinaEditListener lOldOwner = fSupportOwner;
            fSupportOwner = lNewOwner;

            // The old owner is notified after the new one is stored, so it sees itself already
            // replaced.
            if (lOldOwner != null) {
                //Force any previous ownership claims into conformance with this claim
                lOldOwner.editOwnershipLost();
            }
        }
    }

    /**
     * Removes the owner of this edit support instance.
     * If the given object is currently the owner of this edit support instance,
     * it loses ownership and the edit actions are disabled.
     * @param lOwner the candidate to be removed as an owner.
     */
    public void removeOwner(TinaEditListener lOwner) {
        // Only the current owner can remove itself; after removal the owner is null, which matches
        // the null requester so all actions are disabled.
        if (fSupportOwner == lOwner) {
            fSupportOwner.editOwnershipLost();
            fSupportOwner = null;
            setEnabled(null, false);
        }
    }

    //                                                      
    // ------------- Edit Support Controller Action Methods ---------------
    //  

    protected void cutActionPerformed() {
        long lStartTime = System.currentTimeMillis();
        try {
            // Batch priorities are off during the cut and restored in finally even if the owner
            // throws; the timing is logged in seconds.
            TinaConstraintPriorities.disableBatchPriorities();
            if (fSupportOwner != null) {
                fSupportOwner.cutSelection();
            }
        } finally {
            TinaConstraintPriorities.enableBatchPriorities();
        }
        long lEndTime = System.currentTimeMillis();
        MessageLogger.getInstance().writeDebug(this, "TinaEditSupport::cutSelection() time (secs) = " + (lEndTime - lStartTime) / 1000.0);

    } //End cutActionPerformed() method

    /**
     * Copy, paste and duplicate run without batch handling or timing.
     */
    protected void copyActionPerformed() {
        if (fSupportOwner != null) {
            fSupportOwner.copySelection();
        }
    } //End copyActionPerformed() method

    protected void pasteActionPerformed() {
        if (fSupportOwner != null) {
            fSupportOwner.pasteAtSelection();
        }
    } //End pasteActionPerformed() method

    protected void duplicateActionPerformed() {
        if (fSupportOwner != null) {
            fSupportOwner.duplicateSelection();
        }
    } //End duplicateActionPerformed() method

    public void multipleDuplicateActionPerformed() {
        long lStartTime = System.currentTimeMillis();
        try {
            // Same batch handling and timing as cut, since multiple duplication can create many
            // elements.
            TinaConstraintPriorities.disableBatchPriorities();
            if (fSupportOwner != null) {
                fSupportOwner.multipleDuplicateSelection();
            }

        } finally {
            TinaConstraintPriorities.enableBatchPriorities();
        }
        long lEndTime = System.currentTimeMillis();
        MessageLogger.getInstance().writeDebug(this, "TinaEditSupport::multipleDuplicate() time (secs) = " + (lEndTime - lStartTime) / 1000.0);

    } //End multipleDuplicateActionPerformed() method

    public void deleteActionPerformed() {
        long lStartTime = System.currentTimeMillis();
        try {
            // Same batch handling and timing as cut.
            TinaConstraintPriorities.disableBatchPriorities();
            if (fSupportOwner != null) {
                fSupportOwner.deleteSelection();
            }
        } finally {
            TinaConstraintPriorities.enableBatchPriorities();
        }
        long lEndTime = System.currentTimeMillis();
        MessageLogger.getInstance().writeDebug(this, "TinaEditSupport::deleteSelection() time (secs) = " + (lEndTime - lStartTime) / 1000.0);

    } //End deleteActionPerformed() method

    /**
     * No action in this class calls this; only subclasses or callers can trigger grouping.
     */
    protected void groupActionPerformed() {
        if (fSupportOwner != null) {
            fSupportOwner.groupSelection();
        }
    } //End groupActionPerformed() method

    protected void ungroupActionPerformed() {
        if (fSupportOwner != null) {
            fSupportOwner.ungroupSelection();
        }
    } //End ungroupActionPerformed() method

} //End TinaEditSupport class
