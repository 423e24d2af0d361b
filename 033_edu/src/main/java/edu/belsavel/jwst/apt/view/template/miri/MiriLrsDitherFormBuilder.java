/*
 * Lays out a MIRI LRS dither editor as two rows: a header of field labels shifted two columns
 * right, then a row holding a "Dither" label and the matching editors. The four step fields are
 * added to both rows only when the dither type is EXTENDED_TARGET, so labels and editors line up
 * column for column. Editors for fields not placed are not appended.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.MiriLrsDither;
import edu.belsavel.jwst.apt.model.dithers.MiriLrsDither.MiriLrsDitherType;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class MiriLrsDitherFormBuilder extends JwstFormBuilder<MiriLrsDither> {

    public MiriLrsDitherFormBuilder() {
        Cosi.completeInitialization(this, MiriLrsDitherFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // A label column and a gap are followed by seven pref columns, room for the dither type
        // plus four step fields.
        return "right:pref, 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu";
    }

    @Override
    public void appendEditors() {
        // An offset of two skips the label column and its gap, so each header label sits above its
        // editor.
        setLeadingColumnOffset(2);
        appendFieldLabel(MiriLrsDither.DITHER_TYPE);
        if (MiriLrsDitherType.EXTENDED_TARGET.equals(getFormModel().getDitherType()))
        {
            appendFieldLabel(MiriLrsDither.NUM_SPEC_STEPS);
            appendFieldLabel(MiriLrsDither.SPEC_STEP_OFFSET);
            appendFieldLabel(MiriLrsDither.NUM_SPATIAL_STEPS);
            appendFieldLabel(MiriLrsDither.SPATIAL_STEP_OFFSET);
        }
        nextLine(1);

        // Back to zero, so the editor row starts in the label column.
        setLeadingColumnOffset(0);
        appendFieldLabel("Dither");
        appendFieldEditor(MiriLrsDither.DITHER_TYPE, 1);
        // This must test the same condition as the header row, or labels and editors fall out of
        // step.
        if (MiriLrsDitherType.EXTENDED_TARGET.equals(getFormModel().getDitherType()))
        {
            appendFieldEditor(MiriLrsDither.NUM_SPEC_STEPS, 1);
            appendFieldEditor(MiriLrsDither.SPEC_STEP_OFFSET, 1);
            appendFieldEditor(MiriLrsDither.NUM_SPATIAL_STEPS, 1);
            appendFieldEditor(MiriLrsDither.SPATIAL_STEP_OFFSET, 1);
        }
    }

    @Override
    protected boolean shouldRebuildForm() {
        if ((getFormModel() != null) && (getFormModel().getDitherType() != null)) {

        }
        return super.shouldRebuildForm();
    }

    @Override
    protected void appendMissingEditors() {
        return;
    }

}
