/*
 * Builds a two-row dither form: a header row of field labels laid out with a leading column offset
 * of 2, then a row that opens with a "Dither Parameters" label and holds the matching editors.
 * Which fields appear depends on the primary dither type. With no type set, only the type field
 * shows. With a type set, the subpixel selection follows it, and the primary dithers field is
 * added between them for the three intramodule types.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirCamWfssDither;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

/**
 * Set up edit form to support primary dither type and dithers
 */


public class NirCamWfssDitherFormBuilder extends JwstFormBuilder<NirCamWfssDither> {

    public NirCamWfssDitherFormBuilder() {
        Cosi.completeInitialization(this, NirCamWfssDitherFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu";
    }

    @Override
    public void appendEditors() {
        setLeadingColumnOffset(2);
        appendFieldLabel("Primary Dither Type");
        if (getFormModel().getPrimaryDitherType() != null) {
            switch (getFormModel().getPrimaryDitherType()) {
            case INTRAMODULE:
            case INTRAMODULEX:
            case INTRAMODULEBOX:
                appendFieldLabel("Primary Dithers");
                break;
            }
            appendFieldLabel(NirCamWfssDither.SUBPIXEL_SELECTION);
        }

        nextLine(1);
        setLeadingColumnOffset(0);
        appendFieldLabel("Dither Parameters");
        appendFieldEditor("Primary Dither Type", 1);
        // This null check and switch must match the ones on the label row, or the labels would no
        // longer sit over the editors they name.
        if (getFormModel().getPrimaryDitherType() != null) {
            switch (getFormModel().getPrimaryDitherType()) {
            case INTRAMODULE:
            case INTRAMODULEX:
            case INTRAMODULEBOX:
                appendFieldEditor("Primary Dithers", 1);
                break;
            }
            appendFieldEditor(NirCamWfssDither.SUBPIXEL_SELECTION, 1);
        }
    }

    @Override
    protected boolean shouldRebuildForm() {
        if ((getFormModel() != null) && (getFormModel().getPrimaryDitherType() != null)) {
        }
        return super.shouldRebuildForm();
    }

}
