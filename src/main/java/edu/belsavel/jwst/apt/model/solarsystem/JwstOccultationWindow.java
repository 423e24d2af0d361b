/*
 * Defines the JWST occultation window. Every constructor adds a help tag on the within field and a
 * default-observer validater, then finishes Cosi initialization. Its formatted command starts with
 * OCCULTATION OF, and it offers the common standard target list.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.OccultationWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

import java.util.Collection;

public class JwstOccultationWindow extends OccultationWindow {

	/**
	 * The three constructors repeat the same setup after calling super, so any new setup step has
	 * to go into all of them.
	 */
	public JwstOccultationWindow(String pObservingWindowsContainerReference, String pPrettyName, String pInstrumentName) {
		super(pObservingWindowsContainerReference, pPrettyName, pInstrumentName);
		fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_OCC);
		addValidater(new JwstDefaultObserverCheck());
		Cosi.completeInitialization(this, JwstOccultationWindow.class);
	}

	public JwstOccultationWindow(SolarSystemTarget pTarget, String pObserver, String pInstrumentName) {
		super(pTarget, pObserver, pInstrumentName);
		fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_OCC);
		addValidater(new JwstDefaultObserverCheck());
		Cosi.completeInitialization(this, JwstOccultationWindow.class);

	}
	
	public JwstOccultationWindow() {
		// The no-argument form, used by the container's creation action, passes only JWST to the
		// parent.
		super("JWST");
		fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_OCC);
		addValidater(new JwstDefaultObserverCheck());
		Cosi.completeInitialization(this, JwstOccultationWindow.class);
	}

	protected String getFormattedString(boolean isPretty) {
		return getFormattedCommand("OCCULTATION OF", isPretty);
	}

	/**
	 * Returns the shared common target collection itself, not a copy.
	 */
	public Collection<SolarSystemTargetsChoice> getStdTargets() {
		return SolarSystemConstants.fCommonStdTargets;
	}
	
}
