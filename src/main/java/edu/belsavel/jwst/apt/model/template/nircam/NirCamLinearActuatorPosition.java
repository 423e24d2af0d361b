/*
 * Holds the absolute step positions of three linear actuators for a focus template, addressed by
 * index 1 to 3. The getters and setters all resolve the index through getLaField. A Cosi
 * constraint checks every pair of positions through NirCamFocusTemplate.ensureLaDiag. Cloning
 * copies the values by a round trip through the file converter.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.io.NirCamFileConverter;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;

import org.jdom2.Element;

@SuppressWarnings("serial")
public class NirCamLinearActuatorPosition extends AbstractTinaDocumentElement {

	static final int MAXIMUM_STEP_DISTANCE_BETWEEN_LA = 1500;

	static {
		FormFactory.registerFormBuilder(NirCamLinearActuatorPosition.class, new DefaultJwstFormBuilder<>());
	}

	/**
	 * All three fields use the same label and differ only by the actuator number passed to the
	 * factory.
	 */
	protected final CosiConstrainedInt la1Position = NirCamTemplateFieldFactory.makeLinearActuatorStepsField(this, "Absolute Position in Steps", 1);
	protected final CosiConstrainedInt la2Position = NirCamTemplateFieldFactory.makeLinearActuatorStepsField(this, "Absolute Position in Steps", 2);
	protected final CosiConstrainedInt la3Position = NirCamTemplateFieldFactory.makeLinearActuatorStepsField(this, "Absolute Position in Steps", 3);

	/**
	 * Used for toString and is handed to the clone, so a copy refers to the same template.
	 */
	private final NirCamFocusTemplate fTemplate;

	public NirCamLinearActuatorPosition(NirCamFocusTemplate aTemplate) {
		setProperties(la1Position, la2Position, la3Position);

		fTemplate = aTemplate;

		// Called after the fields are registered and the template is stored.
		Cosi.completeInitialization(this, NirCamLinearActuatorPosition.class);
	}

	public Integer getLAPosition(int i) {
		return getLaField(i).get();
	}

	public String getLAPositionAsString(int i) {
		return getLaField(i).getValueAsString();
	}

	/**
	 * Maps index 1, 2 or 3 to its field; any other index, such as 0 or 4, throws
	 * IllegalArgumentException from every getter and setter that uses it.
	 */
	protected CosiConstrainedInt getLaField(int i) {
		switch(i) {
		case 1: return la1Position;
		case 2: return la2Position;
		case 3: return la3Position;
		default: throw new IllegalArgumentException();
		}
	}

	public void setLAPosition(int i, Integer aValue) {
		getLaField(i).set(aValue);
	}

	public void setLAPosition(int i, String aValue) {
		getLaField(i).setValueFromString(aValue);
	}

	@Override
	public String getTypeName() {
		return "Linear Actuator Position";
	}

	public Element getDomElement() {
		throw new UnsupportedOperationException();
	}

	@Override
	public NirCamLinearActuatorPosition clone() {
		// The new instance starts with fresh fields and the same template reference.
		NirCamLinearActuatorPosition laPosition = new NirCamLinearActuatorPosition(fTemplate);
		
		// The position values are copied by serializing this object to the JAXB form and reading
		// that form back into the new instance.
		NirCamFileConverter.convertToDm(NirCamFileConverter.convertToJaxb(this), laPosition);
		
		return laPosition;
	}

	@Override
	public String toString() {
		return getTypeName() + " for " + fTemplate;
	}

	/**
	 * Checks all three actuator pairs (1-2, 1-3, 2-3), so every combination is diagnosed.
	 */
	@CosiConstraint
	private void startingStepInterActuatorPositionDeltaDiag() {
		NirCamFocusTemplate.ensureLaDiag(la1Position, la2Position, this, this);
		NirCamFocusTemplate.ensureLaDiag(la1Position, la3Position, this, this);
		NirCamFocusTemplate.ensureLaDiag(la2Position, la3Position, this, this);
	}

}
