/*
 * Exposes the plans currently selected in a shared PlanSelection to the timing form. It keeps no
 * state of its own, so both context callbacks do nothing.
 */
package edu.belsavel.mptui.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.view.TimingDisplayFormBuilder;
import edu.belsavel.tina.form.FormFactory;

import java.util.List;

public class TimingDisplay extends MptUIModelImpl {

	static {
		FormFactory.registerFormBuilder(TimingDisplay.class, new TimingDisplayFormBuilder());
	}

	private final PlanSelection fPlanSelection;

	public TimingDisplay(PlanSelection planSelection) {
		fPlanSelection = planSelection;
		Cosi.completeInitialization(this, TimingDisplay.class);
	}

	/**
	 * Reads the selection on every call, so the result always reflects the current selection, with
	 * nothing cached here.
	 */
	public List<Plan> getPlans() {
		return fPlanSelection.getSelectedPlans();
	}

	@Override
	public void updateOnNullContext() {
	}

	@Override
	public void updateFromContext(MptUIContext context) {
	}

}
