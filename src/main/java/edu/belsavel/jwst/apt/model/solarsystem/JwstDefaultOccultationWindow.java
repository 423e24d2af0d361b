/*
 * An occultation window flagged as default by isDefaultWindow. Both constructors end with
 * Cosi.completeInitialization for this class, after the parent's setup.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;

public final class JwstDefaultOccultationWindow extends JwstOccultationWindow {

    public JwstDefaultOccultationWindow(SolarSystemTarget fixedTarget, String withinString, String observerString) {
        super(fixedTarget, withinString, observerString);
		Cosi.completeInitialization(this, JwstDefaultOccultationWindow.class);
    }

    /**
     * The no-argument form leaves every field to the parent's no-argument constructor.
     */
    public JwstDefaultOccultationWindow() {
		Cosi.completeInitialization(this, JwstDefaultOccultationWindow.class);
    }

	@Override
	public boolean isDefaultWindow() {
		return true;
	}
}
