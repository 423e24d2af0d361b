/*
 * JWST version of the range window. It supplies the JWST condition list from both constructors,
 * formats its command under the "DISTANCE" keyword, and offers the shared JWST standard targets.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.RangeWindow;

import java.util.Collection;

public final class JwstRangeWindow extends RangeWindow {

    /** Simple constructor */
    public JwstRangeWindow() {
        super(JwstSolarSystemConstants.CONDITIONS);
        Cosi.completeInitialization(this, JwstRangeWindow.class);
    }

    /** More complex constructor which takes all of its defaults */
    public JwstRangeWindow(String name, String keyword, String description, String comment) {
        // The simple and the named constructors pass the same CONDITIONS array. Either way the
        // window offers the same four conditions: greater than, less than, local minimum and local
        // maximum.
        super(name, keyword, description, comment, JwstSolarSystemConstants.CONDITIONS);
        Cosi.completeInitialization(this, JwstRangeWindow.class);
    }

    @Override
    protected String getFormattedString(boolean includeInvalid) {
        return getFormattedCommand("DISTANCE", includeInvalid);
    }

    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return JwstSolarSystemConstants.fStdTargets;
    }
}
