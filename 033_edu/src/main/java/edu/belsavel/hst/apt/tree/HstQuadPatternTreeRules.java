/*
 * Tree rules for a quad pattern node accept only visit specifications and turn each dropped visit
 * into a pattern tile. A visit that is already a pattern tile has its pattern index cleared
 * through an undoable edit and is then dropped as is. Any other visit is rebuilt as a
 * PatternTileVisitSpecification from the same DOM element, its exposures' POS TARG values are
 * copied into the new exposures' pattern POS TARG, the old visit is removed from its parent with
 * an undo record, and the new tile goes to the base drop. Deletion depends on whether the
 * pattern's mosaic is editable.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.apt.model.XYOffset;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.hst.apt.model.pattern.HstQuadPattern;
import edu.belsavel.hst.apt.model.pattern.PatternTileVisitSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;
import edu.belsavel.tina.undo.AbstractTinaUndoableEdit;
import edu.belsavel.tina.undo.TinaDocumentElementRemoveEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import java.awt.geom.Point2D;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class HstQuadPatternTreeRules extends AbstractTinaDocumentElementTreeRules<HstQuadPattern> {

    /**
     * Saves the visit's pattern offset and index at construction; undo restores both, while redo
     * clears the index and reapplies the saved offset.
     */
    public static final class PatternTileEdit extends AbstractTinaUndoableEdit {

        private final PatternTileVisitSpecification fVisit;
        private final Point2D.Double fPatternOffset;
        private final int fPatternIndex;

        public PatternTileEdit(PatternTileVisitSpecification visit) {

            super(visit.getTinaDocument());

            fVisit = visit;
            fPatternOffset = fVisit.getPatternOffset();
            fPatternIndex = fVisit.getPatternIndex();
        }

        @Override
        public void undo() throws CannotUndoException {

            fVisit.setPatternOffset(fPatternOffset);
            fVisit.setPatternIndex(fPatternIndex);
        }

        @Override
        public void redo() throws CannotRedoException {

            fVisit.clearPatternIndex();
            fVisit.setPatternOffset(fPatternOffset);
        }
    }

    /**
     * Switches an exposure's pattern POS TARG between the value read at construction and the value
     * passed in.
     */
    private static final class ExpPosTargEdit extends AbstractTinaUndoableEdit {

        private final ExposureSpecification fExposure;
        private final XYOffset fOld;
        private final XYOffset fNew;

        public ExpPosTargEdit(ExposureSpecification exposure, XYOffset posTarg) {

            super(exposure.getTinaDocument());

            fExposure = exposure;
            fOld = fExposure.getSpecialRequirements().getPatternPosTarg();
            fNew = posTarg;
        }

        @Override
        public void undo() throws CannotUndoException {
            fExposure.getSpecialRequirements().setPatternPosTarg(fOld);
        }

        @Override
        public void redo() throws CannotRedoException {
            fExposure.getSpecialRequirements().setPatternPosTarg(fNew);
        }
    }

    @Override
    public boolean isDropPermitted(TinaDocumentElement element, int index) {

        return element instanceof VisitSpecification;
    }

    @Override
    public boolean isDeleteAcceptable() {
        return this.getDelegate().isMosaicEditable();
    }

    @Override
    public void onDrop(TinaDocumentElement dropElement, int index) {

        VisitSpecification visitSpec = (VisitSpecification) dropElement;

        if (visitSpec instanceof PatternTileVisitSpecification) {

            PatternTileEdit edit = new PatternTileEdit((PatternTileVisitSpecification) visitSpec);
            // Here redo runs before the edit is registered, so the tile's old pattern index is
            // already cleared when the base drop places it.
            edit.redo();
            TinaUndoManager.getInstance().addEdit(edit);

            super.onDrop(visitSpec, index);

        } else {
            // The new tile is built from the original's DOM element, so its exposures line up by
            // index with the original's, which copyPosTargValues relies on.
            PatternTileVisitSpecification pVS = new PatternTileVisitSpecification(visitSpec.getDomElement());

            copyPosTargValues(visitSpec, pVS);
            
            // If the visit was in the old table remove it and update the table
            if (visitSpec.getParent() != null) {
                // The remove edit is created while the visit is still attached to its parent, and
                // only then is the visit removed.
                TinaUndoManager.getInstance().addEdit(new TinaDocumentElementRemoveEdit(visitSpec));
                visitSpec.getParent().remove(visitSpec);
            }

            super.onDrop(pVS, index);
        }
    }

    public static void copyPosTargValues(VisitSpecification visitSpec, PatternTileVisitSpecification patternTileSpec) {
        
        // The source must be a plain visit; passing a pattern tile throws
        // IllegalArgumentException.
        if (visitSpec instanceof PatternTileVisitSpecification) {
            throw new IllegalArgumentException("Expected VisitSpecification class, received PatternTileVisitSpecification");
        }
        
        // The loop runs over the tile's exposure count and reads the source at the same index, so
        // the source needs at least that many exposures, and each entry must be an
        // ExposureSpecification for the casts to succeed.
        for (int expIndex = 0; expIndex < patternTileSpec.getExposures().size(); ++expIndex) {

            ExposureSpecification originalExposure = (ExposureSpecification) visitSpec.getExposures().get(expIndex);
            ExposureSpecification patternExposure = (ExposureSpecification) patternTileSpec.getExposures().get(expIndex);

            patternExposure.getSpecialRequirements().setPatternPosTarg(originalExposure.getPosTarg());
        }
    }
}
