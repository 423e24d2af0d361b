/*
 * Angular-diameter window for HST. It uses the HST condition set and the HST standard target list,
 * and it writes itself as a SIZE command. Both constructors pass the conditions to the superclass,
 * then call Cosi.completeInitialization for this class.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.AngularDiameterWindow;

import java.util.Collection;

public final class HstAngularDiameterWindow extends AngularDiameterWindow {
	
	/**
	 * Creates a new, fully-initialized, AngularDiameterWindow object
	 */
	public HstAngularDiameterWindow() {
		// The condition set is the last superclass argument in both constructors, so both forms
		// get the same HST conditions.
		super(HstSolarSystemConstants.CONDITIONS);
		
		Cosi.completeInitialization(this, HstAngularDiameterWindow.class);
	}

	/**
	 * Creates a new, fully-initialized, AngularDiameterWindow object
	 */
	public HstAngularDiameterWindow(String objectString, String lowerLimitString, String upperLimitString) {
		super(objectString, lowerLimitString, upperLimitString, HstSolarSystemConstants.CONDITIONS);
		
		Cosi.completeInitialization(this, HstAngularDiameterWindow.class);
	}

	@Override
	protected String getFormattedString(boolean shortString) {
		// "SIZE" is the command keyword; shortString is passed straight through, so
		// getFormattedCommand decides between the short and long form.
		return getFormattedCommand("SIZE", shortString);
	}

	@Override
	public Collection<SolarSystemTargetsChoice> getStdTargets() {
		// Every HST window here returns this one shared collection.
		return HstSolarSystemConstants.fStdTargets;
	}

}
