/*
 * Abstract observing window for a radial-velocity constraint between two solar-system objects,
 * compared through a condition against a velocity value. Both constructors append the object,
 * condition and velocity fields to the properties inherited from the condition-window superclass,
 * and the second also fills them from strings. initializeFromDom and initializeDomElement map the
 * fields to the attributes Object1, Object2, Condition and Velocity. getFormattedCommand builds
 * readable command text, and isWindowSimilar matches windows on the same object pair whose
 * conditions form a min/max pair.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetChooser;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.util.ArrayUtils;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class RadialVelocityWindow extends ObservingWindowSpecWithCondition {

	/**
	 * Both object choosers are required; fCondition is inherited from the superclass.
	 */
	protected SolarSystemTargetChooser fObject1 = SolarSystemTargetChooser.builder(this, "Object 1", true).build();
	protected SolarSystemTargetChooser fObject2 = SolarSystemTargetChooser.builder(this, "Object 2", true).build();
	protected CosiConstrainedDouble fVelocity = new CosiConstrainedDouble(this, "Velocity (km/sec)", true, null, null);

	// -------------------------------------------------------------------------

	public RadialVelocityWindow(String[] clearNotifyFields) {
		super(clearNotifyFields);
		setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[][]{{fObject1, fObject2, fCondition, fVelocity}}));
		Cosi.completeInitialization(this, RadialVelocityWindow.class);
	}

	// -------------------------------------------------------------------------

	public RadialVelocityWindow(String object1, String object2, String cond, String velocity, String[] clearNotifyFields) {
		// The condition goes to the superclass constructor; the object and velocity fields are
		// filled only after setProperties, and completeInitialization still comes last.
		super(clearNotifyFields, cond);
		setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[][]{{fObject1, fObject2, fCondition, fVelocity}}));

		fObject1.setValueFromString(object1);
		fObject2.setValueFromString(object2);
		fVelocity.setValueFromString(velocity);
		Cosi.completeInitialization(this, RadialVelocityWindow.class);
	}

	// -------------------------------------------------------------------------

	@Override
	public String getType() {
		return "RadialVelocity";
	}

	//--------------------------------------------------------------------------

	public String getObject1(boolean mossTargetName) {
		// Returns null when unset so that isWindowSimilar can reject incomplete windows; the flag
		// chooses the MOSS name or the plain target name.
		if (fObject1.isSpecified() == false)
		{
			return null;
		}
		return mossTargetName ? fObject1.getMossTargetName() : fObject1.getTargetName();
	}

	/**
	 * Same rule as getObject1, applied to the second object.
	 */
	public String getObject2(boolean moss) {
		if (fObject2.isSpecified() == false)
		{
			return null;
		}
		return moss ? fObject2.getMossTargetName() : fObject2.getTargetName();
	}

	public Double getRadialVelocity() {
		return fVelocity.get();
	}

	// -------------------------------------------------------------------------

	public String getObject1AsString() {
		return fObject1.getValueAsString();
	}

	public void setObject1FromString(String obj1) {
		fObject1.setValueFromString(obj1);
	}

	public String getObject2AsString() {
		return fObject2.getValueAsString();
	}

	public void setObject2FromString(String obj2) {
		fObject2.setValueFromString(obj2);
	}

	public String getVelocityAsString() {
		return fVelocity.getValueAsString();
	}

	public void setVelocityFromString(String velocity) {
		fVelocity.setValueFromString(velocity);
	}

	// -------------------------------------------------------------------------

	@Override
	public void initializeFromDom(Element rvWindowNode) {
		// Needs a non-null node, since getAttribute is called on it without a check; absent
		// attributes leave their fields unchanged.
		super.initializeFromDom(rvWindowNode);

		Attribute a;
		if ((a = rvWindowNode.getAttribute("Object1")) != null) {
			fObject1.setValueFromString(a.getValue());
		}
		if ((a = rvWindowNode.getAttribute("Object2")) != null) {
			fObject2.setValueFromString(a.getValue());
		}
		if ((a = rvWindowNode.getAttribute("Condition")) != null) {
			// The condition is set from the raw attribute string through setValue.
			fCondition.setValue(a.getValue());
		}
		if ((a = rvWindowNode.getAttribute("Velocity")) != null) {
			fVelocity.setValueFromString(a.getValue());
		}
	}

	// -------------------------------------------------------------------------

	@Override
	public void initializeDomElement(Element rvElem) {
		super.initializeDomElement(rvElem);
		// All four attributes are written unconditionally, whether or not the fields are set.
		rvElem.setAttribute("Object1", fObject1.getValueAsString());
		rvElem.setAttribute("Object2", fObject2.getValueAsString());
		rvElem.setAttribute("Condition", fCondition.getValueAsString());
		rvElem.setAttribute("Velocity", fVelocity.getValueAsString());
	}

	// -------------------------------------------------------------------------

	// return a human friendly string that represents
	// a radial velocity window
	protected String getFormattedCommand(String type, boolean isMOSSObj) {
		// Unset values are replaced by placeholders; for example, with no condition and a velocity
		// of 5 in non-MOSS mode, the text ends in <Condition> 5.0.
		StringBuffer result = new StringBuffer(getCommandPrefix() + type);
		result.append(" ");
		result.append(getObjectName(fObject1, "<Object 1>"));
		result.append(" ");
		result.append(getObjectName(fObject2, "<Object 2>"));
		result.append(" ");
		result.append((fCondition.getValue() == null)
			? "<Condition>" : fCondition.getValueAsString());
		result.append(" ");
		// MOSS mode uses the field's own string form; otherwise Double.toString is used.
		result.append((fVelocity.getValue() == null)
			? "<Velocity>" : (isMOSSObj ? fVelocity.getValueAsString() : ((Double) fVelocity.getValue()).toString()));
		return result.toString();
	}

	@Override
	public boolean isWindowSimilar(ObservingWindowSpec window) {
		// A window of any other type is never similar.
		if (!(window instanceof RadialVelocityWindow)) {
			return false;
		}
		RadialVelocityWindow newWindow = (RadialVelocityWindow) window;
		// Needs this window's MOSS object names to be non-null and equal to the other window's,
		// conditions that isMinMaxPair accepts (the other window's is passed first), and both
		// velocities set; the velocity values themselves are not compared.
		return getObject1(true) != null
				&& getObject1(true).equals(newWindow.getObject1(true))
				&& getObject2(true) != null
				&& getObject2(true).equals(newWindow.getObject2(true))
				&& isMinMaxPair(newWindow.getCondition(), getCondition()) && getRadialVelocity() != null && newWindow
						.getRadialVelocity() != null;
	}
}
