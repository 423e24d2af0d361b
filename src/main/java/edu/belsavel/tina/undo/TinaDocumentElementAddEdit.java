/*
 * Records a child that is already inserted, capturing its index at construction. Undo removes the
 * child and redo reinserts it at that index.
 */
package edu.belsavel.tina.undo;

import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * {@link TinaUndoManager} edit that adds a {@link TinaDocumentElement} to its parent.
 */
public class TinaDocumentElementAddEdit extends TinaDocumentElementEdit {

    /**
     * Must be built after insertion, because the parent and the index are both read from the
     * child.
     */
    public TinaDocumentElementAddEdit(TinaDocumentElement iChild) {
        super(iChild.getParent(), iChild, iChild.getParent().indexOf(iChild), "Add");
    }

    @Override
    public void undo() {
        fParent.remove(fChild);
    }

    @Override
    public void redo() {
        fParent.insert(fChild, fPosition, true);
    }

    @Override
    public String toString() {
        return fChild.getHierarchialEditorLabel() + " added to " + fParent.getHierarchialEditorLabel();
    }
}
