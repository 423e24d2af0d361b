/*
 * Lays out an LRS dither as two rows: a row of column headings and then a row of editors beneath
 * them. The four step fields are added to both rows only when the dither type is MAPPING, so each
 * heading stays above its editor.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.MiriLrsDither;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class MiriLrsDitherFormBuilder extends JwstFormBuilder<MiriLrsDither> {
    public MiriLrsDitherFormBuilder() {
        Cosi.completeInitialization(this, MiriLrsDitherFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // FormLayout columns: a right-aligned label column at least 85dlu wide, then six fill
        // columns separated by gaps.
        return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu";
    }

    @Override
    public void appendEditors() {
        // An offset of two skips the label column and its gap, so the headings line up over the
        // editors in the next row.
        setLeadingColumnOffset(2);
        appendFieldLabel(MiriLrsDither.DITHER_TYPE);
        if (MiriLrsDither.MiriLrsDitherType.MAPPING.equals(getFormModel().getDitherType())) {
            appendFieldLabel(MiriLrsDither.NUM_SPEC_STEPS);
            appendFieldLabel(MiriLrsDither.SPEC_STEP_OFFSET);
            appendFieldLabel(MiriLrsDither.NUM_SPATIAL_STEPS);
            appendFieldLabel(MiriLrsDither.SPATIAL_STEP_OFFSET);
        }

        nextLine(1);
        // Reset to zero so that the "Dither" label lands in the label column.
        setLeadingColumnOffset(0);
        appendFieldLabel("Dither");
        appendFieldEditor(MiriLrsDither.DITHER_TYPE, 1);
        // Uses the same MAPPING test as the heading row; the two checks must stay identical to
        // keep headings and editors aligned.
        if (MiriLrsDither.MiriLrsDitherType.MAPPING.equals(getFormModel().getDitherType())) {
            appendFieldEditor(MiriLrsDither.NUM_SPEC_STEPS, 1);
            appendFieldEditor(MiriLrsDither.SPEC_STEP_OFFSET, 1);
            appendFieldEditor(MiriLrsDither.NUM_SPATIAL_STEPS, 1);
            appendFieldEditor(MiriLrsDither.SPATIAL_STEP_OFFSET, 1);
        }
    }

    @Override
    protected boolean shouldRebuildForm() {
        if (getFormModel() != null && getFormModel().getDitherType() != null) {

        }

        return super.shouldRebuildForm();
    }
}
