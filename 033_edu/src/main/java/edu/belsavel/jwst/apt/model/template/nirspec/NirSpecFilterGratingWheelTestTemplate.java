/*
 * Template for a filter/grating wheel test with four settings: test type, wheel direction,
 * mechanism and number of rotations. Getters, setters and string accessors each delegate to a
 * constrained field built by the field factory. A constraint ties the rotations field to the test
 * type, so rotations are only editable and required for run-in tests. The data volume calculator
 * takes no input from these settings.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecFilterGratingWheelTestTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.NirSpecFilterGratingWheelTestDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

public class NirSpecFilterGratingWheelTestTemplate extends NirSpecTemplate{

    static {
        FormFactory.registerFormBuilder(NirSpecFilterGratingWheelTestTemplate.class, new NirSpecFilterGratingWheelTestTemplateFormBuilder());
    }

    CosiConstrainedSelection<NirSpecInstrument.NirSpecWheelTestType> wheelTestType = NirSpecTemplateFieldFactory.makeWheelTestTypeField(this);
    CosiConstrainedSelection<NirSpecInstrument.NirSpecWheelDirection> wheelDirection = NirSpecTemplateFieldFactory.makeWheelDirectionField(this);
    CosiConstrainedSelection<NirSpecInstrument.NirSpecMechanism> mechanism = NirSpecTemplateFieldFactory.makeMechanismField(this);
    CosiConstrainedInt rotations = NirSpecTemplateFieldFactory.makeNumberOfRotationsField(this);
    
    public NirSpecFilterGratingWheelTestTemplate(String name) {
        super(name, true);
        // All four wheel fields are registered before initialization completes, which is when the
        // rotations constraint can first act on them.
        setProperties(wheelTestType, wheelDirection, mechanism, rotations);
        Cosi.completeInitialization(this, NirSpecFilterGratingWheelTestTemplate.class);
    }

    public NirSpecInstrument.NirSpecWheelTestType getTestType() {
        return wheelTestType.get();
    }

    public String getTestTypeAsString() {
        return wheelTestType.getValueAsString();
    }

    public void setTestType(NirSpecInstrument.NirSpecWheelTestType testType) {
        wheelTestType.set(testType);
    }

    public NirSpecInstrument.NirSpecWheelDirection getDirection() {
        return wheelDirection.get();
    }

    public String getDirectionAsString() {
        return wheelDirection.getValueAsString();
    }

    public void setDirection(NirSpecInstrument.NirSpecWheelDirection direction) {
        wheelDirection.set(direction);
    }

    public NirSpecInstrument.NirSpecMechanism getMechanism() {
        return mechanism.get();
    }

    public String getMechanismAsString() {
        return mechanism.getValueAsString();
    }

    public void setMechanism(NirSpecInstrument.NirSpecMechanism mechanismNew) {
        mechanism.set(mechanismNew);
    }

    public void setNumberOfRotations(Integer numberOfRotations) {
        rotations.set(numberOfRotations);
    }

    /**
     * Parses the count from text through the field; setNumberOfRotations takes an Integer and
     * accepts null.
     */
    public void setNumberOfRotationsFromString(String numberOfRotations) {
        rotations.setValueFromString(numberOfRotations);
    }

    public Integer getNumberOfRotations() {
        return rotations.get();
    }

    public String getNumberOfRotationsAsString() {
        return rotations.getValueAsString();
    }

    // The number of rotations only applies to run-in tests.
    @CosiConstraint
    private void cosiAllowRotations() {
        // A missing test type takes the else branch, the same as any non-run-in type.
        if (getTestType() != null && getTestType() == NirSpecInstrument.NirSpecWheelTestType.RUNIN) {
            rotations.setEditable(true);
            rotations.setRequired(true);
        } else {
            // The value is cleared before the field is locked, so a stale count does not linger.
            // For example, switching from RUNIN with 3 rotations to another type leaves rotations
            // null, non-editable and not required.
            setNumberOfRotations(null);
            rotations.setEditable(false);
            rotations.setRequired(false);
        }
    }

    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        // A new calculator is built on each call, with no arguments taken from the template.
        return new NirSpecFilterGratingWheelTestDvc();
    }
}
