/*
 * Solar phase window with the HstDefaultObserverCheck validater and the shared HST standard-target
 * list. The four-argument constructor passes its values straight to the superclass. The
 * one-argument constructor turns a null target into Earth's enum name. The no-argument constructor
 * delegates to it with Earth. Each path adds the validater before Cosi.completeInitialization runs
 * last.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.SolarPhaseWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;

import java.util.Collection;

/**
 * The representation of a solar phase window.
 *
 */
public final class HstSolarPhaseWindow extends SolarPhaseWindow {

    /**
     * Constructor with target, phase and constraint limits.
     */
    public HstSolarPhaseWindow(String target, String phase, String constraintMin, String constraintMax) {
        super(target, phase, constraintMin, constraintMax);
        addValidater(new HstDefaultObserverCheck());
        Cosi.completeInitialization(this, HstSolarPhaseWindow.class);
    }

    /**
     * Constructor for the given target, defaulting to Earth.
     */
    public HstSolarPhaseWindow(String target) {
        // The null check must sit inside the super call, since nothing can run before it; for
        // example, new HstSolarPhaseWindow(null) gets the EARTH enum name.
        super((target == null) ? SolarSystemConstants.LVL1_STD_TARGET.EARTH.name() : target);
        addValidater(new HstDefaultObserverCheck());
        Cosi.completeInitialization(this, HstSolarPhaseWindow.class);
    }

    /**
     * Constructor for Earth.
     */
    public HstSolarPhaseWindow() {
        this(SolarSystemConstants.LVL1_STD_TARGET.EARTH.name());
    }

    @Override
    protected String getFormattedString(boolean defined) {
        // The text passed to getFormattedCommand, "PHASE OF", prefixes the formatted command for
        // this window.
        return getFormattedCommand("PHASE OF", defined);
    }

    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        // Returns the static shared collection itself, which HstSolarSystemConstants sets to
        // fCommonStdTargets, so every window sees the same instance.
        return HstSolarSystemConstants.fStdTargets;
    }

}
