/*
 * Holds a single focus delta value as a Tina document element shown with the default JWST form.
 * The constructor registers the field as the only property and then completes Cosi initialization.
 * The accessors read and write that field as a Double or as text.
 */
package edu.belsavel.jwst.apt.model.template.fgs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;

import org.jdom2.Element;

public class FgsFocusDelta extends AbstractTinaDocumentElement {

    static {
        FormFactory.registerFormBuilder(FgsFocusDelta.class, new DefaultJwstFormBuilder<>());
    }

    CosiConstrainedDouble delta = FgsTemplateFieldFactory.makeFgsFocusDeltaField(this);

    public FgsFocusDelta() {
        setProperties(delta);
        Cosi.completeInitialization(this, FgsFocusDelta.class);
    }

    @Override
    public String getTypeName() {
        return "Fgs Focus Delta";
    }


    public Element getDomElement() {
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
     * Parses text into the field. A bare null argument to setDelta matches both this and the
     * Double overload, so it does not compile without a cast.
     */
    public void setDelta(String delta) {
        this.delta.setValueFromString((delta));
    }

}
