/*
 * Marks an angular separation window as a default one. Each constructor passes its arguments
 * unchanged to the parent and then calls Cosi.completeInitialization with this class, and
 * isDefaultWindow overrides the parent's answer with true.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;

public final class JwstDefaultAngularSeparationWindow extends JwstAngularSeparationWindow {

	public JwstDefaultAngularSeparationWindow(String withinString, String observerString, String object1String, String object2String,
											  String conditionString) {
		super(withinString, observerString, object1String, object2String, conditionString);
		// Called with this subclass as the argument, after the parent constructor has finished its
		// own setup.
		Cosi.completeInitialization(this, JwstDefaultAngularSeparationWindow.class);
	}

	public JwstDefaultAngularSeparationWindow(SolarSystemTarget fixedTarget, String observerString,
											  String object1String, String condition, String threshold) {
		super(fixedTarget, observerString, object1String, condition, threshold);
		Cosi.completeInitialization(this, JwstDefaultAngularSeparationWindow.class);
	}

	public JwstDefaultAngularSeparationWindow() {
		Cosi.completeInitialization(this, JwstDefaultAngularSeparationWindow.class);
	}

	@Override
	public boolean isDefaultWindow() {
		return true;
	}
}
