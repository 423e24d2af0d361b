package edu.belsavel.tina.undo;

import com.google.common.base.Preconditions;

import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;

/**
 * Undoable edit that saves the Selected Document Elements that a tool infers when it is activated, which may
 * differ from the current TinaDocumentElements that belong in the current context from a TinaDocument perspective.
 */
public class InferredContextEdit extends AbstractTinaUndoableEdit {

    final List<TinaDocumentElement> fOldContextElement;
    final List<TinaDocumentElement> fNewContextElement;
    final TinaContext fContext;

    /**
     * The document is the context's current document at construction. Both lists are kept by
     * reference and must be non-null.
     */
    public InferredContextEdit(List<TinaDocumentElement> iOldContextElements, List<TinaDocumentElement> iNewContextElements, TinaContext iContext) {
        super(iContext.getCurrentDocument());
        fOldContextElement = Preconditions.checkNotNull(iOldContextElements, "List must exist.");
        fNewContextElement = Preconditions.checkNotNull(iNewContextElements, "List must exist.");
        fContext = Preconditions.checkNotNull(iContext);
    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#getPresentationName()
     */
    @Override
    public String getPresentationName() {
        // Same presentation name as ContextFocusEdit, so both kinds appear as "Switch context".
        return "Switch context";
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "Inferred context";
    }

    /**
     * Replaces only the inferred elements; the context's current document elements are not
     * touched.
     */
    public void undo() {
        fContext.setInferredDocumentElements(fOldContextElement);
    }

    public void redo() {
        fContext.setInferredDocumentElements(fNewContextElement);
    }
}
