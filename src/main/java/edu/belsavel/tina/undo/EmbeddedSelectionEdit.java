/*
 * Undoable change to the context's embedded element selection: undo restores the old list and redo
 * the new one.
 */
package edu.belsavel.tina.undo;

import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;

/**
 * Undoable edit for changing embedded document element(s) selection.
 * (Kept separately from the main selection.)
 * 
 */
public class EmbeddedSelectionEdit extends AbstractTinaUndoableEdit {

    private final List<TinaDocumentElement> fNewSelections;
    private final List<TinaDocumentElement> fOldSelections;
    private final TinaContext fContext;

    /**
     * With a single list, old and new are the same object, so undo and redo both apply that same
     * selection.
     */
    public EmbeddedSelectionEdit(TinaContext iContext, List<TinaDocumentElement> iSelections, TinaDocument iDocument) {
        this(iContext, iSelections, iSelections, iDocument);
    }

    public EmbeddedSelectionEdit(TinaContext iContext, List<TinaDocumentElement> iOldSelections, List<TinaDocumentElement> iNewSelections, TinaDocument iDocument) {
        super(iDocument);
        fContext = iContext;
        // The lists are kept by reference rather than copied, so anything the caller later does to
        // them changes what undo and redo apply.
        fOldSelections = iOldSelections;
        fNewSelections = iNewSelections;
    }

    @Override
    public String getPresentationName() {
        return "Selection change";
    }

    @Override
    public void undo() {
        fContext.setEmbeddedDocumentElements(fOldSelections);
    }

    @Override
    public void redo() {
        fContext.setEmbeddedDocumentElements(fNewSelections);
    }
}
