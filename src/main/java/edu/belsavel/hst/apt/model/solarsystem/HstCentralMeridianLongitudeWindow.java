/*
 * Central-meridian-longitude window for HST, written as a CML OF command. It is built either from
 * an object name with limits and an angular unit, or from Earth alone. Unlike the other windows,
 * its superclass constructors take no condition set. Both constructors add an
 * HstDefaultObserverCheck validator before calling Cosi.completeInitialization.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.CentralMeridianLongitudeWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;

import java.util.Collection;

public final class HstCentralMeridianLongitudeWindow extends CentralMeridianLongitudeWindow {
	
	public HstCentralMeridianLongitudeWindow(String objectString, String lowerLimitString, String upperLimitString, String angularUnitString) {
		super(objectString, lowerLimitString, upperLimitString, angularUnitString);
		
		addValidater(new HstDefaultObserverCheck());
		
		Cosi.completeInitialization(this, HstCentralMeridianLongitudeWindow.class);
	}

	/**
	 * Creates a new, fully-initialized, object.
	 */
	public HstCentralMeridianLongitudeWindow() {
		// Only Earth's enum name is given; the limits and angular unit are left to the superclass.
		super(SolarSystemConstants.LVL1_STD_TARGET.EARTH.name());
		
		addValidater(new HstDefaultObserverCheck());
		
		Cosi.completeInitialization(this, HstCentralMeridianLongitudeWindow.class);
	}

	@Override
	protected String getFormattedString(boolean shortString) {
		return getFormattedCommand("CML OF", shortString);
	}

	@Override
	public Collection<SolarSystemTargetsChoice> getStdTargets() {
		return HstSolarSystemConstants.fStdTargets;
	}

}
