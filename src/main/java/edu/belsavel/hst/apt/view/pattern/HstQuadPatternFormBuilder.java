/*
 * Builds its form only through appendEditors, which appends rows top to bottom; the rows added
 * here wrap the rows appended by super.appendEditors.
 */
package edu.belsavel.hst.apt.view.pattern;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.pattern.AptQuadPatternFormBuilder;
import edu.belsavel.hst.apt.model.pattern.HstQuadPattern;

/**
 * Form of an HST mosaic (quadrilateral) pattern: the quad pattern form, with the template visit
 * before it, the pos-targ/celestial conversion fields after it, and the outline steps between
 * them when the pattern shows its outline. Cells the pattern hides are skipped.
 */
public class HstQuadPatternFormBuilder extends AptQuadPatternFormBuilder<HstQuadPattern> {

    public HstQuadPatternFormBuilder() {
        // Passes this class itself, not getClass(), so the call names this level even when a
        // subclass is being built.
        Cosi.completeInitialization(this, HstQuadPatternFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        // Rows appear in the order they are appended, so moving a call moves its row on the form.
        appendFieldRow(HstQuadPattern.STEP_1, -1000);
        appendFieldRow(HstQuadPattern.TEMPLATE_VISIT, 3);
        appendFieldRow(HstQuadPattern.TILE_LABEL, -1000);
        appendFieldRow(HstQuadPattern.STEP_2, -1000);
        // The inherited quad pattern rows land between step 2 and step 3.
        super.appendEditors();
        appendFieldRow(HstQuadPattern.STEP_3, -1000);
        appendFieldRow(HstQuadPattern.STEP_4, -1000);
        appendFieldRow(HstQuadPattern.NEW_TARGET_TYPE, 3);
        appendFieldRow(HstQuadPattern.PATTERN_ANGLE, 3);
        appendFieldRow(HstQuadPattern.ANGLE_TOLERANCE, 3);
        appendFieldRow(HstQuadPattern.STEP_5, -1000);
        appendFieldRow(HstQuadPattern.VISIT_MODIFICATION, -1000);
        // The show-preview/outline switches and the aperture colour.
        appendOtherEditors();
    }
}
