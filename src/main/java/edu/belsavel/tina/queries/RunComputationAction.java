/*
 * Base for Swing actions whose icon and name follow a computation: subclasses report the stage and
 * name, and the two constraint methods copy them into the action's SMALL_ICON and NAME.
 */
package edu.belsavel.tina.queries;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.tina.TinaConstants;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public abstract class RunComputationAction extends AbstractAction {

	public RunComputationAction() {
		super();
		Cosi.completeInitialization(this, RunComputationAction.class);
	}

	public abstract TinaComputation.Stage getComputationStage();

	public abstract String getName();

	@Override
	public abstract void actionPerformed(ActionEvent iEvent);


	@CosiConstraint
	private void updateIcon() {
		ImageIcon lIcon = TinaConstants.NONEICON;
		// Only IN_PROGRESS shows the loading icon; NOT_STARTED and COMPLETE keep NONEICON.
		switch (getComputationStage()) {
			case IN_PROGRESS:
				lIcon = TinaConstants.ASYNC_LOADING;
				break;
			default:
		}

		this.putValue(Action.SMALL_ICON, lIcon);
	}

	@CosiConstraint
	private final void updateName() {
		this.putValue(Action.NAME, getName());
	}

}
