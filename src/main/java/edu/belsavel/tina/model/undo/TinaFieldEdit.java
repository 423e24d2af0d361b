/*
 * Records a field with its values before and after a change. Undo writes the old value back
 * through setValue, and redo writes the new one.
 */
package edu.belsavel.tina.model.undo;

import edu.belsavel.tina.model.TinaField;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit capturing a change in the value of a TinaField.
 */
public class TinaFieldEdit extends AbstractUndoableEdit {

	private TinaField fField;
	private Object fOldObject;
	private Object fNewObject;
	/**
	 * Presentation name; it stays "Edit" unless the four-argument constructor gives one.
	 */
	private String fName = "Edit";
	
	
	public TinaFieldEdit(TinaField field,Object oldObject,Object newObject) {
		fField = field;
		fOldObject = oldObject;
		fNewObject = newObject;
	}
	
	public TinaFieldEdit(TinaField field,Object oldObject,Object newObject,String name) {
		this(field,oldObject,newObject);
		fName = name;
	}
	
	@Override
    public void undo() throws CannotUndoException {
		fField.setValue(fOldObject);
	}
	
	@Override
    public void redo() throws CannotRedoException {
		fField.setValue(fNewObject);
	}
	
	@Override
    public boolean canUndo() {
		// canUndo and canRedo both always return true, so undo and redo may be called repeatedly
		// and in any order.
		return true;
	}
	
	@Override
    public boolean canRedo() {
		return true;
	}
	
	@Override
    public String getPresentationName() {
		return fName;
	}

}
