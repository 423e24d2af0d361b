/*
 * Default form of the angular velocity window. isDefaultWindow reports true, a Cosi constraint
 * locks every field except the velocity, and the nested tree rules refuse deletion. The static
 * block registers those rules for this class with TinaDocumentTreeNode when the class loads.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public final class JwstDefaultAngularVelocityWindow extends JwstAngularVelocityWindow {

	static {
		TinaDocumentTreeNode.registerAdapter(JwstDefaultAngularVelocityWindowTreeRules.class, JwstDefaultAngularVelocityWindow.class);
	}

	public JwstDefaultAngularVelocityWindow(String withinString, String condition, String velocity, String tolerance) {
		super(withinString, condition, velocity, tolerance);
		Cosi.completeInitialization(this, JwstDefaultAngularVelocityWindow.class);
	}

	public JwstDefaultAngularVelocityWindow() {
		Cosi.completeInitialization(this, JwstDefaultAngularVelocityWindow.class);
	}

	@Override
	public boolean isDefaultWindow() {
		return true;
	}

	//
	// Constraints
	//
	@CosiConstraint(priority = 40)
	protected void setFieldEditability() {
		// Within, both objects, observer and condition become read-only, while velocity is
		// explicitly kept editable.
		fWithin.setEditable(false);
		fObject1.setEditable(false);
		fObject2.setEditable(false);
		fObserver.setEditable(false);
		fCondition.setEditable(false);
		fVelocity.setEditable(true);
	}

	//
	// Tree Rules
	//
	public static class JwstDefaultAngularVelocityWindowTreeRules extends AbstractTinaDocumentElementTreeRules<JwstDefaultAngularVelocityWindow> {

		@Override
		public boolean isDeleteAcceptable() {
			// Returning false stops a default velocity window from being deleted through the
			// document tree.
			return false;
		}
	}
}
