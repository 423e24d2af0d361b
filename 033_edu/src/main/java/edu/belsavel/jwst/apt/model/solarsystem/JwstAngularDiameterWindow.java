/*
 * Apparent-diameter observing window set up for JWST: the constructor passes the shared JWST
 * conditions to the base window, formatting uses the "APPARENT DIAMETER" keyword, and the standard
 * target list is the shared JWST one.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.AngularDiameterWindow;

import java.util.Collection;

public final class JwstAngularDiameterWindow extends AngularDiameterWindow {
	
	public JwstAngularDiameterWindow() {
		super(JwstSolarSystemConstants.CONDITIONS);
		Cosi.completeInitialization(this, JwstAngularDiameterWindow.class);
	}

	@Override
	protected String getFormattedString(final boolean isClean) {
		return getFormattedCommand("APPARENT DIAMETER", isClean);
	}

	@Override
	public Collection<SolarSystemTargetsChoice> getStdTargets() {
		return JwstSolarSystemConstants.fStdTargets;
	}
}
