/*
 * Reverses and replays the insertion of a child element at a recorded position. Undo removes the
 * child from its parent, and redo inserts it back at that position.
 */
package edu.belsavel.tina.model.undo;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.RefreshUndoManager;

public class TinaDocumentElementAddEdit extends TinaDocumentElementEdit {

    
    public TinaDocumentElementAddEdit(	TinaDocumentElement parent, 
    									TinaDocumentElement child, 
    									int position) {
    	super(parent,child,position);
    }    
    
    public TinaDocumentElementAddEdit(	TinaDocumentElement parent, 
    									TinaDocumentElement child, 
    									int position,
    									String name) {
    	super(parent,child,position,name);
    }    
    
    /**
     * @see javax.swing.undo.AbstractUndoableEdit#undo()
     */
    public void undo() {
		try {            
            // Turns the active undo manager's ignore-edits flag on while the model changes. The
            // finally block turns it off again, so an exception from remove does not leave the
            // flag set.
            RefreshUndoManager.getActiveUndoManager().setIgnoreEdits(true);
            fParent.remove(fChild);
        } finally {
            RefreshUndoManager.getActiveUndoManager().setIgnoreEdits(false);
        }
    }
    
    public void redo() {
		try {            
            RefreshUndoManager.getActiveUndoManager().setIgnoreEdits(true);
            fParent.insert(fChild,fPosition,true);            
        } finally {
            RefreshUndoManager.getActiveUndoManager().setIgnoreEdits(false);
        }      
    }

}
