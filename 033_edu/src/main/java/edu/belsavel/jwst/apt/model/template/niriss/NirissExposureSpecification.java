/*
 * Base NIRISS exposure specification, parameterized by the kind of template that owns it. It adds
 * filter, grism and readout pattern selections to the inherited group, integration and duration
 * fields. It defaults the readout pattern to NIS, allows 1 to 10 integrations, and keeps the group
 * maximum in step with the chosen pattern through a CoSI constraint. Subclasses call setProperties
 * again to expose a different field list.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import static edu.belsavel.jwst.apt.model.template.niriss.NirissTemplateFieldFactory.makeFilterField;
import static edu.belsavel.jwst.apt.model.template.niriss.NirissTemplateFieldFactory.makeReadoutPatternField;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissFilter;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissGrism;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

/**
 * Defines the properties, the constraints and the behavior of the
 * NirissExposureSpecifications.
 */
public class NirissExposureSpecification<T extends NirissTemplate> extends JwstExposureSpecification {

    protected final CosiConstrainedSelection<NirissFilter> filter = makeFilterField(this);

    /**
     * Assigned in the constructor so the factory can receive this specification.
     */
    protected final CosiConstrainedSelection<NirissReadoutPattern> readoutPatternField;

    protected final CosiConstrainedSelection<NirissGrism> fGrism;

    protected final T fTemplate;

    public NirissExposureSpecification(T fParentTemplate) {
        // The filter is made editable and required, so an exposure without one is not accepted as
        // complete.
        this.filter.setEditable(true);
        this.readoutPatternField = makeReadoutPatternField(this);
        this.fGrism = NirissTemplateFieldFactory.makeGrismField(this);
        // Integrations are bounded to the range 1 to 10.
        this.numberOfIntegrationsField.setMin(1);
        this.numberOfIntegrationsField.setMax(10);
        this.filter.setRequired(true);
        // A default pattern is set here so the group-limit constraint has a pattern to read from
        // the start.
        readoutPatternField.set(NirissReadoutPattern.NIS);
        this.setProperties(filter, fGrism, readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, calculatedExpDurField, photonTimeField);
        // The owning template is stored for getTemplate.
        fTemplate = fParentTemplate;
        // Subclasses call this again with their own class after changing the property list.
        Cosi.completeInitialization(this, NirissExposureSpecification.class);

    }

    @Override
    public T getTemplate() {
        return fTemplate;
    }

    public NirissGrism getGrism() {
        return fGrism.get();
    }

    public String getGrismAsString() {
        return fGrism.getValueAsString();
    }

    public void setGrism(NirissGrism grism) {
        this.fGrism.set(grism);
    }

    public void setGrismFromString(String grism) {
        this.fGrism.setValueFromString(grism);
    }

    @Override
    public NirissFilter getFilter() {
        return filter.get();
    }

    @Override
    public String getFilterAsString() {
        return filter.getValueAsString();
    }

    @Override
    public NirissReadoutPattern getReadoutPattern() {
        return readoutPatternField.get();
    }

    @Override
    public String getReadoutPatternAsString() {
        return readoutPatternField.getValueAsString();
    }

    public void setFilter(NirissFilter filter) {
        this.filter.set(filter);
    }

    public void setReadoutPattern(NirissReadoutPattern readoutPattern) {
        this.readoutPatternField.set(readoutPattern);
    }

    @Override
    public int getGroupFrameReads() {
        int nGrp = getNumberOfGroups();
        // Reads are groups times frames per group, plus the gaps between groups, plus one. For
        // example, with 5 groups, 4 frames and a gap of 1, the result is 5*4 + 4*1 + 1 = 25.
        return nGrp * getReadoutPattern().getNFrame() + (nGrp - 1) * getReadoutPattern().getGroupGap() + 1;
    }

    @CosiConstraint
    private void cosiSetMaxGroups() {
        // The group limit follows the selected readout pattern.
        if (getReadoutPattern() != null) {
            numberOfGroupsField.setMax(getReadoutPattern().getMaxGroups());
        }
        else {
            // With no pattern, the maximum is set to null rather than left at the previous
            // pattern's value.
            numberOfGroupsField.setMax(null);
        }
    }
}
