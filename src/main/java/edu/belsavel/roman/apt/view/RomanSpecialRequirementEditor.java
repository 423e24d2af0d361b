/*
 * Popup cell editor for a special requirement, whose dialog title is the GUI name looked up from
 * the requirement's class.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirementContainer;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.table.TinaPopupCellEditor;

import java.util.Optional;

public class RomanSpecialRequirementEditor extends TinaPopupCellEditor {

	public RomanSpecialRequirementEditor(TinaActionPerformer parentForm) {
		super(parentForm);

		Cosi.completeInitialization(this, RomanSpecialRequirementEditor.class);
	}

	@Override
	protected String getDialogTitle() {
		// With assertions enabled a null element fails this check; without them the cast of null
		// succeeds and the title falls back to "Special Requirement".
		assert fDocumentElement.get() instanceof RomanSpecialRequirement;
		return Optional.ofNullable((RomanSpecialRequirement) fDocumentElement.get()).map(requirement -> requirement.getClass())
				.map(c -> RomanSpecialRequirementContainer.getRequirementGuiName(c))
				.orElse("Special Requirement");
	}
}
