/*
 * Undoable selection change that keeps the selections before and after and reapplies one or the
 * other to the context.
 */
package edu.belsavel.tina.undo;

import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;

/**
 * Essentially an UndoableEdit implementation for the selection change
 * 
 */
public class CurrentSelectionEdit extends AbstractTinaUndoableEdit {

    private final TinaDocumentElement[] fOldSelections;
    private final TinaDocumentElement[] fNewSelections;
    private final TinaContext fContext;

    public CurrentSelectionEdit(TinaContext iContext, List<TinaDocumentElement> iOldSelections, List<TinaDocumentElement> iNewSelections, TinaDocument iDocument) {
        super(iDocument);
        fContext = iContext;
        // The lists are copied into arrays, so later changes to the caller's lists do not alter
        // what undo and redo restore. Both lists must be non-null.
        fOldSelections = iOldSelections.toArray(new TinaDocumentElement[0]);
        fNewSelections = iNewSelections.toArray(new TinaDocumentElement[0]);
    }

    @Override
    public String getPresentationName() {
        return "Selection change";
    }

    @Override
    public void undo() {
        fContext.setSelections(fOldSelections);
    }

    @Override
    public void redo() {
        fContext.setSelections(fNewSelections);
    }
}
