/*
 * Extends the visit rules for a pattern tile visit. Cutting the tile records a PatternTileEdit
 * that clears its pattern index. After an exposure or exposure group is dropped into the tile, the
 * shared visit post-drop runs first, and then the tile recomputes the POS TARG of each dropped
 * exposure through UpdatePosTargEdit.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.apt.model.XYOffset;
import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.pattern.PatternTileVisitSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.AbstractTinaUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class PatternTileVisitSpecificationTreeRules extends VisitSpecificationTreeRules<PatternTileVisitSpecification> {

    @Override
    public void cuttingElement() {
        // Built from the delegate tile, applied at once by redo, then registered so that the cut
        // can be undone back to the old index and offset.
        HstQuadPatternTreeRules.PatternTileEdit patternTileEdit = new HstQuadPatternTreeRules.PatternTileEdit(getDelegate());
        patternTileEdit.redo();
        TinaUndoManager.getInstance().addEdit(patternTileEdit);
    }

    @Override
    public void postDrop(TinaDocumentElement droppedObj, int insertionPoint) {
        super.postDrop(droppedObj, insertionPoint);
        if (droppedObj instanceof ExposureSpecification) {
            // The edit is applied by calling redo directly and is not registered with the undo
            // manager.
            new UpdatePosTargEdit(getDelegate(), (ExposureSpecification) droppedObj).redo();
        }
        if (droppedObj instanceof ExposureGroup) {
            final ExposureGroup eg = (ExposureGroup) droppedObj;
            // Each exposure in the group is updated on its own; an empty group changes nothing.
            for (ExposureSpecification exp : eg.getExposures()) {
                new UpdatePosTargEdit(getDelegate(), exp).redo();
            }
        }
    }

    /**
     * Snapshots the exposure's pattern POS TARG when constructed. redo has the visit recompute the
     * exposure's POS TARG, and undo writes the snapshot into the plain POS TARG.
     */
    private static final class UpdatePosTargEdit extends AbstractTinaUndoableEdit {

        private final PatternTileVisitSpecification fVisit;
        private final ExposureSpecification fExposure;
        private final XYOffset fOffset;

        public UpdatePosTargEdit(PatternTileVisitSpecification vs, ExposureSpecification exp) {
            super(vs.getTinaDocument());
            fVisit = vs;
            fExposure = exp;
            fOffset = fExposure.getSpecialRequirements().getPatternPosTarg();
        }

        @Override
        public void undo() throws CannotUndoException {
            fExposure.getSpecialRequirements().setPosTarg(fOffset);
        }

        @Override
        public void redo() throws CannotRedoException {
            fVisit.updatePosTarg(fExposure);
        }
    }
}
