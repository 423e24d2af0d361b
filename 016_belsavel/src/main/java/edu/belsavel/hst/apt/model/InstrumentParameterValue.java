/*
 * Holds the value of one instrument optional parameter as a constrained string, with a range label
 * set from outside; the type name given at construction decides whether an empty selection or a
 * free "other" value is accepted.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaDocumentElement;

public class InstrumentParameterValue extends ConstrainedString
{
	public static enum Type
	{
		numeric, string, both
	}

	private String fLabel = null;
	private Type fType = null;

	public InstrumentParameterValue(TinaDocumentElement container, String name, String typeName)
	{
		super(container, name, null);
		// Any name other than numeric, string or both makes valueOf throw
		// IllegalArgumentException.
		fType = Type.valueOf(typeName);
		setAllowsNoSelection(fType == Type.string);
		setAllowsOther(fType != Type.string);
	}

	public void setLabel(String label)
	{
		fLabel = label;
	}

	public String getLabel()
	{
		return fLabel;
	}

	public Type getType()
	{
		return fType;
	}

	protected boolean valueIsValidRequiredValue(String newValue)
	{
		// Null or empty is rejected only when the field is required.
		return !fIsRequired || (newValue != null && !"".equals(newValue));
	}
}
