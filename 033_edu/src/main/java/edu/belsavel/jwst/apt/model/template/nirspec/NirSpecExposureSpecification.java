/*
 * Generic NIRSpec exposure specification, typed by the template that owns it, so getTemplate
 * returns that concrete template without a cast. It holds grating, filter, combined grating-filter
 * and readout-pattern selections made by the field factory. By default it registers the combined
 * selection plus the readout and timing fields; subclasses call setProperties again with their own
 * lists. A constraint copies grating and filter out of the combined selection whenever that
 * selection is specified, so the separate fields follow it.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.ArrayList;
import java.util.List;

public class NirSpecExposureSpecification<T extends NirSpecTemplate> extends JwstExposureSpecification {

    static {
        FormFactory.registerFormBuilder(NirSpecExposureSpecification.class,  new JwstExposureSpecificationFormBuilder());
    }
    
    /**
     * These four fields are created by initializers, which run before the constructor body, so
     * setProperties below can already reference them.
     */
    protected final CosiConstrainedSelection<NirSpecInstrument.NirSpecGrating> grating = NirSpecTemplateFieldFactory.makeGratingField(this);
    protected final CosiConstrainedSelection<NirSpecInstrument.NirSpecFilter> filter = NirSpecTemplateFieldFactory.makeFilterField(this);
    protected final CosiConstrainedSelection<NirSpecInstrument.NirSpecGratingFilter> gratingFilter = NirSpecTemplateFieldFactory.makeGratingFilterField(this);
    protected final CosiConstrainedSelection<NirSpecInstrument.NirSpecReadoutPattern> readoutPatternField = NirSpecTemplateFieldFactory.makeReadoutPatternField(this);

    protected final T fTemplate;

    public NirSpecExposureSpecification(T template){
        setProperties(gratingFilter,
                readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                calculatedExpDurField,
                photonTimeField
        );
        // The template is stored after the field list is registered and before initialization
        // completes.
        fTemplate = template;
        // Completes initialization for this class; subclasses call completeInitialization again
        // with their own class after their own setProperties.
        Cosi.completeInitialization(this, NirSpecExposureSpecification.class);
    }

    @Override
    public T getTemplate() {
        return fTemplate;
    }

    @Override
    public List<String> getOpticalElementsAsStrings() {
        // The list order is filter first, then grating.
        List<String> lOpticalElements = new ArrayList<>();
        lOpticalElements.add(getFilterAsString());
        lOpticalElements.add(getGratingAsString());
        return lOpticalElements;
    }

    public NirSpecInstrument.NirSpecGrating getGrating() {
        return grating.get();
    }

    public String getGratingAsString() {
        return grating.getValueAsString();
    }

    @Override
    public NirSpecInstrument.NirSpecFilter getFilter() {
        return filter.get();
    }

    @Override
    public String getFilterAsString() {
        return filter.getValueAsString();
    }

    public NirSpecInstrument.NirSpecGratingFilter getGratingFilter() {
        return gratingFilter.get();
    }

    public String getGratingFilterAsString() {
        return gratingFilter.getValueAsString();
    }

    @Override
    public NirSpecInstrument.NirSpecReadoutPattern getReadoutPattern() {
        return readoutPatternField.get();
    }

    @Override
    public String getReadoutPatternAsString() {
        return readoutPatternField.getValueAsString();
    }

    public void setGrating(NirSpecInstrument.NirSpecGrating newValue) {
        grating.set(newValue);
    }

    public void setFilter(NirSpecInstrument.NirSpecFilter newValue) {
        filter.set(newValue);
    }

    public void setGratingFilter(NirSpecInstrument.NirSpecGratingFilter newValue) {
        gratingFilter.set(newValue);
    }

    /**
     * The String overload sets the combined selection by parsing text through the field rather
     * than passing an enum value.
     */
    public void setGratingFilter(String newValue) {
        gratingFilter.setValueFromString(newValue);
    }

    public void setReadoutPattern(NirSpecInstrument.NirSpecReadoutPattern newValue) {
        readoutPatternField.set(newValue);
    }

    /**
     * Parses the readout pattern from text through the field.
     */
    public void setReadoutPattern(String newValue) {
        readoutPatternField.setValueFromString(newValue);
    }


    // Keeps the separate grating and filter fields in step with the combined selection.
    @CosiConstraint
    private void cosiShadowGratingFilter() {
        // When the combined selection is unspecified, grating and filter keep whatever values they
        // already had.
        if (gratingFilter.isSpecified()) {
            // The combined value supplies both parts, so choosing one grating-filter pair sets the
            // separate grating and filter to that pair's members.
            setGrating(getGratingFilter().getGrating());
            setFilter(getGratingFilter().getFilter());
        }
    }

}
