/*
 * Builds a range window. Both constructors pass HstSolarSystemConstants.CONDITIONS to the base
 * class with any given owner, target, observer and condition, and then call
 * Cosi.completeInitialization last. Output uses the "RANGE" keyword, and standard targets come
 * from HstSolarSystemConstants.fStdTargets.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.RangeWindow;

import java.util.Collection;

public final class HstRangeWindow extends RangeWindow {

	/*
	 * Public Constructors
	 */
	
	public HstRangeWindow() {
		super(HstSolarSystemConstants.CONDITIONS);
		Cosi.completeInitialization(this, HstRangeWindow.class);
	}
	
	public HstRangeWindow(String ownerName, String targetName, String observer, String condition) {
		super(ownerName, targetName, observer, condition, HstSolarSystemConstants.CONDITIONS);
		Cosi.completeInitialization(this, HstRangeWindow.class);
	}

	@Override
	protected String getFormattedString(boolean fExcludeAsterisk) {
		// Only the keyword is chosen here; the base getFormattedCommand builds the rest of the
		// text.
		return getFormattedCommand("RANGE", fExcludeAsterisk) ;
	}

	/* (non-Javadoc)
	 * @see edu.belsavel.apt.model.solarsystem.ObservingWindow#getStdTargets()
	 */
	@Override
	public Collection<SolarSystemTargetsChoice> getStdTargets() {
		return HstSolarSystemConstants.fStdTargets;
	}
}
