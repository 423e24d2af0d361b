/*
 * Mirrors the add edit for a removal: redo removes the child again, and undo reinserts it into its
 * parent at the recorded position.
 */
package edu.belsavel.tina.model.undo;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.RefreshUndoManager;

public class TinaDocumentElementRemoveEdit extends TinaDocumentElementEdit {

	public TinaDocumentElementRemoveEdit(TinaDocumentElement	parent, 
			TinaDocumentElement	child, 
			int	position) {
		super(parent,child,position);
	}    

	public TinaDocumentElementRemoveEdit(	TinaDocumentElement parent, 
			TinaDocumentElement child, 
			int position,
			String name) { 
		super(parent,child,position,name);
	}    


	@Override
	public void redo() {
		try {            
			RefreshUndoManager.getActiveUndoManager().setIgnoreEdits(true);
			fParent.remove(fChild);
		} finally {
			RefreshUndoManager.getActiveUndoManager().setIgnoreEdits(false);
		}
	}

	@Override
	public void undo() {
		try {            
			RefreshUndoManager.getActiveUndoManager().setIgnoreEdits(true);
			// As in redo, the ignore-edits flag is raised around the insert and cleared in
			// finally, so it is reset even if insert throws.
			fParent.insert(fChild,fPosition,true); 
		} finally {
			RefreshUndoManager.getActiveUndoManager().setIgnoreEdits(false);
		}
	}

}
