package edu.belsavel.tina.undo;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaToolController;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.undo.TinaCompoundEdit;
import edu.belsavel.tina.table.TinaFieldEditor;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

/**
 * The custom UndoManager class is used to process undo operations
 * inside tina.  Edits are added to this manager by the code
 * responsible for making the changes.
 */
public class TinaUndoManager extends UndoManager {

    /**
     * The single instance of the manager
     */
    static private final TinaUndoManager sINSTANCE = new TinaUndoManager();
    /**
     * Every edit posted through this support object reaches the singleton, which the static block
     * registers as its only listener.
     */
    private static final UndoableEditSupport sUndoSupport = new UndoableEditSupport();


    private Set<UndoManagerListener> fListeners = Collections.synchronizedSet(new HashSet<UndoManagerListener>());
    private Set<UndoManagerAddEditListener> fAdditionListeners = Collections.synchronizedSet(new HashSet<UndoManagerAddEditListener>());
    private boolean fIgnoreEdits = false;

    private boolean fUndoStackVisible = false;
    private UndoStackView fStackView = null;


    /**
     * Registers the singleton instance as a listener of the edit support.
     */
    static {
        sUndoSupport.addUndoableEditListener(sINSTANCE);
    }


    /**
     * Prevents instantiation.
     */
    private TinaUndoManager() {
    }

    /**
     * Adds a listener to the undo manager.
     */
    public void addListener(UndoManagerListener iListener) {
        fListeners.add(iListener);
    }

    /**
     * Removes the listener from the undo manager.
     */
    public void removeListener(UndoManagerListener iListener) {
        fListeners.remove(iListener);
    }

    /**
     * Adds an addition listener to the undo manager.
     */
    public void addAdditionListener(UndoManagerAddEditListener iListener) {
        fAdditionListeners.add(iListener);
    }

    /**
     * Removes the addition listener from the undo manager.
     */
    public void removeAdditionListener(UndoManagerAddEditListener iListener) {
        fAdditionListeners.remove(iListener);
    }


//***************************************************************************
// Public functions.


    /**
     * Gets the singleton instance of the undo manager.
     */
    public static TinaUndoManager getInstance() {
        return sINSTANCE;
    }


    /**
     * Sends a message to listeners to update the undo/redo buttons, then
     * refreshes the stack view.
     */
    private synchronized void refreshUndoRedo() {
        for (UndoManagerListener lListener : fListeners) {
            lListener.refreshUndoAction(getUndoPresentationName(), canUndo());
            lListener.refreshRedoAction(getRedoPresentationName(), canRedo());
        }

        updateStackView();
    }


    TinaToolController fActiveTool;

    public void setActiveTool(TinaToolController iActiveTool) {
        fActiveTool = iActiveTool;
    }

    private TinaController fController;

    public void setController(TinaController iController) {
        fController = iController;
    }


    /**
     * Builds one stack-view or log line; a leading "!" marks an edit that can no longer be undone,
     * and the trailing label plus identity hash tells apart documents that share a label.
     */
    private String convertEditToStringInfo(final UndoableEdit iEdit) {
        final StringBuilder lText = new StringBuilder();

        if (!iEdit.canUndo()) {
            lText.append("! ");
        }

        lText.append(iEdit);
        lText.append(" (");
        lText.append(iEdit.getPresentationName());
        lText.append(")");

        // Every edit on the stack must expose its document; the cast below fails otherwise when
        // assertions are off.
        assert iEdit instanceof DocumentProvider;

        if (((DocumentProvider) iEdit).getTinaDocument() != null) {
            final TinaDocument lDoc = ((DocumentProvider) iEdit).getTinaDocument();
            lText.append(":" + lDoc.getHierarchialEditorLabel() + " " + System.identityHashCode(lDoc));
        }

        return lText.toString();
    }

    /**
     * Updates the stack view with the current contents of the undo stack.
     */
    private synchronized void updateStackView() {
        if (fStackView == null) {
            return;
        }

        final StringBuilder lText = new StringBuilder();
        // Lists newest first and puts "*" before the edit the next undo would revert, e.g. with 3
        // edits and index 2 the star precedes the second line.
        for (int i = edits.size() - 1; i >= 0; i--) {
            if (fIndexOfNextAdd == i + 1) {
                lText.append("* ");
            }
            lText.append(convertEditToStringInfo(edits.get(i)));
            lText.append("\n");
        }

        // With index 0 the star goes on a closing line instead, since nothing remains to undo.
        if (fIndexOfNextAdd == 0) {
            lText.append("* Nothing to undo\n");
        }

        fStackView.setContent(lText.toString());
    }


