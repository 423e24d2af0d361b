/*
 * Models a NIRSpec template that holds only a focus direction and a focus position. Each value
 * lives in a constrained selection field, and the getters and setters here read or write that
 * field directly. The static block registers this class's form builder when the class is
 * initialized. The constructor declares both fields as properties before it completes Cosi
 * initialization. The template reports itself as not pointed and unable to have a mosaic, and it
 * requires the no-parallel-attachments special requirement.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecFocusRefTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

public class NirSpecFocusReferenceTemplate extends NirSpecTemplate {
    /**
     * Both fields are built by the shared field factory with this template passed in. Every
     * accessor below forwards to one of them, including the string forms taken from
     * getValueAsString.
     */
    CosiConstrainedSelection<NirSpecInstrument.NirSpecFocusDirection> focusDirection = NirSpecTemplateFieldFactory.makeFocusDirectionField(this);
    CosiConstrainedSelection<NirSpecInstrument.NirSpecPosition> focusPosition = NirSpecTemplateFieldFactory.makeFocusPositionField(this);

    static {
        FormFactory.registerFormBuilder(NirSpecFocusReferenceTemplate.class, new NirSpecFocusRefTemplateFormBuilder<>());
    }

    public NirSpecFocusReferenceTemplate(String name) {
        super(name);
        setProperties(focusDirection, focusPosition);
        Cosi.completeInitialization(this, NirSpecFocusReferenceTemplate.class);
    }

    @Override
    public boolean isPointed() {
        return false;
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
    public boolean canHaveMosaic() {
        return false;
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }
}
