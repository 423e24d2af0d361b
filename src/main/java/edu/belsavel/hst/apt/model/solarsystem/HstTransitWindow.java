package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.apt.model.solarsystem.TransitWindow;

import java.util.Collection;

/**
 * The representation of a transit by a target.
 *
 */
public final class HstTransitWindow extends TransitWindow {

    /**
     * Constructor for a transit by a target with constraint limits.
     */
    public HstTransitWindow(String target, String constraintMin, String constraintMax) {
        super(target, constraintMin, constraintMax);
        // The default-observer validator is added before initialization completes, in every
        // constructor.
        addValidater(new HstDefaultObserverCheck());
        Cosi.completeInitialization(this, HstTransitWindow.class);
    }

    /**
     * Constructor for a transit by the target, defaulting to Earth.
     */
    public HstTransitWindow(String target) {
        // Only this constructor maps a null target to the EARTH standard target name; the
        // three-argument one passes it through.
        super((target == null) ? SolarSystemConstants.LVL1_STD_TARGET.EARTH.name() : target);
        addValidater(new HstDefaultObserverCheck());
        Cosi.completeInitialization(this, HstTransitWindow.class);
    }

    /**
     * Constructor for a transit by Earth.
     */
    public HstTransitWindow() {
        // Delegates, so the validator and initialization run only once.
        this(SolarSystemConstants.LVL1_STD_TARGET.EARTH.name());
    }

    @Override
    protected String getFormattedString(boolean defined) {
        // The command keyword written for this window is "TRANSIT OF".
        return getFormattedCommand("TRANSIT OF", defined);
    }

    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        // Returns the shared HST standard target collection, not a per-window copy.
        return HstSolarSystemConstants.fStdTargets;
    }

}
