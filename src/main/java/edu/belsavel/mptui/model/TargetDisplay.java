/*
 * A display model bound to a PointingsDisplay. It reads nothing from the context, and when the
 * context is null it removes every SourceTde child it holds.
 */
package edu.belsavel.mptui.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.view.SourceTde;
import edu.belsavel.mptui.view.TargetDisplayFormBuilder;
import edu.belsavel.tina.form.FormFactory;

public class TargetDisplay extends MptUIModelImpl {

	private final PointingsDisplay fPointingsDisplay;

	static {
		FormFactory.registerFormBuilder(TargetDisplay.class, new TargetDisplayFormBuilder());
	}

	public TargetDisplay(PointingsDisplay pointingsDisplay) {
		fPointingsDisplay = pointingsDisplay;
		Cosi.completeInitialization(this, TargetDisplay.class);
	}

	public PointingsDisplay getPointingsDisplay() {
		return fPointingsDisplay;
	}

	@Override
	public void updateFromContext(MptUIContext context) {};

	@Override
	public void updateOnNullContext() {
		// Only SourceTde children are removed; the PointingsDisplay reference is kept.
		removeAll(SourceTde.class);
	}

}
