package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;

/**
 * Non-editable default occultation window.
 */
public class HstDefaultOccultationWindow extends HstOccultationWindow {
	
	/**
	 * Creates a new, fully-initialized object.
	 */
	public HstDefaultOccultationWindow() {
		super();
		// Both constructors mark this default window non-editable before Cosi initialization
		// completes.
		setEditable(false);
		Cosi.completeInitialization(this, HstDefaultOccultationWindow.class);
	}
	
	
	public HstDefaultOccultationWindow(SolarSystemTarget occultingObject, String occulationTypeString) {
		super(occultingObject, occulationTypeString);
		
		setEditable(false);
		Cosi.completeInitialization(this, HstDefaultOccultationWindow.class);
	}

	
	/**
	 * Returns the type string
	 */
	@Override
	public String getType() {
		return "DefaultOccultation";
	}


    /**
	 * Returns the proposal file command string for this window
	 */
	public String getPropFileString(boolean verbose) {
		// "DEF_OCL" is the proposal-file command for the default occultation window.
		return getFormattedCommand("DEF_OCL", verbose);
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
		// Object 1 is replaced by the clone, so the copied window points at the copied target.
		fObject1.set(newTarget);
		
	}
}
