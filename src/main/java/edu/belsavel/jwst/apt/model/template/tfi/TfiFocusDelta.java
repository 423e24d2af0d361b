/*
 * One relative focus position for a TFI focus template. It is a single double field, built by the
 * TFI field factory, which is the element's only registered property and is read or written either
 * as a Double or as text.
 */
package edu.belsavel.jwst.apt.model.template.tfi;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;

import org.jdom.Element;

public class TfiFocusDelta extends AbstractTinaDocumentElement {

    CosiConstrainedDouble delta = TfiTemplateFieldFactory.makeTfiFocusDeltaField(this);

    static {
        // The static block runs once at class load, so every instance is shown with the default
        // JWST form builder.
        FormFactory.registerFormBuilder(TfiFocusDelta.class, new DefaultJwstFormBuilder());
    }

    public TfiFocusDelta() {
        // Set properties
        setProperties(new TinaField[] {delta});

        // Complete initialization
        Cosi.completeInitialization(this, TfiFocusDelta.class);
    }

    public String getTypeName() {
        return "Tfi Focus Delta";
    }

    @Override
    public Element getDomElement() {
        // Every call throws UnsupportedOperationException, so this element cannot be written out
        // as a DOM element.
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    public Double getDelta() {
        return delta.get();
    }

    public String getDeltaAsString() {
        return delta.getValueAsString();
    }

    public void setDelta(Double iDelta) {
        delta.set(iDelta);
    }

    /**
     * Parses the text through the field, as the string counterpart of the Double setter above.
     */
    public void setDelta(String iDelta) {
        delta.setValueFromString(iDelta);
    }

}
