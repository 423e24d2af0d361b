/*
 * Base exposure specification for MIRI templates, typed by the template that owns it. It adds
 * filter and readout-pattern selections to the inherited group, integration, duration and
 * photon-time fields, and lists all of them as the form properties. It keeps a fixed reference to
 * the owning template, which subclasses use to read template-level settings. A CoSI constraint
 * calls configureEditableFields, which subclasses override to decide which timing fields the user
 * may edit.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

public class MiriExposureSpecification<T extends MiriTemplate> extends JwstExposureSpecification {
    protected final CosiConstrainedSelection<MiriInstrument.MiriFilter> filter = MiriTemplateFieldFactory.makeFilterField(this);
    protected final CosiConstrainedSelection<MiriInstrument.MiriReadoutPattern> readoutPatternField = MiriTemplateFieldFactory.makeReadoutPatternField(this);
    /**
     * Assigned once in the constructor; getTemplate hands it to subclasses.
     */
    private final T fTemplate;


    public MiriExposureSpecification(T template) {
        super();
        setProperties(new TinaField[]{filter,
                readoutPatternField,
                (TinaField) numberOfGroupsField,
                (TinaField) numberOfIntegrationsField,
                (TinaField) calculatedExpDurField,
                photonTimeField});

        fTemplate = template;

        // Finishes CoSI setup for the constraints declared in this class; each subclass makes the
        // same call with its own class.
        Cosi.completeInitialization(this, MiriExposureSpecification.class);
    }


    public T getTemplate() {
        return fTemplate;
    }

    @Override
    public MiriInstrument.MiriFilter getFilter() {
        return filter.getValue();
    }

    @Override
    public String getFilterAsString() {
        return filter.getValueAsString();
    }

    @Override
    public MiriInstrument.MiriReadoutPattern getReadoutPattern() {
        return readoutPatternField.get();
    }

    @Override
    public String getReadoutPatternAsString() {
        return readoutPatternField.getValueAsString();
    }

    public void setFilter(MiriInstrument.MiriFilter filter) {
        this.filter.set(filter);
    }

    public void setReadoutPattern(MiriInstrument.MiriReadoutPattern readoutPattern) {
        this.readoutPatternField.set(readoutPattern);
    }

    /**
     * Base behaviour leaves readout pattern, groups and integrations all editable; subclasses
     * replace this.
     */
    protected void configureEditableFields() {
        readoutPatternField.setEditable(true);
        numberOfGroupsField.setEditable(true);
        numberOfIntegrationsField.setEditable(true);
    }

    /**
     * Declared as a CoSI constraint so the editable state is set by the constraint system instead
     * of once at construction, letting overrides react to values they read.
     */
    @CosiConstraint
    private void cosiConfigureEditableFields() {
        configureEditableFields();
    }

}