    /**
     * Performs the undo operation.
     */
    public void undo() {
        try {
            // Commits any cell still being edited so its value is on the stack before stepping
            // back.
            TinaFieldEditor.stopCurrentEditing();
            if (canUndo()) {
                super.undo();

                // This index mirrors the base manager's position, so it must drop by one exactly when
                // super.undo() succeeds; it is logged after the decrement so it names the edit just
                // undone.
                assert fIndexOfNextAdd > 0;
                fIndexOfNextAdd--;

                logInformation("Undo edit: " + fIndexOfNextAdd + " " + convertEditToStringInfo(edits.elementAt(fIndexOfNextAdd)));
            }
        } finally {
            // Buttons and the stack view are refreshed even if the undo throws, so they match
            // whatever state is left.
            refreshUndoRedo();
        }
    }

    /**
     * Performs a redo operation.
     */
    public void redo() {
        try {
            TinaFieldEditor.stopCurrentEditing();
            if (canRedo()) {
                super.redo();

                assert fIndexOfNextAdd <= edits.size();

                // The index still points at the edit just redone here; it advances only after
                // logging.
                logInformation("Redo edit: " + fIndexOfNextAdd + " " + convertEditToStringInfo(edits.elementAt(fIndexOfNextAdd)));

                fIndexOfNextAdd++;

            }
        } finally {
            refreshUndoRedo();
        }
    }


    /**
     * Adds the edit to the undo stack.
     */
    @Override
    synchronized public boolean addEdit(UndoableEdit anEdit) {

        // Edits get the current controller and tool even when ignored or folded into a compound
        // edit.
        if (anEdit instanceof AbstractTinaUndoableEdit) {
            ((AbstractTinaUndoableEdit) anEdit).setController(fController);
            ((AbstractTinaUndoableEdit) anEdit).setActiveTool(fActiveTool);
        }

        boolean lReturnStatus = true;

        if (!fIgnoreEdits) {
            if (fUpdateLevel == 0) {
                try {
                    lReturnStatus = super.addEdit(anEdit);
                    logInformation("Added edit: " + fIndexOfNextAdd + " " + convertEditToStringInfo(anEdit));
                    // Adding truncates any redo tail, so the next add position becomes the new
                    // stack size.
                    fIndexOfNextAdd = edits.size();
                } finally {
                    refreshUndoRedo();
                }
            } else {
                // A nonzero level with no compound edit means endUpdate() was skipped; the level
                // is reset and this edit is dropped from the stack but still reported to addition
                // listeners.
                if (fCompoundEdit == null) {
                    fUpdateLevel = 0;
                    MessageLogger.getInstance().write(MessageLogger.ERROR, TinaUndoManager.class,
                            "Undo is imporper state. Most likely an exception was thrown that did not allow endUpdate() to be called.", false);
                } else {
                    lReturnStatus = fCompoundEdit.addEdit(anEdit);
                }
            }

            for (UndoManagerAddEditListener l : fAdditionListeners) {
                l.addEdit(anEdit);
            }

        }

        return lReturnStatus;
    }

    /**
     * Adds the edit to the undo stack and applies it.
     */
    public boolean addAndDo(UndoableEdit anEdit) {
        // The change is applied first, then recorded, so callers should not make the change
        // themselves.
        anEdit.redo();
        return addEdit(anEdit);
    }

    /**
     * A debugging message log.
     */
    private void logInformation(String iMessage) {
        MessageLogger.getInstance().write(MessageLogger.DEBUG, TinaUndoManager.class, iMessage, false);
    }

    /**
     * Sets the undo manager to ignore all edit adds to the stack. Use this
     * method with care, and always make sure to switch it back off.
     */
    public void setIgnoreEdits(boolean iIgnoreEdits) {
        fIgnoreEdits = iIgnoreEdits;
    }

    /**
     * The number of nested levels of update to the undo/redo stack.
     */
    private int fUpdateLevel = 0;
    private TinaCompoundEdit fCompoundEdit = null;


    /**
     * Nested begin/end pairs collect into one compound edit; only the outermost pair opens and
     * closes it.
     */
    public synchronized void beginUpdate(String iName) {
        beginUpdate(new TinaCompoundEdit(iName));
    }

