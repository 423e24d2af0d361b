/*
 * Detaches one document element from its parent after checking that it is attached and that its
 * tree rules allow deletion. Before detaching, it records a focus edit and a removal edit with the
 * shared undo manager. Once it runs, the element's parent is null, so calling performAction again
 * on the same instance throws.
 */
package edu.belsavel.tina.form.actions;

import com.google.common.base.Preconditions;

import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.ContextFocusEdit;
import edu.belsavel.tina.undo.TinaDocumentElementRemoveEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

public class RemoveDocumentElement extends TinaAction {
    private final TinaDocumentElement fElementToRemove;


    public RemoveDocumentElement(TinaDocumentElement iElement) {
        Preconditions.checkNotNull(iElement, "Element must exist");
        fElementToRemove = iElement;
    }

    public final TinaDocumentElement getElementToRemove() { return fElementToRemove;}


    public final void performAction(TinaController iController) {
        Preconditions.checkNotNull(iController, "Must have a controller");

        final TinaContext lContext = iController.getContext();
        Preconditions.checkNotNull(lContext, "Must have context");

        // A null parent marks an element that is already detached, for example by an earlier run
        // of this action.
        if (fElementToRemove.getParent() == null) {
            throw new IllegalStateException("Can't remove " + fElementToRemove +
                                            " it's already removed!");
        }


        if (!fElementToRemove.getTreeRules().isDeleteAcceptable()) {
            throw new IllegalStateException("Can't delete " + fElementToRemove +
                                            " it says no!");
        }

        // Both edits are added while the element is still attached to its parent; the detach comes
        // only after them.
        TinaUndoManager.getInstance().addEdit(new ContextFocusEdit(lContext.getLeadDocumentElement(),
                                                                   fElementToRemove,
                                                                   iController));

        //stash away enough stuff to recreate ourselves in an undo operation.
        TinaUndoManager.getInstance().addEdit(new TinaDocumentElementRemoveEdit(fElementToRemove));


        // The parent drops the child first, then the child's back-reference is cleared, so neither
        // side still points at the other.
        fElementToRemove.getParent().remove(fElementToRemove);
        fElementToRemove.setParent(null);
    }

    @Override
    public String getActionDescription() {
        return "Removing " + fElementToRemove;
    }
}
