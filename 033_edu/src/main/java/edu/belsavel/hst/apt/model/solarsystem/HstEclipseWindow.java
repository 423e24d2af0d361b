/*
 * Adapts the generic eclipse window for HST. Its constructors delegate to the superclass and then
 * finish Cosi initialization. It is formatted with the ECL keyword and offers the shared HST
 * standard target list.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.EclipseWindow;

import java.util.Collection;

public final class HstEclipseWindow extends EclipseWindow {

    @SuppressWarnings("unused")
    public HstEclipseWindow() {
        super();
        Cosi.completeInitialization(this, HstEclipseWindow.class);
    }

    @SuppressWarnings("unused")
    public HstEclipseWindow(String object, String difficulty, String observability) {
        super(object, difficulty, observability);
        Cosi.completeInitialization(this, HstEclipseWindow.class);
    }

    // ////////////////////////////////////////////
    // Accessors


    /*
     * Format the window as an ECL command.
     */
    protected String getFormattedString(boolean propFile) {
        return getFormattedCommand("ECL", propFile);
    }

    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        // The shared HST collection is returned directly, so every instance offers the same
        // targets.
        return (HstSolarSystemConstants.fStdTargets);
    }

}