    public synchronized void beginUpdate(TinaCompoundEdit iEditContainer) {
        assert fUpdateLevel >= 0;

        if (fUpdateLevel == 0) {
            // Pending cell edits are committed before the group starts so they are not swallowed
            // into it.
            TinaFieldEditor.stopCurrentEditing();

            fCompoundEdit = iEditContainer;
        }

        fUpdateLevel++;
    }

    public synchronized void endUpdate() {
        fUpdateLevel--;
        assert fUpdateLevel >= 0;

        if (fUpdateLevel == 0) {
            fCompoundEdit.end();
            // A group that recorded nothing undoable is dropped rather than left as an empty stack
            // entry.
            if (fCompoundEdit.canUndo()) {
                addEdit(fCompoundEdit);
            }
            fCompoundEdit = null;
        }
    }


    /**
     * This is the index of the next item in the stack to perform an "add" on.
     */
    private int fIndexOfNextAdd = 0;

    @Override
    public synchronized void discardAllEdits() {
        super.discardAllEdits();

        fIndexOfNextAdd = 0;

        refreshUndoRedo();
    }


    /**
     * Trims the edit items so that the specified document has no more items in the undo list.
     */
    public synchronized void removeUndosForDocument(TinaDocument iDocument) {
        // Remove the edits backwards so that adjusting the "add" index is easier:
        for (int i = edits.size() - 1; i >= 0; i--) {
            // Make sure that all edits in the system support this type of removal. If not, it needs to be added:

            if (!(edits.get(i) instanceof DocumentProvider)) {
                // Any edit without a document aborts the whole trim, leaving the edits above it
                // already removed.
                throw new UnsupportedOperationException("This type of undo is not supported: " + edits.get(i).getClass());
            }

            if (((DocumentProvider) edits.get(i)).getTinaDocument() == iDocument) {
                // Walking backwards keeps lower indexes valid after each removal; removing an edit
                // below the next add position shifts that position down by one.
                trimEdits(i, i);

                // If the trimmed item is before the next add (the normal case), make sure the next add item is still correct:
                if (i + 1 <= fIndexOfNextAdd) {
                    fIndexOfNextAdd--;
                }
            }
        }

        logInformation("Cleared undo for " + iDocument.getHierarchialEditorLabel() + " " + System.identityHashCode(iDocument));
        for (UndoableEdit e : edits) {
            logInformation("Curent stack: " + convertEditToStringInfo(e));
        }

        refreshUndoRedo();
    }

    public void setUndoStackVisible(final boolean iVisible) {
        fUndoStackVisible = iVisible;

        if (fStackView != null) {
            fStackView.setVisible(iVisible);
        }
    }

    public boolean isUndoStackVisible() {
        // Once a view exists its real visibility wins over the stored flag.
        if (fStackView != null) {
            return fStackView.isVisible();
        } else {
            return fUndoStackVisible;
        }
    }

    /**
     * Returns true if iOne is the same as iTwo, either by comparing with == or by using the equals() method.
     */
    static public <T> boolean areValuesTheSame(final T iOne, final T iTwo) {
        // If either side is a String and the other is a String or null, the empty-string rule
        // below applies; otherwise plain equality is used.
        if (iOne instanceof String && iTwo instanceof String
                || iOne instanceof String && iTwo == null
                || iOne == null && iTwo instanceof String) {
            return areValuesTheSame((String) iOne, (String) iTwo);
        } else {
            return iOne == iTwo || (iOne != null && iOne.equals(iTwo));
        }
    }

    /**
     * Returns true if the strings are equal, treating null as the same as an empty string.
     */
    static public boolean areValuesTheSame(final String iOne, final String iTwo) {
        // Null and "" count as the same value, so a change between them is not treated as an edit.
        return iOne == iTwo
                || (iOne != null && iOne.equals(iTwo))
                || (iOne == null && iTwo.isEmpty())
                || (iOne != null && iOne.isEmpty() && iTwo == null);
    }


//***************************************************************************
// Listener interfaces.


    public interface UndoManagerListener {
        void refreshUndoAction(final String iUndoActionName, boolean iEnabled);

        void refreshRedoAction(final String iRedoActionName, boolean iEnabled);
    }

    public interface UndoManagerAddEditListener {
        void addEdit(final UndoableEdit iEdit);
    }

    public void setStackView(final UndoStackView iStackView) {
        fStackView = iStackView;
    }

    public int getCurrentUndoIndex() {
        return fIndexOfNextAdd;
    }
}
