/*
 * Lets the superclass build an orient-related schedulability description from the form, then
 * rebuilds it as an absolute-orient description with the same comments, constraint, display, print
 * name, suitability and roll ranges.
 */
package edu.belsavel.apt.hst.hst.rps2.casmdescriptions;

import edu.belsavel.apt.hst.hst.rps2.lispforms.Form;
import edu.belsavel.hst.rps2.casmdescriptions.OrientRelatedSchedulabilityDescription;
import edu.belsavel.hst.rps2.casmdescriptions.OrientRelatedSchedulabilityDescriptionForm;

public class AbsoluteOrientSchedulabilityDescriptionForm
	extends OrientRelatedSchedulabilityDescriptionForm
	implements AbsoluteOrientSchedulabilityDescription
{

	public AbsoluteOrientSchedulabilityDescriptionForm(Form form) throws CasmDescriptionException {
		super(form);
		// This is read only after super(form) has stored the generic description, and getRollRange
		// hands back a copy, so the replacement gets its own array holding the same RollRange
		// objects.
		OrientRelatedSchedulabilityDescription orientRelatedSchedulabilityDescription = getOrientRelatedSchedulabilityDescription();
		// Replaces the generic description built by super with the absolute-orient kind. Its
		// constructor throws CasmDescriptionException unless the constraint is "absolute-orient".
		setOrientRelatedSchedulabilityDescription(new DefaultAbsoluteOrientSchedulabilityDescription(
				orientRelatedSchedulabilityDescription.getComments(),
				orientRelatedSchedulabilityDescription.getConstraint(),
				orientRelatedSchedulabilityDescription.getConstraintCalculated(),
				orientRelatedSchedulabilityDescription.getDisplay(),
				orientRelatedSchedulabilityDescription.getPrintName(),
				orientRelatedSchedulabilityDescription.getSuitability(),
				orientRelatedSchedulabilityDescription.getRollRange()));

	}
}
