/*
 * Lays out NIRCam imaging dither settings as two aligned rows: a header row of labels at offset 2,
 * then an editor row led by the "Dither Parameters" label. The primary dither type decides which
 * headers and editors appear, and the subpixel dither type decides one header's text. The label
 * helpers and field helpers must stay in step case by case so that each header sits over its
 * editor. FULL and FULLBOX add a warning row linked to a help topic.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamImagingDither;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.TinaFormBuilder;

public class NirCamImagingDitherFormBuilder<T extends NirCamImagingDither> extends JwstFormBuilder<T> {

    public NirCamImagingDitherFormBuilder() {
        Cosi.completeInitialization(this, NirCamImagingDitherFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // A label column and gap, then six fixed-width field columns, each followed by a 3dlu gap;
        // at most five editors are placed, in the INTRASCA case.
        return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu";
    }

    @Override
    public void appendEditors() {
        this.setLeadingColumnOffset(2);
        appendFieldLabel("Primary Dither Type");

        // With no primary type, only the "Primary Dither Type" header and editor are shown, and
        // the subpixel pair is skipped as well.
        if (getFormModel().getPrimaryDitherType() != null) {
            setupCommonDitherLabels();
            setupSubPixelLabel();
        }

        nextLine(1);

        this.setLeadingColumnOffset(0);
        appendFieldLabel("Dither Parameters");
        appendFieldEditor("Primary Dither Type", 1);

        if (getFormModel().getPrimaryDitherType() != null) {
            setupCommonDitherFields();
            setupSubPixelField();

            if (getFormModel().getPrimaryDitherType() == NirCamDither.NirCamImagingDitherType.FULL || getFormModel().getPrimaryDitherType() == NirCamDither.NirCamImagingDitherType.FULLBOX) {
                nextLine();
                TinaFormBuilder.registerHelpTopic(appendExplanatoryTextRow("FULL* dither types take large steps that result in variable depth over the imaged area. Review coverage in Aladin and compensate in ETC."), JwstHelpInfo.NIRCAM_DITHER_EXPLAIN);
            }
        }
    }

    protected void setupSubPixelField() {
        appendFieldEditor("Subpixel Dither Type", 1);

        appendFieldEditor("Subpixel Positions", 1);

    }

    protected void setupSubPixelLabel() {
        appendFieldLabel("Subpixel Dither Type");
        // The header over the second subpixel editor reads "Small Grid Dither" for
        // SMALL_GRID_DITHER and "Subpixel Positions" otherwise, while the editor under it is
        // always the "Subpixel Positions" field.
        if (NirCamDither.SubpixelDitherType.SMALL_GRID_DITHER.equals(getFormModel().getSubpixelDitherType())) {
            appendFieldLabel("Small Grid Dither");
        } else {
            appendFieldLabel("Subpixel Positions");
        }
    }

    private void setupCommonDitherFields() {
        // INTRASCA adds a Dither Size editor after Primary Dithers; types not listed add nothing,
        // which matches setupCommonDitherLabels.
        switch (getFormModel().getPrimaryDitherType()) {
            case FULL:
            case FULLBOX:
            case INTRAMODULE:
            case INTRAMODULEBOX:
            case INTRAMODULEX:
            case SUBARRAY_DITHER:
                appendFieldEditor("Primary Dithers", 1);
                break;
            case INTRASCA:
                appendFieldEditor("Primary Dithers", 1);
                appendFieldEditor("Dither Size", 1);
                break;
            default:
        }
    }

    private void setupCommonDitherLabels() {
        switch (getFormModel().getPrimaryDitherType()) {
            case FULL:
            case FULLBOX:
            case INTRAMODULE:
            case INTRAMODULEBOX:
            case INTRAMODULEX:
            case SUBARRAY_DITHER:
                appendFieldLabel("Primary Dithers");
                break;
            case INTRASCA:
                appendFieldLabel("Primary Dithers");
                appendFieldLabel("Dither Size");
                break;
            default:
        }
    }

    @Override
    protected boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            // Reads both dither types, which choose the headers and editors above, before the
            // superclass decides.
            getFormModel().getPrimaryDitherType();
            getFormModel().getSubpixelDitherTypeAsString();
        }

        return super.shouldRebuildForm();
    }

}
