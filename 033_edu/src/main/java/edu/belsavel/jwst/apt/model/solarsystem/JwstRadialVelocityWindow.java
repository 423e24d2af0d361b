/*
 * JWST version of the radial velocity window. It hands the JWST condition list to its parent,
 * formats its command as "RADIAL VELOCITY", and offers the shared JWST standard targets.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.RadialVelocityWindow;

import java.util.Collection;

public final class JwstRadialVelocityWindow extends RadialVelocityWindow {

    /** Simple constructor */
    public JwstRadialVelocityWindow() {
        // Only the condition list is customized here. Unlike the orbital longitude, solar phase
        // and transit windows, no default-observer validator is added.
        super(JwstSolarSystemConstants.CONDITIONS);
        Cosi.completeInitialization(this, JwstRadialVelocityWindow.class);
    }

    @Override
    protected String getFormattedString(boolean includeInvalid) {
        return getFormattedCommand("RADIAL VELOCITY", includeInvalid);
    }

    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return JwstSolarSystemConstants.fStdTargets;
    }
}
