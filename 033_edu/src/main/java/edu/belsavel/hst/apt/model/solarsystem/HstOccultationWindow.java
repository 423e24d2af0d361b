/*
 * Represents an HST occultation window; both constructors attach HstDefaultObserverCheck, the
 * window formats as an "OCC OF" command and offers the common standard targets.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.OccultationWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;

import java.util.Collection;

public final  class HstOccultationWindow extends OccultationWindow {

    public HstOccultationWindow(String observer, String type, String value) {
        super(observer, type, value);
        addValidater(new HstDefaultObserverCheck());
        // Runs after the validator is attached, as the last constructor step.
        Cosi.completeInitialization(this, HstOccultationWindow.class);
    }

    /**
     * Defaults the observer to EARTH; the container's occultation creation action calls this form.
     */
    public HstOccultationWindow() {
        super(SolarSystemConstants.LVL1_STD_TARGET.EARTH.name());
        addValidater(new HstDefaultObserverCheck());
        Cosi.completeInitialization(this, HstOccultationWindow.class);
    }

    @Override
    protected String getFormattedString(boolean includeDefaults) {
        return getFormattedCommand("OCC OF", includeDefaults);
    }

    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return HstSolarSystemConstants.fStdTargets;
    }
}
