/*
 * Lets a target be dropped on a phase 1 observation to set that observation's target. onDrop
 * ignores anything that is not a Target, and it ignores a drop of the target the observation
 * already holds. Otherwise it records a DropTargetEdit holding the old and the new target, so the
 * change can be undone and redone through the undo manager.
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

    public Phase1ObservationTreeRules() {
    }

    /*
     * ------------------------------------------------------------------                            
     * AbstractTinaDocumentElementTreeRules                                   
     * ------------------------------------------------------------------                            
     */

    @Override
    public boolean isDropPermitted(TinaDocumentElement element, int index) {
        if (element instanceof Target) {
            return true;
        }
        return false;
    }

    @Override
    public void onDrop(TinaDocumentElement element, int index) {
        if (element instanceof Target) {
            // This is an identity comparison: only the very same Target object counts as
            // redundant, and an equal but distinct object still produces an edit.
            if (getDelegate().getTarget_2() == (Target) element) {
                /*
                 * Drop is redundant. Abort.
                 */
                return;
            }
            // The old target is read now, before the edit runs, so undo restores the target held
            // at drop time. The base class onDrop is never called here.
            DropTargetEdit dte = new DropTargetEdit(getDelegate(), getDelegate().getTarget_2(), ((Target) element));
            TinaUndoManager.getInstance().addAndDo(dte);
        }
    }

    /**
     * Swaps the observation's target between two values fixed at construction; nothing is read
     * when undo or redo runs.
     */
    private static final class DropTargetEdit extends AbstractTinaUndoableEdit {

        private final Phase1Observation fObservation;
        private final Target fOldTarget;
        private final Target fNewTarget;

        public DropTargetEdit(Phase1Observation p1o, Target oldTarget, Target newTarget) {
            super(p1o.getTinaDocument());
            fObservation = p1o;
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
}
