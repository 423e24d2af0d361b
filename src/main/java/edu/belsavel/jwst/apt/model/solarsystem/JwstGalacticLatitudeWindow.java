/*
 * A galactic latitude window specialised for JWST. The constructor fixes the observer and
 * conditions and adds help to the within field, while the overrides supply the command keyword and
 * the common list of standard targets.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.GalacticLatitudeWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

import java.util.Collection;

public class JwstGalacticLatitudeWindow extends GalacticLatitudeWindow {

	public JwstGalacticLatitudeWindow() {
		// The observer is hard-wired to "JWST", and the allowed conditions come from
		// CONDITIONS_BETWEEN.
		super("JWST", JwstSolarSystemConstants.CONDITIONS_BETWEEN);
		fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_GALACTIC);
		Cosi.completeInitialization(this, JwstGalacticLatitudeWindow.class);
	}

	@Override
	protected String getFormattedString(boolean forTooltip) {
		return getFormattedCommand("GALACTIC LATITUDE OF ", forTooltip);
	}

	@Override
	public Collection<SolarSystemTargetsChoice> getStdTargets() {
		return SolarSystemConstants.fCommonStdTargets;
	}
}
