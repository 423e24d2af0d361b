/*
 * Holds the parent, child, child position and label shared by the add and remove edits, which use
 * these fields to remove or reinsert the child.
 */
package edu.belsavel.tina.model.undo;

import edu.belsavel.tina.model.TinaDocumentElement;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Common base for edits that add or remove a child element of a parent element.
 */
public abstract class TinaDocumentElementEdit extends AbstractUndoableEdit {
	
	protected TinaDocumentElement fParent;
	protected TinaDocumentElement fChild;
	protected int fPosition;
	/**
	 * Label returned by getPresentationName; it stays "Edit" unless the four-argument constructor
	 * supplies one.
	 */
	protected String fName = "Edit";

	public TinaDocumentElementEdit(	TinaDocumentElement parent, 
    								TinaDocumentElement child, 
    								int position) {
		fParent = parent;
		fChild = child;
		fPosition = position;
	}

	
	public TinaDocumentElementEdit(	TinaDocumentElement parent, 
						    								TinaDocumentElement child, 
						    								int position,
						    								String name) {
		this(parent,child,position);
		fName = name;
	}

	@Override
    public boolean canUndo() {
		// Always true, so undo and redo are allowed whatever the edit's earlier state.
		return true;
	}
	
	@Override
    public boolean canRedo() {
		return true;
	}
	
	public String getPresentationName() {
		return fName;
	}
	
}
