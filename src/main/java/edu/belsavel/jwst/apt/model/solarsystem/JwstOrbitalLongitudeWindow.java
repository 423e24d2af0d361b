/*
 * Defines the JWST orbital-longitude window. Both constructors attach a help tag and a
 * default-observer validater, then complete Cosi initialization. Commands are formatted with the
 * prefix ORBITAL LONGITUDE OF, and choices come from the common standard target list.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.OrbitalLongitudeWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

import java.util.Collection;

public final class JwstOrbitalLongitudeWindow extends OrbitalLongitudeWindow {

	public JwstOrbitalLongitudeWindow() {
		super();
		fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_ORBLONG);
		addValidater(new JwstDefaultObserverCheck());
		Cosi.completeInitialization(this, JwstOrbitalLongitudeWindow.class);		
	}
	
	/**
	 * Passes all four arguments to the parent unchanged and then repeats the no-argument
	 * constructor's setup.
	 */
	public JwstOrbitalLongitudeWindow(
			String pObservingWindowsContainerReference, 
			String pPrettyName, 
			String pInstrumentName, 
			String pEphemeris) {
		
		super(
				pObservingWindowsContainerReference, 
				pPrettyName, 
				pInstrumentName,
				pEphemeris);
		fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_ORBLONG);
		addValidater(new JwstDefaultObserverCheck());
		Cosi.completeInitialization(this, JwstOrbitalLongitudeWindow.class);		

	}
	
	protected String getFormattedString(boolean isPretty) {
		return getFormattedCommand("ORBITAL LONGITUDE OF", isPretty);
	}

	public Collection<SolarSystemTargetsChoice> getStdTargets() {
		return SolarSystemConstants.fCommonStdTargets;
	}
}
