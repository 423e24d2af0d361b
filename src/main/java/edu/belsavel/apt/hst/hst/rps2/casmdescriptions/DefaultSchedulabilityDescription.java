/*
 * Holds the six values of one schedulability description form. The constructor sets them and they
 * are only read afterwards, since there are no setters. getPrintString renders the print name and
 * comments as a one-line label. toString renders the form text: the form name, then one " :NAME
 * value" line per parameter, with names taken from SchedulabilityDescriptionForm and the display
 * last, only when present. The comments must not be null, because getComments, getPrintString and
 * toString all read the array's length or elements.
 */
package edu.belsavel.apt.hst.hst.rps2.casmdescriptions;

import edu.belsavel.hst.rps2.casmdescriptions.DisplayValue;

/**
 * The values of one schedulability description, as read from its form.
 */
public class DefaultSchedulabilityDescription implements SchedulabilityDescription
{
	private String[] fComments = null;
	private String fConstraint = null;
	private YN fConstraintCalculated = null;
	private DisplayValue fDisplay = null;
	private String fPrintName = null;
	private Pcf fSuitability = null;

	/**
	 * The caller's comments array is stored, not copied, so later changes the caller makes to it
	 * show in getPrintString and toString.
	 */
	public DefaultSchedulabilityDescription(
			String[] comments,
			java.lang.String constraint,
			YN constraintCalculated,
			DisplayValue display,
			java.lang.String printName,
			Pcf suitability)
	{
		fComments = comments;
		fConstraint = constraint;
		fConstraintCalculated = constraintCalculated;
		fDisplay = display;
		fPrintName = printName;
		fSuitability = suitability;
	}

	public final String[] getComments() {
		// Returns a new array each call, so a caller changing it leaves this description
		// unchanged.
		return fComments.clone();
	}

	public final String getConstraint() {
		return fConstraint;
	}

	public final YN getConstraintCalculated() {
		return fConstraintCalculated;
	}

	public final DisplayValue getDisplay() {
		return fDisplay;
	}

	public final String getPrintName() {
		return fPrintName;
	}

	/**
	 * The print name followed by the comments, e.g. "Guide Stars: first comment second comment".
	 */
	public String getPrintString() {
		// With no comments there is no trailing space: "Guide Stars:". With comments, a single
		// space follows the colon.
		return fPrintName + ":" + (fComments.length > 0 ? " " + String.join(" ", fComments) : "");
	}

	public final Pcf getSuitability() {
		return fSuitability;
	}

	// Display
	public String toString() {
		// Lines end with the platform's line.separator, so the text differs between systems.
		// Values are written with their own toString, and a null field prints as "null".
		String toReturn = SchedulabilityDescriptionForm.FORM_NAME
			+ System.getProperty("line.separator")
			+ "\t :" + SchedulabilityDescriptionForm.CONSTRAINT_FORM_PARAMETER_NAME + " " + fConstraint
			+ System.getProperty("line.separator")
			+ "\t :" + SchedulabilityDescriptionForm.SUITABILITY_FORM_PARAMETER_NAME + " " + fSuitability
			+ System.getProperty("line.separator")
			+ "\t :" + SchedulabilityDescriptionForm.CONSTRAINT_CALCULATED_FORM_PARAMETER_NAME + " " + fConstraintCalculated
			+ System.getProperty("line.separator")
			+ "\t :" + SchedulabilityDescriptionForm.PRINT_NAME_FORM_PARAMETER_NAME + " " + fPrintName
			+ System.getProperty("line.separator")
			+ "\t :" + SchedulabilityDescriptionForm.COMMENTS_FORM_PARAMETER_NAME;
		// Each comment is preceded by one space on the comments line; with none, the line ends at
		// the parameter name.
		for (int i = 0; i < fComments.length; i++) {
			toReturn += " " + fComments[i];
		}
		// Display is optional in the form, so it is printed only when there is one.
		if (fDisplay != null) {
			toReturn += System.getProperty("line.separator")
				+ "\t :" + SchedulabilityDescriptionForm.DISPLAY_FORM_PARAMETER_NAME + " " + fDisplay;
		}
		return toReturn;
	}
}
