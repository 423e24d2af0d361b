/*
 * Builds the imaging-dither form as a header row and an editor row, and which columns appear
 * depends on the primary dither type. Both rows walk the same switch in the same order, so each
 * header stays above its editor, and changing one switch means changing the other. When no type is
 * set, only the type column appears.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirCamImagingDither;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

/**
 * Form Builder for {@link NirCamImagingDither}.  Provides the basic set up
 * for NirCam Imaging Dither observations.
 *
 */
public class NirCamImagingDitherFormBuilder extends JwstFormBuilder<NirCamImagingDither> {

    public NirCamImagingDitherFormBuilder() {
        super();

        Cosi.completeInitialization(this, NirCamImagingDitherFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // A label column, a 5dlu gap, then five fill columns each followed by a 3dlu gap, enough
        // for the widest case.
        return "right:pref, 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu";
    }

    public void appendEditors() {
        // An offset of 2 starts the header row past the label column and its gap.
        setLeadingColumnOffset(2);
        appendFieldLabel(NirCamImagingDither.PRIMARY_DITHER_TYPE);
        if (getFormModel().getPrimaryDitherType() != null) {
            // INTRASCA is the widest case: type, positions, camera, dither size and subpixel
            // positions fill all five columns, while FULL and INTRAMODULE use three.
            switch (getFormModel().getPrimaryDitherType()) {
                case FULL:
                    appendFieldLabel(NirCamImagingDither.FULL_PRIMARY_DITHER_POSITIONS);
                    break;
                case INTRASCA:
                    appendFieldLabel(NirCamImagingDither.PRIMARY_DITHER_POSITIONS);
                    appendFieldLabel(NirCamImagingDither.CAMERA);
                    appendFieldLabel(NirCamImagingDither.DITHER_SIZE);
                    break;
                case INTRAMODULE:
                    appendFieldLabel(NirCamImagingDither.PRIMARY_DITHER_POSITIONS);
                    break;
            }
            // Any non-null type, including one with no case here, still gets the subpixel column.
            appendFieldLabel(NirCamImagingDither.SUBPIXEL_POSITIONS);
        }
        nextLine(1);

        // Reset so that "Dither Parameters" goes in the label column.
        setLeadingColumnOffset(0);
        appendFieldLabel("Dither Parameters");
        appendFieldEditor(NirCamImagingDither.PRIMARY_DITHER_TYPE, 1);
        if (getFormModel().getPrimaryDitherType() != null) {
            switch (getFormModel().getPrimaryDitherType()) {
                case FULL:
                    appendFieldEditor(NirCamImagingDither.FULL_PRIMARY_DITHER_POSITIONS, 1);
                    break;
                case INTRASCA:
                    appendFieldEditor(NirCamImagingDither.PRIMARY_DITHER_POSITIONS, 1);
                    appendFieldEditor(NirCamImagingDither.CAMERA, 1);
                    appendFieldEditor(NirCamImagingDither.DITHER_SIZE, 1);
                    break;
                case INTRAMODULE:
                    appendFieldEditor(NirCamImagingDither.PRIMARY_DITHER_POSITIONS, 1);
                    break;
            }
            appendFieldEditor(NirCamImagingDither.SUBPIXEL_POSITIONS, 1);
        }
    }

    @Override
    protected void appendMissingEditors() {
    }

    @Override
    protected boolean shouldRebuildForm() {
        // The result is always the inherited decision.
        if (getFormModel() != null && getFormModel().getPrimaryDitherType() != null) {
        }
        return super.shouldRebuildForm();
    }

}
