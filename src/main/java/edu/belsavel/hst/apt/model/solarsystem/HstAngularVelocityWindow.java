/*
 * Angular-rate window for HST, written as an ANGULAR_RATE command. It is made either from two
 * object names or from Earth alone, using the HST condition set and standard targets. Both
 * constructors attach an HstDefaultObserverCheck validator and then call
 * Cosi.completeInitialization for this class.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.AngularVelocityWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;

import java.util.Collection;

public final class HstAngularVelocityWindow extends AngularVelocityWindow {
	
	public HstAngularVelocityWindow(String objectNameOne, String objectNameTwo, String lowerLimit, String upperLimit, String unitString) {
		super(objectNameOne, objectNameTwo, lowerLimit, upperLimit, unitString, HstSolarSystemConstants.CONDITIONS);
		
		// The separation and central-meridian windows add this same observer validator; the
		// diameter and galactic-latitude windows do not.
		addValidater(new HstDefaultObserverCheck());
		
		Cosi.completeInitialization(this, HstAngularVelocityWindow.class);
	}
	
	/**
	 * Creates a new, fully-initialized, object.
	 */
	public HstAngularVelocityWindow() {
		// Earth's enum name is the only object; the limits and unit are left to the superclass.
		super(SolarSystemConstants.LVL1_STD_TARGET.EARTH.name(), HstSolarSystemConstants.CONDITIONS);
		
		addValidater(new HstDefaultObserverCheck());
		
		Cosi.completeInitialization(this, HstAngularVelocityWindow.class);
	}

	@Override
	protected String getFormattedString(boolean shortString) {
		return getFormattedCommand("ANGULAR_RATE", shortString);
	}

	@Override
	public Collection<SolarSystemTargetsChoice> getStdTargets() {
		return HstSolarSystemConstants.fStdTargets;
	}
}
