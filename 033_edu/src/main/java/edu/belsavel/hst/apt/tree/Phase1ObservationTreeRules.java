/*
 * Tree rules for a Phase 1 observation accept only targets; dropping one makes it the
 * observation's target through an edit that can be undone back to the earlier target.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.apt.model.Target;
import edu.belsavel.hst.apt.model.Phase1Observation;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;
import edu.belsavel.tina.undo.AbstractTinaUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class Phase1ObservationTreeRules extends AbstractTinaDocumentElementTreeRules<Phase1Observation> {

    /**
     * Holds both targets, so undo and redo just set one or the other on the observation.
     */
    private static final class DropTargetEdit extends AbstractTinaUndoableEdit {

        private final Phase1Observation fObservation;
        private final Target fOldTarget;
        private final Target fNewTarget;

        public DropTargetEdit(Phase1Observation observation, Target oldTarget, Target newTarget) {
            super(observation.getTinaDocument());

            fObservation = observation;
            fOldTarget = oldTarget;
            fNewTarget = newTarget;
        }

        @Override
        public void undo() throws CannotUndoException {
            fObservation.setTarget(fOldTarget);
        }

        @Override
        public void redo() throws CannotRedoException {
            fObservation.setTarget(fNewTarget);
        }
    }

    @Override
    public boolean isDropPermitted(TinaDocumentElement element, int index) {

        return (element instanceof Target);
    }

    @Override
    public void onDrop(TinaDocumentElement dropElement, int index) {

        if (dropElement instanceof Target) {

            // The comparison is by identity: dropping the target already assigned returns at once,
            // so no edit that changes nothing is recorded.
            if (getDelegate().getTarget_2() == (Target) dropElement) {
                return;
            }

            DropTargetEdit edit = new DropTargetEdit(getDelegate(), getDelegate().getTarget_2(), (Target) dropElement);
            // The edit is registered first, and redo then applies the new target.
            TinaUndoManager.getInstance().addEdit(edit);
            edit.redo();
        }
    }
}
