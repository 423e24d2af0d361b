/*
 * Mirror of the add edit: redo removes the child and undo reinserts it at the recorded position.
 */
package edu.belsavel.tina.undo;

import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * {@link TinaUndoManager} edit that removes a {@link TinaDocumentElement} from its parent.
 */
public class TinaDocumentElementRemoveEdit extends TinaDocumentElementEdit {

    public TinaDocumentElementRemoveEdit(TinaDocumentElement iParent, TinaDocumentElement iChild, int iPosition) {
        super(iParent, iChild, iPosition, "Remove");
    }

    public TinaDocumentElementRemoveEdit(TinaDocumentElement iChild) {
        // Must be called while the child is still attached, since the parent and the index are
        // read from the child.
        this(iChild.getParent(), iChild, iChild.getParent().indexOf(iChild));
    }


    @Override
    public void redo() {
        fParent.remove(fChild);
    }

    @Override
    public void undo() {
        fParent.insert(fChild, fPosition, true);
    }

    @Override
    public String toString() {
        return fChild.getHierarchialEditorLabel() + " removed from " + fParent.getHierarchialEditorLabel();
    }

}
