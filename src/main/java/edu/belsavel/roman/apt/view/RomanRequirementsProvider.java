/*
 * Lets a Roman document element declare which special requirement classes it accepts and flag
 * every other requirement in its container with an error diagnostic.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.roman.apt.model.RomanDiagnosticText;
import edu.belsavel.roman.apt.model.RomanTinaDocumentElement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirementContainer;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.List;

public interface RomanRequirementsProvider extends RomanTinaDocumentElement {

	public RomanSpecialRequirementContainer getRequirementsContainer();

	public List<Class<? extends RomanSpecialRequirement>> getAllowedRequirements();

	/**
	 * For each requirement, the error condition is true only when ok is true and the requirement's
	 * class is not allowed, so passing false makes it false for all of them.
	 */
	public default void checkIllegalRequirements(RomanDiagnosticText diagnosticText, boolean ok) {
		getRequirementsContainer().getRequirements().forEach(req -> {
			DiagnosticManager.ensureDiagnostic(req, diagnosticText, this, Severity.ERROR, ok && !isAllowed(req), req.getRequirementNameForFormat());
		});
	}

	private boolean isAllowed(RomanSpecialRequirement req) {
		// Matches exact classes only, so a subclass of an allowed class counts as not allowed
		// unless it is listed itself.
		return getAllowedRequirements().contains(req.getClass());
	}
}
