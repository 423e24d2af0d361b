/*
 * Models the FGS imaging template as a detector property plus two child components: a dither and
 * an exposure specification. Both are created with the template and added in the constructor. The
 * string getters and setters forward to those children, so a form can edit the template through
 * one object. hasDithering reads the dither's two counts to decide whether more than one pointing
 * results.
 */
package edu.belsavel.jwst.apt.model.template.fgs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.FgsImagingDither;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsReadoutPattern;
import edu.belsavel.jwst.apt.view.template.fgs.FgsImagingTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;

/**
 * FGS imaging: one exposure with the chosen detector, repeated at the points of a primary and
 * subpixel dither.
 */
public class FgsImagingTemplate extends FgsTemplate {

    /**
     * Final and owned by this template; it is added as a child in the constructor and returned by
     * getDither, so edits through the getter change this same instance.
     */
    private final FgsImagingDither dither = new FgsImagingDither();
    /**
     * Typed on this template and built with this, so the exposure specification refers back to the
     * template that owns it; the exposure getters and setters below forward to it.
     */
    private final FgsExposureSpecification<FgsImagingTemplate> exposure = new FgsExposureSpecification<>(this);

    static {
        // Runs once, when the class loads, so a form builder is registered before any instance
        // exists.
        FormFactory.registerFormBuilder(FgsImagingTemplate.class, new FgsImagingTemplateFormBuilder());
    }

    public FgsImagingTemplate(String templateName) {
        super(templateName);
        // Only the detector inherited from FgsTemplate is a direct property here; dither and
        // exposure settings live in the children added next.
        setProperties(detector);
        add(dither, true);
        add(exposure, true);
        // The dither is edited within the template's form.
        dither.setEmbedded(true);
        // Called last, after the properties and children are in place.
        Cosi.completeInitialization(this, FgsImagingTemplate.class);
    }

    @Override
    public FgsImagingDither getDither() {
        return dither;
    }

    /**
     * Both counts must be set: if either is null the result is false. For example, 3 primary by 1
     * subpixel gives true, 1 by 4 gives true, and 1 by 1 gives false.
     */
    @Override
    public boolean hasDithering() {
        // As for the external calibration: 1 primary x 1 subpixel position is a single pointing.
        return (dither.getPrimaryDithers() != null) && (dither.getSubpixelPositions() != null)
                && (dither.getPrimaryDithers() != 1 || dither.getSubpixelPositions() != 1);
    }

    /**
     * These string accessors add no logic; parsing and formatting happen in the dither and
     * exposure objects they call.
     */
    public String getPrimaryDithersAsString() {
        return dither.getPrimaryDithersAsString();
    }

    public void setPrimaryDithersFromString(String value) {
        dither.setPrimaryDithersFromString(value);
    }

    public String getSubpixelPositionsAsString() {
        return dither.getSubpixelPositionsAsString();
    }

    public void setSubpixelPositionsFromString(String value) {
        dither.setSubpixelPositionsFromString(value);
    }

    public FgsExposureSpecification<FgsImagingTemplate> getExposure() {
        return exposure;
    }

    public String getReadoutPatternAsString() {
        return exposure.getReadoutPatternAsString();
    }

    public void setReadoutPattern(FgsReadoutPattern pattern) {
        exposure.setReadoutPattern(pattern);
    }

    public String getNumberOfGroupsAsString() {
        return exposure.getNumberOfGroupsAsString();
    }

    public void setNumberOfGroupsFromString(String value) {
        exposure.setNumberOfGroupsFromString(value);
    }

    public String getNumberOfIntegrationsAsString() {
        return exposure.getNumberOfIntegrationsAsString();
    }

    public void setNumberOfIntegrationsFromString(String value) {
        exposure.setNumberOfIntegrationsFromString(value);
    }
}
