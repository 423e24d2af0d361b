/*
 * Lays out the plans tab as four titled sections in a fixed order: plan selection, pointings,
 * targets and timing. Each section is filled by appending the sub-form of the matching part of the
 * tab's model. The form is rebuilt whenever a model is present.
 */
package edu.belsavel.mptui.view;

import edu.belsavel.mptui.model.PlansTabModel;
import edu.belsavel.tina.form.TinaFormBuilder;

public class PlansTabFormBuilder extends TinaFormBuilder<PlansTabModel> {

	private MptUi fMptUI;

	@Override
	protected String getColumnSpec() {
		return "right:max(85dlu;pref), 5dlu," +
				"left:max(80dlu;pref), 3dlu, left:max(10dlu;pref), 3dlu, left:max(10dlu;pref):grow";
	}

	public MptUi getMptUI() {
		return fMptUI;
	}

	@Override
	protected void appendEditors() {
		appendSeparatorSameColumnSpec("Plan Selection");
		appendForm(getFormModel().getPlanSelectionModel(), -1000);

		appendSeparatorSameColumnSpec("Pointings");
		appendForm(getFormModel().getPointingsModel(), -1000);

		appendSeparatorSameColumnSpec("Targets");
		appendForm(getFormModel().getTargetsModel(), -1000);

		appendSeparatorSameColumnSpec("Timing");
		appendForm(getFormModel().getTimingModel(), -1000);

		nextLine();
	}

	@Override
	protected boolean shouldRebuildForm() {
		if (getFormModel() != null) {
			return true;
		}
		return false;
	}

}
