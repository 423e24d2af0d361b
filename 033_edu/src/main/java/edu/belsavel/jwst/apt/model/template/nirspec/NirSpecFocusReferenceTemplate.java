/*
 * Defines a NIRSpec template that holds two constrained-selection fields: a focus direction and a
 * focus position. NirSpecTemplateFieldFactory builds both fields with this template as their
 * owner. The constructor registers them as the template's properties and then completes CoSI
 * initialization. Each getter and setter passes straight through to its field. The data volume
 * calculator is a fresh NirSpecFocusRefDvc that is given none of these values.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecFocusRefTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.NirSpecFocusRefDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

public class NirSpecFocusReferenceTemplate extends NirSpecTemplate {

    /**
     * Both selections are created during field initialization, before the constructor body runs,
     * so they already exist when setProperties lists them.
     */
    CosiConstrainedSelection<NirSpecInstrument.NirSpecFocusDirection> focusDirection = NirSpecTemplateFieldFactory.makeFocusDirectionField(this);
    CosiConstrainedSelection<NirSpecInstrument.NirSpecPosition> focusPosition = NirSpecTemplateFieldFactory.makeFocusPositionField(this);

    static {FormFactory.registerFormBuilder(NirSpecFocusReferenceTemplate.class, new NirSpecFocusRefTemplateFormBuilder());}

    public NirSpecFocusReferenceTemplate(String templateLabel) {
        super(templateLabel, true);
        setProperties(new TinaField[] {focusDirection, focusPosition});
        // Called last, once both fields are registered as properties, so CoSI initialization sees
        // the complete field set.
        Cosi.completeInitialization(this, NirSpecFocusReferenceTemplate.class);
    }

    public NirSpecInstrument.NirSpecFocusDirection getDirection() {
        return focusDirection.get();
    }

    public String getDirectionAsString() {

        return focusDirection.getValueAsString();
    }

    public void setDirection(NirSpecInstrument.NirSpecFocusDirection direction) {
        focusDirection.set(direction);
    }

    public NirSpecInstrument.NirSpecPosition getPosition() {
        return focusPosition.get();
    }

    public String getPositionAsString() {

        return focusPosition.getValueAsString();
    }

    public void setPosition(NirSpecInstrument.NirSpecPosition position) {
        focusPosition.set(position);
    }

    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        // A new calculator is built on every call with no arguments, so the direction and position
        // set on this template are not passed to it.
        return new NirSpecFocusRefDvc();
    }

}
