package edu.belsavel.tina.form;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.TinaUndoManager;

/**
 * Class to wrap updates that are attached to a GUI Element in a transaction so they can be undone, etc.
 */

public class GuiEditorHook<T extends TinaDocumentElement> extends AbstractEditorHook<T> {

    protected T fContainer;

    // Keeps repeated begin() calls from opening more than one undo update.
    private boolean fChangeStarted = false;

    @Override
    public void setContainer(T iContainer) {
        fContainer = iContainer;
    }

    public T getContainer() {
        return fContainer;
    }

    @Override
    public void begin() {
        // A second begin() before end() is ignored, so nested calls share one undo update.
        assert fContainer != null;
        if (fChangeStarted) {
            return;
        }
        fChangeStarted = true;
        TinaUndoManager.getInstance().beginUpdate("Change");
    }

    @Override
    public void end() {
        if (fChangeStarted) {
            TinaUndoManager.getInstance().endUpdate();
        }
        // Cleared even when no update was open, so the next begin() always starts a fresh one.
        fChangeStarted = false;
    }

}
