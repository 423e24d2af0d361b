/*
 * Provides one shared UndoManager whose addEdit checks two switches: a temporary ignore flag and
 * an enabled flag. An edit offered while either one blocks is refused and never recorded.
 * Disabling also discards the recorded edits, so enabling again starts from an empty history.
 */
package edu.belsavel.util;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * The undo manager of the running session. Edits can be ignored for a while (for example while an
 * edit is itself being undone, so that it does not record new edits), and the manager can be
 * switched off altogether, which forgets the edits it holds.
 */
public class RefreshUndoManager extends UndoManager {

    /**
     * Created lazily by getActiveUndoManager and then kept for as long as the class is loaded.
     */
    private static RefreshUndoManager sActive = null;

    private boolean fIgnoreEdits = false;
    private boolean fEnabled = true;

    /** The undo manager of the session, created on first use. */
    public static synchronized RefreshUndoManager getActiveUndoManager() {
        // The method is synchronized, so two simultaneous first calls still share one instance.
        if (sActive == null) {
            sActive = new RefreshUndoManager();
        }
        return sActive;
    }

    /** While true, edits offered to the manager are not recorded. */
    public void setIgnoreEdits(boolean ignore) {
        fIgnoreEdits = ignore;
    }

    /** Switches recording on or off; switching it off forgets the recorded edits. */
    public void setEnabled(boolean enabled) {
        fEnabled = enabled;
        if (!enabled) {
            // Enabling again later does not bring these edits back.
            discardAllEdits();
        }
    }

    @Override
    public synchronized boolean addEdit(UndoableEdit edit) {
        if (fIgnoreEdits || !fEnabled) {
            // Returning false tells the caller the edit was not taken, so it cannot be undone
            // here.
            return false;
        }
        return super.addEdit(edit);
    }
}
