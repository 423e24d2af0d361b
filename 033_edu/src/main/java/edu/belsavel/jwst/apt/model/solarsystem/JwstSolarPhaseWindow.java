/*
 * JWST version of the solar phase window. Both constructors add a default-observer validator
 * before completing Cosi initialization, and the window formats its command as "SOLAR PHASE OF"
 * with the shared JWST standard targets.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.SolarPhaseWindow;

import java.util.Collection;

public final class JwstSolarPhaseWindow extends SolarPhaseWindow {

    /** More complex constructore which takes all of its defaults */
    public JwstSolarPhaseWindow(String name, String keyword, String description, String comment) {
        super(name, keyword, description, comment);
        addValidater(new JwstDefaultObserverCheck());
        Cosi.completeInitialization(this, JwstSolarPhaseWindow.class);
    }

    /**
     * Simple constructor
     */
    public JwstSolarPhaseWindow() {
        // The no-argument form passes the string "JWST" to the parent constructor. The named form
        // passes only name, keyword, description and comment.
        super("JWST");
        addValidater(new JwstDefaultObserverCheck());
        Cosi.completeInitialization(this, JwstSolarPhaseWindow.class);
    }

    @Override
    protected String getFormattedString(boolean includeInvalid) {
        return getFormattedCommand("SOLAR PHASE OF", includeInvalid);
    }

    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return JwstSolarSystemConstants.fStdTargets;
    }
}
