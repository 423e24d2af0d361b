/*
 * Builds a radial-velocity window. Both constructors hand HstSolarSystemConstants.CONDITIONS to
 * the base class, along with any given owner, target, observer and condition, and then finish with
 * Cosi.completeInitialization. Formatting uses the "R_VEL" keyword, and standard targets come from
 * the shared HstSolarSystemConstants.fStdTargets.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.RadialVelocityWindow;

import java.util.Collection;

public final class HstRadialVelocityWindow extends RadialVelocityWindow {

	/*
	 * Public Constructors
	 */
	
	public HstRadialVelocityWindow() {
		super(HstSolarSystemConstants.CONDITIONS);
		Cosi.completeInitialization(this, HstRadialVelocityWindow.class);
	}
	
	public HstRadialVelocityWindow(String ownerName, String targetName, String observer, String condition) {
		super(ownerName, targetName, observer, condition, HstSolarSystemConstants.CONDITIONS);
		Cosi.completeInitialization(this, HstRadialVelocityWindow.class);
	}

	@Override
	protected String getFormattedString(boolean fExcludeAsterisk) {
		// The asterisk flag is passed through unchanged; only the command keyword sets this window
		// apart from the other windows.
		return getFormattedCommand("R_VEL", fExcludeAsterisk) ;
	}

	/* (non-Javadoc)
	 * @see edu.belsavel.apt.model.solarsystem.ObservingWindow#getStdTargets()
	 */
	@Override
	public Collection<SolarSystemTargetsChoice> getStdTargets() {
		return HstSolarSystemConstants.fStdTargets;
	}
}
