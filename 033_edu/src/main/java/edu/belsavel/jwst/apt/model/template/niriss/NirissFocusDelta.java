/*
 * Holds one relative focus shift as a constrained double field, readable and writable either as a
 * Double or from a string. It is the element type of the focus template's relative-position
 * container. Its DOM export always throws, and a static block registers a default JWST form
 * builder.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import static edu.belsavel.jwst.apt.model.template.niriss.NirissTemplateFieldFactory.makeNirissFocusDeltaField;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;

import org.jdom2.Element;

/**
 * Represents a single relative focus position shift, used in a sequence
 * of NirissFocusDeltas.
 *
 */
public class NirissFocusDelta extends AbstractTinaDocumentElement {

    /**
     * Package-private, so it is reachable from other classes in the same package.
     */
    CosiConstrainedDouble delta = makeNirissFocusDeltaField(this);

    public NirissFocusDelta() {
        this.setProperties(delta);
        Cosi.completeInitialization(this, NirissFocusDelta.class);
    }

    @Override
    public String getTypeName() {
        return "Niriss Focus Delta";
    }

    @Override
    public Element getDomElement() {
        // Any call throws, so this element cannot be written out through this method.
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    public Double getDelta() {
        return delta.get();
    }

    public String getDeltaAsString() {
        return delta.getValueAsString();
    }

    public void setDelta(Double delta) {
        this.delta.set(delta);
    }

    /**
     * This overload parses text through the field's own string conversion rather than taking a
     * Double.
     */
    public void setDelta(String delta) {
        this.delta.setValueFromString(delta);
    }

    static {
        FormFactory.registerFormBuilder(NirissFocusDelta.class, new DefaultJwstFormBuilder<NirissFocusDelta>());
    }
}
