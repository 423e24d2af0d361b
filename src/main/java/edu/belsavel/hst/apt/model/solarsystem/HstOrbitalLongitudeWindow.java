/*
 * Specialises the orbital longitude window the same way in both constructors: register an
 * HstDefaultObserverCheck validater, then complete initialization through Cosi. Output comes from
 * the base getFormattedCommand with the "OLG OF" keyword, and standard targets come from
 * HstSolarSystemConstants.fStdTargets.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.OrbitalLongitudeWindow;

import java.util.Collection;

public final class HstOrbitalLongitudeWindow extends OrbitalLongitudeWindow {

    /*
     * Public Constructors
     */

    public HstOrbitalLongitudeWindow() {
        // With no explicit super call, the base class's no-argument constructor runs before this
        // validater is added.
        addValidater(new HstDefaultObserverCheck());
        // Initialization is completed against this class, the runtime class, not the base
        // class OrbitalLongitudeWindow.
        Cosi.completeInitialization(this, HstOrbitalLongitudeWindow.class);
    }

    public HstOrbitalLongitudeWindow(String ownerName, String targetName, String observer, String condition) {
        super(ownerName, targetName, observer, condition);
        addValidater(new HstDefaultObserverCheck());
        Cosi.completeInitialization(this, HstOrbitalLongitudeWindow.class);
    }

    @Override
    protected String getFormattedString(boolean fExcludeAsterisk) {
        return getFormattedCommand("OLG OF", fExcludeAsterisk);
    }

    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return HstSolarSystemConstants.fStdTargets;
    }

}
