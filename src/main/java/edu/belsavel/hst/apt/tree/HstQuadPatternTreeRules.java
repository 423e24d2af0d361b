/*
 * Governs drop and delete for a quad pattern node in the document tree. Any VisitSpecification may
 * be dropped. A visit that is already a pattern tile has its pattern index cleared through a
 * recorded PatternTileEdit and is passed on as it is. A plain visit is rebuilt as a
 * PatternTileVisitSpecification on the same DOM element, its exposures' POS TARG values are copied
 * into their pattern POS TARG, it is detached from its old parent under a recorded remove edit,
 * and the new tile goes to the base class. PatternTileEdit is public so that other tree rules can
 * record the same pattern-index reset.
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

    @Override
    public boolean isDropPermitted(TinaDocumentElement element, int index) {
        // onDrop casts to VisitSpecification without checking, so it depends on this test having
        // turned away every other type.
        return (element instanceof VisitSpecification);
    }

    @Override
    public boolean isDeleteAcceptable() {
        // Deletion is allowed exactly when the pattern reports itself mosaic-editable.
        return getDelegate().isMosaicEditable();
    }

    @Override
    public void onDrop(TinaDocumentElement droppedObj, int insertionPoint) {

        VisitSpecification v = (VisitSpecification) droppedObj;

        /*
         * If the dropped object is already a PatternTileVisitSpecification, do not coerce into PatternTileVisitSpecification.
         */
        if (v instanceof PatternTileVisitSpecification) {
            // The edit captures the tile's current offset and index before redo clears the index,
            // so undo can put both back.
            PatternTileEdit patternTileEdit = new PatternTileEdit((PatternTileVisitSpecification) v);
            // The reset is applied here, before the edit is registered and before the base class
            // receives the tile.
            patternTileEdit.redo();
            TinaUndoManager.getInstance().addEdit(patternTileEdit);
            super.onDrop(v, insertionPoint);
            return;
        }

        /*
         * A VisitSpecification has been dropped. Turn that VisitSpecification into a PatternTileVisitSpecification and transfer the value of ExposureSpecification.POS_TARG to
         * ExposureSpecification.PATTERN_POS_TARG on each child exposure before dropping it.
         */

        PatternTileVisitSpecification patternTileVisit = new PatternTileVisitSpecification(v.getDomElement());
        // This must run while v still holds its exposures and before v is detached, because the
        // copy pairs exposures by index.
        copyPosTargValues(v, patternTileVisit);

        /*
         * Sever the dropped visit from any parent prior to add.
         */
        if (v.getParent() != null) {
            // The removal is first recorded as an undoable edit and is then carried out directly
            // on the parent.
            TinaUndoManager.getInstance().addEdit(new TinaDocumentElementRemoveEdit(v));
            v.getParent().remove(v);
        }
        // The base class receives the new tile, not the dropped visit v.
        super.onDrop(patternTileVisit, insertionPoint);
    }

    /**
     * Exposures are paired by position: the i-th tile exposure gets the POS TARG of the i-th
     * exposure of v as its pattern POS TARG. For example, a tile with 3 exposures copies indices
     * 0, 1 and 2. The loop runs to the tile's exposure count, so v must have at least that many
     * exposures. The values are written directly, without an undoable edit.
     */
    public static void copyPosTargValues(VisitSpecification v, PatternTileVisitSpecification patternTileVisit) {
        if (v instanceof PatternTileVisitSpecification) {
            throw new IllegalArgumentException("Expected VisitSpecification class, received PatternTileVisitSpecification");
        }
        for (int i = 0; i < patternTileVisit.getExposures().size(); i++) {
            final ExposureSpecification exp = (ExposureSpecification) v.getExposures().get(i);
            ExposureSpecification patternTileExposure = (ExposureSpecification) patternTileVisit.getExposures().get(i);
            patternTileExposure.getSpecialRequirements().setPatternPosTarg(exp.getPosTarg());
        }
    }

    /**
     * UndoableEdit for setting an exposure's pattern POS TARG.
     */
    private static final class ExpPosTargEdit extends AbstractTinaUndoableEdit {

        private final ExposureSpecification fExposure;
        /**
         * fOld is read in the constructor, so the edit must be built before the new value is set
         * on the exposure.
         */
        private final XYOffset fOld;
        private final XYOffset fNew;

        public ExpPosTargEdit(ExposureSpecification exp, XYOffset newPosTarg) {
            super(exp.getTinaDocument());
            fExposure = exp;
            fOld = fExposure.getSpecialRequirements().getPatternPosTarg();
            fNew = newPosTarg;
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

    /**
     * Snapshots a tile's pattern offset and index when constructed. redo clears the index and
     * writes back the saved offset; undo writes back both saved values. Build it before changing
     * the tile, because the snapshot is what undo restores.
     */
    public static final class PatternTileEdit extends AbstractTinaUndoableEdit {

        private final PatternTileVisitSpecification fVisit;
        private final Point2D.Double fPatternOffset;
        private final int fPatternIndex;

        public PatternTileEdit(PatternTileVisitSpecification pv) {
            super(pv.getTinaDocument());
            fVisit = pv;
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
            // The offset is set after the index is cleared, so the tile ends with the snapshot
            // offset whatever clearPatternIndex does to it.
            fVisit.clearPatternIndex();
            fVisit.setPatternOffset(fPatternOffset);
        }
    }
}
