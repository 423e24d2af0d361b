/*
 * Wraps one optional Double focus offset as a document element. The offset lives in a
 * Cosi-constrained field that can be read or written as a Double, or set by parsing text. The
 * static block registers the default JWST form builder for this class.
 */
package edu.belsavel.jwst.apt.model.template.fgs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;

import org.jdom.Element;

public class FgsFocusDelta extends AbstractTinaDocumentElement {

	/**
	 * Created by the field factory with this element as owner during field initialization, so it
	 * already exists when the constructor lists it as the only property.
	 */
	CosiConstrainedDouble delta = FgsTemplateFieldFactory.makeFgsFocusDeltaField(this);
	
	static {
		FormFactory.registerFormBuilder(FgsFocusDelta.class, new DefaultJwstFormBuilder());
	}

	public FgsFocusDelta() {
	    setProperties(new TinaField[]{delta});
		Cosi.completeInitialization(this, FgsFocusDelta.class);
	}

	@Override
	public String getTypeName() {
		return "Fgs Focus Delta";
	}

	@Override
	public Element getDomElement() {
		throw new UnsupportedOperationException("This method has not been implemented.");
	}
	
	public Double getDelta() {
		return delta.get();
	}
	
	public String getDeltaAsString() {
		return delta.getValueAsString();
	}
	
	public void setDelta(Double aValue) {
		delta.set(aValue);
	}
	
	public void setDelta(String aValue) {
		delta.setValueFromString(aValue);
	}



}
