/*
 * Holds the parent, child, position and display name shared by add and remove edits; subclasses
 * supply undo and redo.
 */
package edu.belsavel.tina.undo;

import com.google.common.base.Preconditions;

import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * Base {@link TinaUndoManager} edit for a child {@link TinaDocumentElement} at a position in its parent.
 */
public abstract class TinaDocumentElementEdit extends AbstractTinaUndoableEdit {

    protected final TinaDocumentElement fParent;
    protected final TinaDocumentElement fChild;
    /**
     * The child's index in the parent at the time the edit was made. It is not final, so
     * subclasses may change it.
     */
    protected int fPosition;
    protected String fName =  "Edit";

    private TinaDocumentElementEdit(TinaDocumentElement iParent, TinaDocumentElement iChild, int iPosition) {
        // The document is read from the parent, so the parent must be non-null; only the child has
        // an explicit null check.
        super(iParent.getTinaDocument());
        Preconditions.checkNotNull(iChild, "Child must exist.");
        this.fParent = iParent;
        this.fChild = iChild;
        this.fPosition = iPosition;
    }

    public TinaDocumentElementEdit(TinaDocumentElement iElement, TinaDocumentElement iObject, int iPosition, String iName) {
        this(iElement, iObject, iPosition);
        fName = iName;
    }

    @Override
    public String getPresentationName() {
        return fName;
    }

}
