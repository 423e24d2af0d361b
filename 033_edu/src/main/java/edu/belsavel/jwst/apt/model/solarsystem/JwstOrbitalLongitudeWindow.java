/*
 * Specializes the shared orbital longitude window for JWST. Both constructors add a
 * default-observer validator, and the window formats its command under the "ORBITAL LONGITUDE OF"
 * keyword. Its standard target choices come from the shared JWST list.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.OrbitalLongitudeWindow;

import java.util.Collection;

public final class JwstOrbitalLongitudeWindow extends OrbitalLongitudeWindow {

    /** Simple constructor */
    public JwstOrbitalLongitudeWindow() {
        // The validator is added before completeInitialization, so the Cosi call stays last, as it
        // does in the named constructor.
        addValidater(new JwstDefaultObserverCheck());
        Cosi.completeInitialization(this, JwstOrbitalLongitudeWindow.class);
    }

    /** More complex constructore which takes all of its defaults */
    public JwstOrbitalLongitudeWindow(String name, String keyword, String description, String comment) {
        super(name, keyword, description, comment);
        addValidater(new JwstDefaultObserverCheck());
        Cosi.completeInitialization(this, JwstOrbitalLongitudeWindow.class);
    }

    @Override
    protected String getFormattedString(boolean includeInvalid) {
        return getFormattedCommand("ORBITAL LONGITUDE OF", includeInvalid);
    }

    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        // Returns the collection object held in JwstSolarSystemConstants itself, not a copy.
        return JwstSolarSystemConstants.fStdTargets;
    }
}
