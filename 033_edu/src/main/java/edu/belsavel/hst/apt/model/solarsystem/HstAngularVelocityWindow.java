/*
 * Adapts the generic angular velocity window for HST. Each constructor hands the HST condition set
 * to the superclass, adds an HstDefaultObserverCheck validater, and then finishes Cosi
 * initialization. The window is formatted with the A_VEL keyword, and it offers the shared HST
 * standard target list.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.AngularVelocityWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;

import java.util.Collection;

public final class HstAngularVelocityWindow extends AngularVelocityWindow {

    @SuppressWarnings("unused")
    public HstAngularVelocityWindow() {
        // With no arguments, the observed object defaults to the name of the EARTH standard
        // target.
        super(SolarSystemConstants.LVL1_STD_TARGET.EARTH.name(), HstSolarSystemConstants.CONDITIONS);
        addValidater(new HstDefaultObserverCheck());
        Cosi.completeInitialization(this, HstAngularVelocityWindow.class);
    }

    @SuppressWarnings("unused")
    public HstAngularVelocityWindow(String object, String difficulty, String observability, String longName, String propType) {
        super(object, difficulty, observability, longName, propType, HstSolarSystemConstants.CONDITIONS);
        addValidater(new HstDefaultObserverCheck());
        Cosi.completeInitialization(this, HstAngularVelocityWindow.class);
    }

    // ////////////////////////////////////////////
    // Accessors


    /*
     * Format the window as an A_VEL command.
     */
    protected String getFormattedString(boolean propFile) {
        // propFile is passed unchanged to the inherited formatter, which builds the A_VEL command.
        return getFormattedCommand("A_VEL", propFile);
    }


    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return (HstSolarSystemConstants.fStdTargets);
    }

}
