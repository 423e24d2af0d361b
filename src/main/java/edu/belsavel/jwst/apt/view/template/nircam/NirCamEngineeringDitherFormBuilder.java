/*
 * Lays out NIRCam engineering dither parameters as a header row of field names over a "Dither
 * Parameters" row of editors. Which extra fields follow Primary Dither Type depends on its value.
 * The two switches list the same names in the same order for each case, so every header sits above
 * its editor. With no primary type set, only that one header and editor appear. shouldRebuildForm
 * reads the subpixel dither type, but only once a primary type is set.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirCamEngineeringDither;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class NirCamEngineeringDitherFormBuilder extends JwstFormBuilder<NirCamEngineeringDither> {

    public NirCamEngineeringDitherFormBuilder() {
        Cosi.completeInitialization(this, NirCamEngineeringDitherFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // A label column and its gap, then five fill:pref columns. The widest case, INTRASCA,
        // fills them with Primary Dither Type plus four more fields.
        return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu";
    }

    public void appendEditors() {
        // The header row starts two columns in, past the label column and its gap. The offset
        // returns to 0 before the editor row.
        setLeadingColumnOffset(2);
        appendFieldLabel("Primary Dither Type");
        if (getFormModel().getPrimaryDitherType() != null) {
            switch (getFormModel().getPrimaryDitherType()) {
                case FULL:
                case FULLBOX:
                case INTRAMODULE:
                case INTRAMODULEBOX:
                case INTRAMODULEX:
                case SUBARRAY_DITHER:
                    appendFieldLabel("Primary Dithers");
                    appendFieldLabel("Subpixel Dither Type");
                    appendFieldLabel("Subpixel Positions");
                    break;
                // INTRASCA is the only case that adds Dither Size.
                case INTRASCA:
                    appendFieldLabel("Primary Dithers");
                    appendFieldLabel("Dither Size");
                    appendFieldLabel("Subpixel Dither Type");
                    appendFieldLabel("Subpixel Positions");
                    break;
                // WFSC adds only Primary Dithers, and NONE adds only the two subpixel fields.
                case WFSC:
                    appendFieldLabel("Primary Dithers");
                    break;
                case NONE:
                    appendFieldLabel("Subpixel Dither Type");
                    appendFieldLabel("Subpixel Positions");
                    break;
            }
        }
        nextLine(1);
        setLeadingColumnOffset(0);
        appendFieldLabel("Dither Parameters");
        appendFieldEditor("Primary Dither Type", 1);
        if (getFormModel().getPrimaryDitherType() != null) {
            switch (getFormModel().getPrimaryDitherType()) {
                case FULL:
                case FULLBOX:
                case INTRAMODULE:
                case INTRAMODULEBOX:
                case INTRAMODULEX:
                case SUBARRAY_DITHER:
                    appendFieldEditor("Primary Dithers", 1);
                    appendFieldEditor("Subpixel Dither Type", 1);
                    appendFieldEditor("Subpixel Positions", 1);
                    break;
                case INTRASCA:
                    appendFieldEditor("Primary Dithers", 1);
                    appendFieldEditor("Dither Size", 1);
                    appendFieldEditor("Subpixel Dither Type", 1);
                    appendFieldEditor("Subpixel Positions", 1);
                    break;
                case WFSC:
                    appendFieldEditor("Primary Dithers", 1);
                    break;
                case NONE:
                    appendFieldEditor("Subpixel Dither Type", 1);
                    appendFieldEditor("Subpixel Positions", 1);
                    break;
            }
        }
    }

    /**
     * This override checks for changes in the subpixel dither type when a primary dither type is set.
     */
    @Override
    protected boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            if (getFormModel().getPrimaryDitherType() != null) {
                // The value is discarded. With no primary type, the subpixel type is not read at
                // all.
                getFormModel().getSubpixelDitherTypeAsString();
            }
        }

        return super.shouldRebuildForm();
    }


}
