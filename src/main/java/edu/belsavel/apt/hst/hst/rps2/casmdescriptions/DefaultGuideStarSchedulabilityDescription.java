/*
 * Holds a guide-star schedulability description whose fields are stored by the orient-related
 * superclass, and rejects any constraint other than the guide-star CONSTRAINT once they are
 * stored.
 */
package edu.belsavel.apt.hst.hst.rps2.casmdescriptions;

import edu.belsavel.hst.rps2.casmdescriptions.DisplayValue;
import edu.belsavel.hst.rps2.casmdescriptions.GuideStarSchedulabilityDescription;

public class DefaultGuideStarSchedulabilityDescription
	extends DefaultOrientRelatedSchedulabilityDescription
	implements GuideStarSchedulabilityDescription
{

	public DefaultGuideStarSchedulabilityDescription(
			String[] comments,
			java.lang.String constraint,
			YN constraintCalculated,
			DisplayValue display,
			java.lang.String printName,
			Pcf suitability,
			RollRange[] rollRanges) throws CasmDescriptionException
	{

		super(comments, constraint, constraintCalculated, display, printName, suitability, rollRanges);

		// Runs after super so the stored constraint is compared against the guide-star CONSTRAINT,
		// ignoring case.
		if (!getConstraint().equalsIgnoreCase(CONSTRAINT)) {
			// The exception ends construction, so callers never get a description with any other
			// constraint.
			throw new CasmDescriptionException("Constraint must be " + CONSTRAINT);
		}
	}
}
