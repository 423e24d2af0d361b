/*
 * Compound edit whose undo and redo run with batch constraint priorities switched off, switching
 * them back on when done.
 */
package edu.belsavel.tina.undo;

import edu.belsavel.tina.model.undo.TinaCompoundEdit;
import edu.belsavel.tina.util.TinaConstraintPriorities;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Compound edit that disables the batch constraint priorities while it is undone or redone.
 */
public class ConstraintSuppressingCompoundEdit extends TinaCompoundEdit {

    public ConstraintSuppressingCompoundEdit(String iDescription){
        super(iDescription);
    }
    
    /* (non-Javadoc)
     * @see edu.belsavel.tina.model.undo.TinaCompoundEdit#undo()
     */
    @Override
    public void undo() throws CannotUndoException {
        // The finally block re-enables batch priorities even when a child edit throws, and it does
        // so regardless of their state before the call.
        try {
            TinaConstraintPriorities.disableBatchPriorities();
            super.undo();
        } finally {
            TinaConstraintPriorities.enableBatchPriorities();
        }
     }

    /* (non-Javadoc)
     * @see edu.belsavel.tina.model.undo.TinaCompoundEdit#redo()
     */
    @Override
    public void redo() throws CannotRedoException {
        // Same bracketing as undo, applied to redo.
        try {
            TinaConstraintPriorities.disableBatchPriorities();
            super.redo();
        } finally {
            TinaConstraintPriorities.enableBatchPriorities();
        }
    }

    

}
