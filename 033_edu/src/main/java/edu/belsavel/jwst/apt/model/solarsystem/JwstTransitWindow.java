/*
 * JWST version of the transit window. Both constructors add a default-observer validator before
 * completing Cosi initialization, and the window formats its command as "TRANSIT OF" with the
 * shared JWST standard targets.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.TransitWindow;

import java.util.Collection;

public final class JwstTransitWindow extends TransitWindow {


    /**
     * Unlike the other named window constructors, this one takes no comment argument.
     */
    public JwstTransitWindow(String name, String keyword, String description) {
        super(name, keyword, description);
        addValidater(new JwstDefaultObserverCheck());
        Cosi.completeInitialization(this, JwstTransitWindow.class);
    }

    public JwstTransitWindow() {
        // The no-argument form passes the string "JWST" to the parent constructor.
        super("JWST");
        addValidater(new JwstDefaultObserverCheck());
        Cosi.completeInitialization(this, JwstTransitWindow.class);
    }

    @Override
    protected String getFormattedString(boolean includeInvalid) {
        return getFormattedCommand("TRANSIT OF", includeInvalid);
    }

    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return JwstSolarSystemConstants.fStdTargets;
    }
}
