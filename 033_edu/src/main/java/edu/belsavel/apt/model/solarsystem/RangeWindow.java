/*
 * Abstract observing window for a distance constraint between two solar-system objects, expressed
 * as a condition against a distance in AU. Both constructors append the object, condition and
 * distance fields to the inherited properties, and the five-argument form also fills them from
 * strings. initializeFromDom and initializeDomElement map the fields to the attributes Object1,
 * Object2, Condition and Distance. getFormattedCommand renders readable text with placeholders for
 * gaps, and isWindowSimilar pairs windows on the same objects with complementary conditions.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetChooser;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.util.ArrayUtils;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class RangeWindow extends ObservingWindowSpecWithCondition {

	/**
	 * Both object choosers are required; fCondition comes from the superclass.
	 */
	protected SolarSystemTargetChooser fObject1 = SolarSystemTargetChooser.builder(this, "Object 1", true).build();
	protected SolarSystemTargetChooser fObject2 = SolarSystemTargetChooser.builder(this, "Object 2", true).build();
	/**
	 * The distance has no bounds, so any double is accepted.
	 */
	protected CosiConstrainedDouble fDistance = new CosiConstrainedDouble(this, "Distance (AU)", true, null, null);

	// -------------------------------------------------------------------------

	public RangeWindow(String[] clearNotifyFields) {
		super(clearNotifyFields);
		setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[][]{{fObject1, fObject2, fCondition, fDistance}}));
		Cosi.completeInitialization(this, RangeWindow.class);
	}

	public RangeWindow(String obj1, String obj2, String cond, String distance, String[] clearNotifyFields) {
		// The superclass takes the condition; the remaining fields are set after they are
		// registered, before completeInitialization.
		super(clearNotifyFields, cond);
		setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[][]{{fObject1, fObject2, fCondition, fDistance}}));

		fObject1.setValueFromString(obj1);
		fObject2.setValueFromString(obj2);
		fDistance.setValueFromString(distance);
		Cosi.completeInitialization(this, RangeWindow.class);
	}

	// -------------------------------------------------------------------------

	@Override
	public String getType() {
		return "Range";
	}

	// -------------------------------------------------------------------------

	public String getObject1(boolean moss) {
		// Null signals an unset object; the flag chooses the MOSS or plain target name.
		if (fObject1.isSpecified() == false)
		{
			return null;
		}
		return moss ? fObject1.getMossTargetName() : fObject1.getTargetName();
	}

	// -------------------------------------------------------------------------

	public String getObject2(boolean moss) {
		// Same rule as getObject1, applied to the second object.
		if (fObject2.isSpecified() == false)
		{
			return null;
		}
		return moss ? fObject2.getMossTargetName() : fObject2.getTargetName();
	}

	// -------------------------------------------------------------------------

	public Double getDistance() {
		return fDistance.get();
	}

	// -------------------------------------------------------------------------

	public String getObject1AsString() {
		return fObject1.getValueAsString();
	}

	public void setObject1FromString(String obj1) {
		fObject1.setValueFromString(obj1);
	}

	// -------------------------------------------------------------------------

	public String getObject2AsString() {
		return fObject2.getValueAsString();
	}

	public void setObject2FromString(String obj2) {
		fObject2.setValueFromString(obj2);
	}

	// -------------------------------------------------------------------------

	public String getDistanceAsString() {
		return fDistance.getValueAsString();
	}

	public void setDistanceFromString(String dist) {
		fDistance.setValueFromString(dist);
	}

	// -------------------------------------------------------------------------

	@Override
	public void initializeFromDom(Element rangeWindowNode) {
		// The superclass reads its part first; the node must be non-null, and attributes that are
		// absent keep their current values.
		super.initializeFromDom(rangeWindowNode);

		Attribute a;
		if ((a = rangeWindowNode.getAttribute("Object1")) != null) {
			fObject1.setValueFromString(a.getValue());
		}
		if ((a = rangeWindowNode.getAttribute("Object2")) != null) {
			fObject2.setValueFromString(a.getValue());
		}
		if ((a = rangeWindowNode.getAttribute("Condition")) != null) {
			// The condition is parsed from the attribute text here, through setValueFromString.
			fCondition.setValueFromString(a.getValue());
		}
		if ((a = rangeWindowNode.getAttribute("Distance")) != null) {
			fDistance.setValueFromString(a.getValue());
		}
	}

	// -------------------------------------------------------------------------

	@Override
	public void initializeDomElement(Element rangeElem) {
		super.initializeDomElement(rangeElem);
		// Every attribute is written, even for fields that are unset.
		rangeElem.setAttribute("Object1", fObject1.getValueAsString());
		rangeElem.setAttribute("Object2", fObject2.getValueAsString());
		rangeElem.setAttribute("Condition", fCondition.getValueAsString());
		rangeElem.setAttribute("Distance", fDistance.getValueAsString());
	}

	// -------------------------------------------------------------------------

	/***
	 * Return a human friendly string that represents a range window
	 */
	protected String getFormattedCommand(String type, boolean moss) {
		// For example, type D with both objects and the condition set and a distance of 1.5 in
		// non-MOSS mode ends in 1.5; a missing distance shows <Distance>.
		StringBuffer result = new StringBuffer(getCommandPrefix() + type);
		result.append(" ");
		result.append(getObjectName(fObject1, "<Object 1>"));
		result.append(" ");
		result.append(getObjectName(fObject2, "<Object 2>"));
		result.append(" ");
		result.append((fCondition.getValue() == null) ? "<Condition>" : fCondition.getValueAsString());
		result.append(" ");
		// MOSS mode keeps the field's string form; otherwise Double.toString gives a value such as
		// 1.5.
		result.append((fDistance.getValue() == null) ? "<Distance>" : (moss ? fDistance.getValueAsString() : ((Double) fDistance.getValue()).toString()));
		return result.toString();
	}

	@Override
	public boolean isWindowSimilar(ObservingWindowSpec window) {
		// Only another RangeWindow can be similar.
		if (!(window instanceof RangeWindow)) {
			return false;
		}
		RangeWindow newWindow = (RangeWindow) window;
		// Needs matching non-null MOSS names for both objects, a min/max condition pair, and
		// distances set on both windows; the distances are not compared.
		return getObject1(true) != null && getObject1(true).equals(newWindow.getObject1(true)) && getObject2(true) != null
				&& getObject2(true).equals(newWindow.getObject2(true)) && isMinMaxPair(newWindow.getCondition(), getCondition()) && getDistance() != null && newWindow
						.getDistance() != null;
	}
}
