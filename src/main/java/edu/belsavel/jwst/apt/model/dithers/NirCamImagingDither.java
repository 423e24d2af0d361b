/*
 * Sets up the NIRCam imaging dither. The constructor limits primary dither types to eight imaging
 * patterns, attaches help and defaults the subpixel type to STANDARD. configureSubPixel switches
 * the legal subpixel positions between the standard and small-grid lists. noDitherWarning flags
 * the primary dither type field whenever getTotalDithers is below 2.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamImagingDitherFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

public class NirCamImagingDither extends NirCamDither {

    static {
        FormFactory.registerFormBuilder(NirCamImagingDither.class, new NirCamImagingDitherFormBuilder<>());
    }

    public NirCamImagingDither() {
        primaryDitherType.setLegalValues(ImmutableList.of(NirCamImagingDitherType.FULL, //
                NirCamImagingDitherType.FULLBOX, //
                NirCamImagingDitherType.INTRAMODULE, //
                NirCamImagingDitherType.INTRAMODULEBOX, //
                NirCamImagingDitherType.INTRAMODULEX, //
                NirCamImagingDitherType.INTRASCA, //
                NirCamImagingDitherType.SUBARRAY_DITHER, //
                NirCamImagingDitherType.NONE));
        primaryDitherType.setHelpInfo(JwstHelpInfo.NIRCAM_DITHER);
        subpixelDitherType.set(SubpixelDitherType.STANDARD);
        Cosi.completeInitialization(this, NirCamImagingDither.class);
    }

    public void setSubpixelDitherTypeFromString(String aValue) {
        // Pairs with getSubpixelDitherTypeAsString for reading the stored type back.
        subpixelDitherType.setValueFromString(aValue);
    }

    @Override
    public String getSubpixelDitherTypeAsString() {
        // Returns the serialization form, so a null type gives whatever the field serializes for
        // no value.
        return subpixelDitherType.getValueAsSerializationString();
    }

    @CosiConstraint
    protected void configureSubPixel() {
        if (getSubpixelDitherType() != null) {
            switch (getSubpixelDitherType()) {
                case STANDARD:
                    subpixelPositions.setLegalValues(LEGAL_SUBPIXEL_POSITIONS);
                    break;
                case SMALL_GRID_DITHER:
                    subpixelPositions.setLegalValues(LEGAL_SMALL_GRID_DITHER_POSITIONS);
                    break;
                // Any other subpixel type leaves the legal positions unchanged.
                default:
                    break;
            }
        }
    }

    /**
     * Runs at priority 20. The condition is true when getTotalDithers returns, for example, 1, so
     * the warning is attached to the primary dither type field.
     */
    @CosiConstraint(priority = 20)
    private void noDitherWarning() {
        DiagnosticManager.ensureDiagnostic(primaryDitherType, //
                JwstDiagnosticText.NIRCAM_NO_DITHERING, //
                this, Severity.WARNING, //
                getTotalDithers() < 2, //
                "");
    }
}
