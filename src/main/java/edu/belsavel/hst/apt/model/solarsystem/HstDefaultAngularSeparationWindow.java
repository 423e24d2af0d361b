/*
 * Default-window form of the HST angular-separation window. It reports the type
 * DefaultAngularSeparation, and it writes either a DEF_SEP OF command or the parent's SEP OF form.
 * updateAfterCloning repoints its first object at a copied target.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;

public final class HstDefaultAngularSeparationWindow extends HstAngularSeparationWindow {
	
	/**
	 * Creates a new, fully-initialized object.
	 */
	public HstDefaultAngularSeparationWindow() {
		super();
		// The parent constructor has already called completeInitialization with its own class;
		// this second call names the subclass.
		Cosi.completeInitialization(this, HstDefaultAngularSeparationWindow.class);

	}
	
	public HstDefaultAngularSeparationWindow(String objectNameOne, String objectNameTwo, String lowerLimit, String upperLimit, String unitString) {
		super(objectNameOne, objectNameTwo, lowerLimit, upperLimit, unitString);
		
		Cosi.completeInitialization(this, HstDefaultAngularSeparationWindow.class);
	}
	
	public HstDefaultAngularSeparationWindow(SolarSystemTarget object1, String lowerLimit, String upperLimit, String tolerance, String units) {
		super(object1, lowerLimit, upperLimit, tolerance, units);
		
		Cosi.completeInitialization(this, HstDefaultAngularSeparationWindow.class);
	}
	
	@Override
	public String getType() {
		return "DefaultAngularSeparation";
	}
	
	@Override
	public String getFormattedString(boolean verbose, boolean useCommandString) {
		// verbose is passed on as the shortString argument. For example, (false, true) gives the
		// DEF_SEP OF command, and (false, false) gives the parent's SEP OF form.
		return useCommandString ? getPropFileString(verbose) : getFormattedString(verbose);
	}
	
	public String getPropFileString(boolean verbose) {
		return getFormattedCommand("DEF_SEP OF", verbose);
	}
	
	public SolarSystemTarget getObject1AsTarget() {
		// Returns null when the first object holds anything other than a SolarSystemTarget, null
		// included.
		return (fObject1.get() instanceof SolarSystemTarget) ? (SolarSystemTarget)fObject1.get() : null;
	}

	@Override
	public boolean isDefaultWindow() {
		return true;
	}

	/**
	 * Points this window at the given cloned target.
	 * 
	 * @param newTarget The newly cloned SolarSystemTarget.
	 */
	public void updateAfterCloning(SolarSystemTarget newTarget) {
		// Only the first object is replaced; the limits and other settings stay as they were.
		fObject1.set(newTarget);
		
	}

}
