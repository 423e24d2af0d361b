/*
 * Galactic-latitude window for HST, written as a GALACTIC LATITUDE OF command. It is built from
 * Earth alone, or from an object with limits, an angular unit and a number of points. It uses the
 * between-style condition set and the HST standard targets, and neither constructor adds an
 * observer validator.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.GalacticLatitudeWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;

import java.util.Collection;

public class HstGalacticLatitudeWindow extends GalacticLatitudeWindow {
	
	public HstGalacticLatitudeWindow() {
		// Passes CONDITIONS_BETWEEN where the other windows pass CONDITIONS.
		super(SolarSystemConstants.LVL1_STD_TARGET.EARTH.name(), HstSolarSystemConstants.CONDITIONS_BETWEEN);
		
		Cosi.completeInitialization(this, HstGalacticLatitudeWindow.class);
	}
	
	public HstGalacticLatitudeWindow(String objectNameString, String lowerLimit, String upperLimit, String angularUnitString, String numberOfPointsString) {
		super(objectNameString, lowerLimit, upperLimit, angularUnitString, numberOfPointsString, HstSolarSystemConstants.CONDITIONS_BETWEEN);
		
		Cosi.completeInitialization(this, HstGalacticLatitudeWindow.class);
	}

	@Override
	protected String getFormattedString(boolean shortString) {
		return getFormattedCommand("GALACTIC LATITUDE OF ", shortString);
	}

	@Override
	public Collection<SolarSystemTargetsChoice> getStdTargets() {
		return HstSolarSystemConstants.fStdTargets;
	}

}
