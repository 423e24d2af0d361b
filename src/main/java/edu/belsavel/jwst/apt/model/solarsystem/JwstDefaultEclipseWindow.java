/*
 * An eclipse window that isDefaultWindow flags as default; its constructors defer to
 * JwstEclipseWindow.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;

public class JwstDefaultEclipseWindow extends JwstEclipseWindow {

	public JwstDefaultEclipseWindow() {
		Cosi.completeInitialization(this, JwstDefaultEclipseWindow.class);
	}

	/**
	 * The third argument fills the parent's observer slot, which the parent then overwrites with
	 * "JWST".
	 */
	public JwstDefaultEclipseWindow(String within, SolarSystemTarget primary, String eclipseType) {
		super(within, primary, eclipseType);
		Cosi.completeInitialization(this, JwstDefaultEclipseWindow.class);
	}

	@Override
	public boolean isDefaultWindow() {
		return true;
	}
}
