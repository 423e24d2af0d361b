/*
 * Schedulability description that also carries a list of roll ranges. It stores the caller's array
 * as given and hands out copies from getRollRange. Its text form adds the roll-range keyword line
 * to the parent's output.
 */
package edu.belsavel.apt.hst.hst.rps2.casmdescriptions;

import edu.belsavel.hst.rps2.casmdescriptions.DisplayValue;
import edu.belsavel.hst.rps2.casmdescriptions.OrientRelatedSchedulabilityDescription;
import edu.belsavel.hst.rps2.casmdescriptions.OrientRelatedSchedulabilityDescriptionForm;

public class DefaultOrientRelatedSchedulabilityDescription
	extends DefaultSchedulabilityDescription
	implements OrientRelatedSchedulabilityDescription
{
	private RollRange[] fRanges = null;

	public DefaultOrientRelatedSchedulabilityDescription(
			String[] comments,
			java.lang.String constraint,
			YN constraintCalculated,
			DisplayValue display,
			java.lang.String printName,
			Pcf suitability,
			RollRange[] rollRanges)
	{
		super(comments, constraint, constraintCalculated, display, printName, suitability);
		fRanges = rollRanges;
	}

	public final RollRange[] getRollRange() {
		RollRange[] toReturn = new RollRange[fRanges.length];
		for (int i = 0; i < fRanges.length; i++) {
			toReturn[i] = fRanges[i];
		}
		return toReturn;
	}

	// Display
	public String toString() {
		String toReturn = super.toString()
			+ System.getProperty("line.separator")
			+ "\t :"
			+ OrientRelatedSchedulabilityDescriptionForm.ROLL_RANGE_FORM_PARAMETER_NAME;
		// With an empty array only the keyword is printed; otherwise the ranges follow, separated
		// by commas, for example " r1, r2".
		if (fRanges.length > 0) {
			toReturn += " " + fRanges[0];
		}
		for (int i = 1; i < fRanges.length; i++) {
			toReturn += ", " + fRanges[i];
		}
		return toReturn;
	}
}
