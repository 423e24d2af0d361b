/*
 * Tree rules that let a Target be dropped onto an exposure specification and record the resulting
 * target change as an undoable edit. They also supply the message used when the exposure's visit
 * blocks removal. DropTargetEdit holds both the old and the new target, so one object can move the
 * exposure in either direction.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.apt.model.Target;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;
import edu.belsavel.tina.undo.AbstractTinaUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class ExposureSpecificationTreeRules extends AbstractTinaDocumentElementTreeRules<ExposureSpecification> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement child, int index) {
        // Any non-Target child, including null, is refused; the index plays no part.
        return child instanceof Target;
    }

    // A Target is the only thing that can be dropped on this object; dropping it sets the exposure's target
    // as an undoable edit.
    @Override
    public void onDrop(TinaDocumentElement child, int index) {
        if (child instanceof Target) {
            // Compares by reference; dropping the exposure's current target returns early, so no
            // no-op edit is recorded in the undo history.
            if (getDelegate().getTarget() == (Target)child) return;
            DropTargetEdit dropTarget = new DropTargetEdit(getDelegate(), getDelegate().getTarget(), (Target)child);
            // The edit is registered first, and then redo applies it. The same redo method both
            // performs the first change and reapplies it after an undo.
            TinaUndoManager.getInstance().addEdit(dropTarget);
            dropTarget.redo();
        }
    }

    @Override
    public String getCutCopyPasteMsg() {
        // Builds the text from getDelegate().getVisit(), so the visit's string form appears in the
        // message.
        return "Cannot remove Exposure because " + getDelegate().getVisit() + " has been completed or has failed.";
    }

    /**
     * The old target is captured when the edit is built. Undo restores exactly that Target object,
     * even if it is null.
     */
    private static final class DropTargetEdit extends AbstractTinaUndoableEdit {

        private final ExposureSpecification fExposure;

        private final Target fOldTarget;
        private final Target fNewTarget;

        public DropTargetEdit(ExposureSpecification exp, Target oldTgt, Target newTgt) {
            super(exp.getTinaDocument());
            fExposure = exp;

            fOldTarget = oldTgt;
            fNewTarget = newTgt;
        }

        @Override
        public void undo() throws CannotUndoException {
            fExposure.setTarget(fOldTarget);
        }

        @Override
        public void redo() throws CannotRedoException {
            fExposure.setTarget(fNewTarget);
        }

    }

}
