/*
 * Detaches an element from its parent after two checks: it must still have a parent, and it must
 * accept deletion. If either check fails, an IllegalStateException is thrown before anything
 * changes.
 */
package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tools.FormEditor;

public class RemoveDocumentElement extends FormAction{

    private final TinaDocumentElement fElementToRemove;

    public RemoveDocumentElement(TinaDocumentElement elementToRemove) {
        this.fElementToRemove = elementToRemove;
    }

    @Override
    public final void preformAction(FormEditor editor) {
        if (fElementToRemove.getParent() == null) {
            throw new IllegalStateException("Can't remove " + fElementToRemove + " it's already removed!");
        }
        if (!fElementToRemove.isDeleteAcceptable()) {
            throw new IllegalStateException("Can't delete " + fElementToRemove + " it says no!");
        }
        fElementToRemove.getParent().remove(fElementToRemove);
        // Clearing the parent marks the element as detached, which the parent-null checks in the
        // removal and absolute-insert actions depend on.
        fElementToRemove.setParent(null);        
    }    
}
