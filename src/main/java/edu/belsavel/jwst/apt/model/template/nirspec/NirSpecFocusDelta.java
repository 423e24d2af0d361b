/*
 * Holds a single constrained integer, the focus delta, with typed and string accessors, and
 * registers the default JWST form builder for itself. The field is the only property, and Cosi
 * initialization runs once it is set. toString returns a fixed label rather than the value.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;

import org.jdom2.Element;

public class NirSpecFocusDelta extends AbstractTinaDocumentElement {

// Delta. ===================================================================

    CosiConstrainedInt delta = NirSpecTemplateFieldFactory.makeNirSpecFocusDeltaField(this);
    static {
        FormFactory.registerFormBuilder(NirSpecFocusDelta.class, new DefaultJwstFormBuilder<>());
    }

    public NirSpecFocusDelta() {
        setProperties(new TinaField[]{delta});
        Cosi.completeInitialization(this, NirSpecFocusDelta.class);
    }

    @Override
    public String getTypeName() {
        return "NirSpec Focus Delta";
    }

    public Element getDomElement() {
        // Always throws, so this element produces no JDOM output through this method.
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    public Integer getDelta() { return delta.get(); }

    public String getDeltaAsString() {
        return this.delta.getValueAsString();
    }

    public void setDelta(Integer aDelta) {
        delta.set(aDelta);
    }

    public void setDeltaFromString(String aDelta) {
        delta.setValueFromString(aDelta);
    }

    @Override
    public String toString() { return "Focus Delta"; }

}
