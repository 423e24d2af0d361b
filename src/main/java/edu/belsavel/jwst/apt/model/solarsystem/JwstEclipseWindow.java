/*
 * An eclipse window for JWST. Both constructors attach the eclipse help tag to the within field
 * and set the observer to "JWST". Formatted output uses the ECLIPSE keyword, and the standard
 * target choices are the shared common list from SolarSystemConstants.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.EclipseWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

import java.util.Collection;

public class JwstEclipseWindow extends EclipseWindow {

	public JwstEclipseWindow() {
		fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_ECLIPSE);
		setObserverFromString("JWST");
		Cosi.completeInitialization(this, JwstEclipseWindow.class);
	}

	public JwstEclipseWindow(String within, SolarSystemTarget primary, String observer) {
		super(within, primary, observer);
		fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_ECLIPSE);
		// This runs after super, so the observer passed to the three-argument constructor is
		// always replaced with "JWST".
		setObserverFromString("JWST");
		Cosi.completeInitialization(this, JwstEclipseWindow.class);
	}


	@Override
	protected String getFormattedString(boolean forTooltip) {
		return getFormattedCommand("ECLIPSE", forTooltip);
	}

	@Override
	public Collection<SolarSystemTargetsChoice> getStdTargets() {
		return SolarSystemConstants.fCommonStdTargets;
	}
}
