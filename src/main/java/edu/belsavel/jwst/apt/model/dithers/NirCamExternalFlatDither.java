/*
 * Configures the dither for the NIRCam external flat template from the parent template's pointing
 * type. With PARALLEL pointing, the constraint restricts the primary dither type to NONE and locks
 * subpixel positions. Otherwise it allows the four listed types and lets subpixel positions be
 * edited. The subpixel dither type is reported as a fixed label.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExternalFlatTemplate;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamExternalFlatDitherFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import java.util.List;

public class NirCamExternalFlatDither extends NirCamDither {

    private static final List<NirCamImagingDitherType> LEGAL_DITHER_TYPES = ImmutableList.of(NirCamImagingDitherType.FULL, NirCamImagingDitherType.INTRAMODULE, NirCamImagingDitherType.INTRASCA, NirCamImagingDitherType.NONE);

    static {
        FormFactory.registerFormBuilder(NirCamExternalFlatDither.class, new NirCamExternalFlatDitherFormBuilder());
    }

    public NirCamExternalFlatDither() {
        // No subpixel dither type field is exposed, which matches the fixed label returned below.
        setProperties(new TinaField[]{primaryDitherType, primaryDithers, ditherSize, subpixelPositions});
        Cosi.completeInitialization(this, NirCamExternalFlatDither.class);
    }

    public NirCamExternalFlatTemplate getTemplate() {
        // Assumes the parent is a NirCamExternalFlatTemplate; any other parent throws
        // ClassCastException, and a null parent makes the constraint below throw
        // NullPointerException.
        return (NirCamExternalFlatTemplate) getParent();
    }

    @CosiConstraint
    private void updateLegalDitherTypesConstraint() {
        if (getTemplate().getPointingType() == JwstInstrument.CalibrationPointingType.PARALLEL) {
            primaryDitherType.setLegalValues(ImmutableList.of(NirCamImagingDitherType.NONE));
            subpixelPositions.setEditable(false);
        } else {
            primaryDitherType.setLegalValues(LEGAL_DITHER_TYPES);
            subpixelPositions.setEditable(true);
        }
    }
    
    @Override
    public String getSubpixelDitherTypeAsString() {
        // Constant label, independent of every field value.
        return "External Flat";
    }
}
