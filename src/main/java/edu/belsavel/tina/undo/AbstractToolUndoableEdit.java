package edu.belsavel.tina.undo;

import edu.belsavel.tina.model.TinaDocument;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Extended AbstractUndoableEdit.   Similar to the AbstractTinaUndoableEdit,
 * except the subclass must implement performUndo and performRedo by hand instead
 * of defining undo() and redo()
 * 
 */
public abstract class AbstractToolUndoableEdit extends AbstractTinaUndoableEdit {


    protected AbstractToolUndoableEdit(TinaDocument iTinaDocument) {
        super(iTinaDocument);
    }

    public abstract void performUndo();
    public abstract void performRedo();
    
    /**
     * Final so the recorded tool is always activated before performUndo/performRedo. A controller
     * must have been set, or this throws NullPointerException.
     */
    @Override
    public final void undo() throws CannotUndoException {
        getController().setActiveTool(fActiveTool);
        performUndo();
    }
    
    @Override
    public final void redo() throws CannotRedoException {
        getController().setActiveTool(fActiveTool);
        performRedo();
    }
    
}
