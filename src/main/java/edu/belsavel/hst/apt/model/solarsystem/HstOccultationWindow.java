/*
 * Specialises the occultation window: each constructor builds the base window, registers an
 * HstDefaultObserverCheck validater, and calls Cosi.completeInitialization with this class as its
 * last step. Formatting reuses the base command builder with the "OCC OF" keyword, and the
 * standard-target choices come from HstSolarSystemConstants.fStdTargets.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.OccultationWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;

import java.util.Collection;

public class HstOccultationWindow extends OccultationWindow {

    /*
     * Public Constructors
     */

    public HstOccultationWindow(String primary, String condition, String secondary) {
        super(primary, condition, secondary);
        addValidater(new HstDefaultObserverCheck());
        Cosi.completeInitialization(this, HstOccultationWindow.class);
    }

    public HstOccultationWindow(SolarSystemTarget fixedTarget, String occultatingTarget) {
        // The third base argument is always the name of the EARTH standard target, not a value
        // from the caller.
        super(fixedTarget, occultatingTarget, SolarSystemConstants.LVL1_STD_TARGET.EARTH.name());
        addValidater(new HstDefaultObserverCheck());
        Cosi.completeInitialization(this, HstOccultationWindow.class);
    }

    public HstOccultationWindow() {
        super(SolarSystemConstants.LVL1_STD_TARGET.EARTH.name());
        addValidater(new HstDefaultObserverCheck());
        Cosi.completeInitialization(this, HstOccultationWindow.class);
    }

    @Override
    protected String getFormattedString(boolean fExcludeAsterisk) {
        return getFormattedCommand("OCC OF", fExcludeAsterisk);
    }

    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        // This returns the static field itself, so every instance hands back the same collection
        // object.
        return HstSolarSystemConstants.fStdTargets;
    }
}
