/*
 * Abstract MIRI template base that adds target acquisition: a target chooser, a filter limited to
 * the instrument's acquisition filters, and an acquisition flux. A derived property computes the
 * flux from the chosen target, the instrument and the filter. A Cosi constraint then copies that
 * value into a read-only double field, which is the one getters and forms use. Subclasses append
 * their own fields to the properties set here.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.model.JwstTargetAcqExposure;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.view.template.miri.MiriTargetAcqTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;

abstract public class MiriTargetAcqTemplate extends MiriTemplate implements TargetAcqTemplate {

    public static final String ACQ_FILTER = "AcqFilter";
    public static final String ACQ_FLUX = "AcqFlux";

    protected final CosiTinaField<NumberedTarget> acqTargetChooser;
    /**
     * Built with the ACQ_FILTER name; its legal values are narrowed in the constructor to the
     * instrument's acquisition filters.
     */
    protected final CosiConstrainedSelection<MiriFilter> acqFilter = MiriTemplateFieldFactory.makeFilterField(this, ACQ_FILTER);
    protected final CosiConstrainedDouble acqFluxField;
    protected final CosiDerivedProperty<Double> acqFlux;

    static {
        FormFactory.registerFormBuilder(MiriTargetAcqTemplate.class, new MiriTargetAcqTemplateFormBuilder<MiriTargetAcqTemplate>());
    }

    public MiriTargetAcqTemplate(String label) {
        super(label, false);

        acqFilter.setLegalValues(MiriInstrument.getInstance().getAcqFilters());

        // Accepts values from 0.0 up to Double.MAX_VALUE.
        acqFluxField = new CosiConstrainedDouble(this, ACQ_FLUX, true, 0.0, Double.MAX_VALUE);
        // Starts with a default of 0.0, and its value comes from CosiAcqFluxCalculator.
        acqFlux = CosiDerivedProperty.createUninitializedProperty("Miri Acq Flux", this, 0.0, new CosiAcqFluxCalculator());
        acqTargetChooser = JwstTemplateFieldFactory.makeAcqTargetField(this);

        // Read-only because cosiSetAcqFlux fills it from the derived property.
        acqFluxField.setEditable(false);

        // Replaces any properties set earlier, so subclasses must add theirs after this
        // constructor, as MiriMrsTemplate does with addArrays.
        setProperties(new TinaField[]{acqTargetChooser, acqFilter, acqFluxField});

        Cosi.completeInitialization(this, MiriTargetAcqTemplate.class);
    }

    @Override
    public NumberedTarget getAcqTarget() {
        return acqTargetChooser.get();
    }

    @Override
    public void setAcqTarget(NumberedTarget acqTarget) {
        acqTargetChooser.set(acqTarget);
    }

    public String getAcqTargetAsSerializationString() {
        return acqTargetChooser.getValueAsSerializationString();
    }

    public void setAcqTargetFromSerializationString(String serializationString) {
        acqTargetChooser.setValueFromSerializationString(serializationString);
    }

    @Override
    public boolean hasSeparateAcqTarget() {
        // Compares by reference, so a distinct object equal to the observation's target still
        // counts as separate.
        return getAcqTarget() != getParent().getTarget();
    }

    @Override
    public MiriInstrument.MiriFilter getAcqFilter() {
        return acqFilter.get();
    }

    public String getAcqFilterAsString() {
        return acqFilter.getValueAsString();
    }

    public void setAcqFilter(MiriInstrument.MiriFilter acqFilter) {
        this.acqFilter.set(acqFilter);
    }

    public Double getAcqFlux() {
        // Reads the displayed field, not the derived property; a value passed to setAcqFlux is
        // replaced whenever cosiSetAcqFlux runs again.
        return acqFluxField.get();
    }

    public void setAcqFlux(Double acqFlux) {
        acqFluxField.set(acqFlux);
    }

    @Override
    public JwstTargetAcqExposure getAcqExposure() {
        // Returns null; callers must handle the absence of an acquisition exposure.
        return null;
    }

    private class CosiAcqFluxCalculator implements Calculator<Double> {

        @Override
        public Double calculate() {
            // Combines the current target, instrument and acquisition filter via the inherited
            // calculateFlux.
            return calculateFlux(acqTargetChooser.get(), getInstrument(), getAcqFilter());
        }
    }

    @CosiConstraint
    private void cosiSetAcqFlux() {
        // Pushes the derived flux into the visible field, keeping the two in step.
        acqFluxField.set(acqFlux.get());
    }
}
