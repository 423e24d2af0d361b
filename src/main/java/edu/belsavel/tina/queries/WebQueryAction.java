/*
 * Starts its WebComputation's query on the controller's QueryManager when performed, and describes
 * itself by the computation's text.
 */
package edu.belsavel.tina.queries;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.form.actions.TinaAction;

public class WebQueryAction extends TinaAction {

	private final WebComputation fComputation;

	public WebQueryAction(WebComputation iComputation) {
		fComputation = iComputation;
	}

	public WebComputation getComputation() {
		return fComputation;
	}

	@Override
	public void performAction(TinaController iController) {
		// beginQuery throws unless the computation is NOT_STARTED, so performing this action twice
		// fails.
		fComputation.beginQuery(iController.getQueryManager());
	}

	@Override
	public String getActionDescription() {
		return "WebQuery for: " + fComputation;
	}

}
