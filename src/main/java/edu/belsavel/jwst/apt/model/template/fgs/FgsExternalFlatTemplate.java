/*
 * Template for an FGS external flat. It owns one exposure specification and forwards the readout,
 * group and integration accessors to it, so all exposure values live in that object. The template
 * itself registers only the inherited detector field.
 */
package edu.belsavel.jwst.apt.model.template.fgs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsReadoutPattern;
import edu.belsavel.jwst.apt.view.template.fgs.FgsExternalFlatTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;

/**
 * FGS external flat: one exposure with the chosen detector.
 */
public class FgsExternalFlatTemplate extends FgsTemplate {

    private final FgsExposureSpecification<FgsExternalFlatTemplate> exposure = new FgsExposureSpecification<>(this);

    static {
        // Registered once when the class loads, so every form built for this class uses this
        // builder.
        FormFactory.registerFormBuilder(FgsExternalFlatTemplate.class, new FgsExternalFlatTemplateFormBuilder());
    }

    public FgsExternalFlatTemplate(String templateName) {
        super(templateName);
        // Registers the inherited detector field as this template's property before the exposure
        // is added.
        setProperties(detector);
        add(exposure, true);
        // The last constructor step, after the detector and exposure are in place.
        Cosi.completeInitialization(this, FgsExternalFlatTemplate.class);
    }

    /**
     * Returns the owned specification itself, so changes made through it show up in the forwarded
     * accessors below.
     */
    public FgsExposureSpecification<FgsExternalFlatTemplate> getExposure() {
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
