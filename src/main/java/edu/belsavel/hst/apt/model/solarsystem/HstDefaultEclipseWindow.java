package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;

/**
 * Default form of the HST eclipse window. It reports itself as a default window and writes
 * "DEF_ECL" rather than "ECL".
 */
public class HstDefaultEclipseWindow extends HstEclipseWindow {
	
	/**
	 * Creates a new, fully-initialized object.
	 */
	public HstDefaultEclipseWindow() {
		super();
		Cosi.completeInitialization(this, HstDefaultEclipseWindow.class);
	}
	
	public HstDefaultEclipseWindow(String numberString, String eclipsedObject, String eclipsingObject) {
		super(numberString, eclipsedObject, eclipsingObject);
		Cosi.completeInitialization(this, HstDefaultEclipseWindow.class);
	}
	
	public HstDefaultEclipseWindow(String eclipsedObject, SolarSystemTarget eclipsed, String eclipsing) {
		super(eclipsedObject, eclipsed, eclipsing);
		Cosi.completeInitialization(this, HstDefaultEclipseWindow.class);
	}
	
	/**
	 * Returns the type string
	 */
	@Override
	public String getType() {
		return "DefaultEclipse";
	}


	@Override
	public String getFormattedString(boolean verbose, boolean useCommandString) {
		// When useCommandString is set, the "DEF_ECL" proposal-file text is used. Otherwise the
		// inherited "ECL" text is used.
		return (useCommandString ? getPropFileString(verbose) : getFormattedString(verbose));
	}
	
    /**
	 * Returns the proposal file command string for this window
	 */
	public String getPropFileString(boolean verbose) {
		return getFormattedCommand("DEF_ECL", verbose);
	}
	
	@Override
	public boolean isDefaultWindow() {
		return true;
	}
	
	/**
	 * Points this window at the given cloned target.
	 * 
	 * @param clonedTarget The newly cloned SolarSystemTarget.
	 */
	public void updateAfterCloning(SolarSystemTarget clonedTarget) {
		// Object 1 is replaced by the cloned target, so the copy no longer refers to the original
		// one.
		fObject1.set(clonedTarget);
	}
}
