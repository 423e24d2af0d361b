/*
 * Document element holding a single integer focus delta, created by the field factory and shown
 * through the default JWST form builder. Getters and setters delegate to that constrained field,
 * with string variants that parse or format through it.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;

import org.jdom2.Element;

public class NirSpecFocusDelta extends AbstractTinaDocumentElement {
    static {
        FormFactory.registerFormBuilder(NirSpecFocusDelta.class, new DefaultJwstFormBuilder<>());
    }

    CosiConstrainedInt delta = NirSpecTemplateFieldFactory.makeNirSpecFocusDeltaField(this);

    public NirSpecFocusDelta() {
        setProperties(delta);
        Cosi.completeInitialization(this, NirSpecFocusDelta.class);

    }

    @Override
    public String getTypeName() {
        // The type name differs from the shorter display text returned by toString.
        return "NirSpec Focus Delta";
    }

    @Override
    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    public Integer getDelta() {
        return delta.get();
    }

    public String getDeltaAsString() {
        return delta.getValueAsString();
    }

    public void setDelta(Integer t) {
        delta.set(t);
    }

    /**
     * Parses the delta from text through the field; setDelta takes an Integer and accepts null.
     */
    public void setDeltaFromString(String t){
        delta.setValueFromString(t);
    }

    @Override
    public String toString() {
        return "Focus Delta";
    }
}
