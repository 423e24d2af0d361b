/*
 * Holds one NIRISS relative focus position: a single double-valued delta that is the element's
 * only property. It can be read or written as a Double or as a string.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;

import org.jdom2.Element;

public class NirissFocusDelta extends AbstractTinaDocumentElement {

    /**
     * Package-visible field built by the shared NIRISS field factory, with this element as its
     * owner.
     */
    CosiConstrainedDouble delta = NirissTemplateFieldFactory.makeNirissFocusDeltaField(this);

    static {
        FormFactory.registerFormBuilder(NirissFocusDelta.class, new DefaultJwstFormBuilder<NirissFocusDelta>());
    }

    public NirissFocusDelta() {
        // The delta is made the only property before initialization completes.
        setProperties(new TinaField[]{delta});
        Cosi.completeInitialization(this, NirissFocusDelta.class);
    }

    @Override
    public String getTypeName() {
        return "Niriss Focus Delta";
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    //Begin Getters and Setters
    public Double getDelta() {
        return delta.get();
    }

    public String getDeltaAsString (){
        return delta.getValueAsString();
    }

    public void setDelta(Double aDelta) {
        delta.set(aDelta);
    }

        /**
         * String overload: the field itself turns the text into a value through
         * setValueFromString.
         */
        public void setDelta(String aDelta) {
        delta.setValueFromString(aDelta);
    }


    // End Getters and Setters
}
