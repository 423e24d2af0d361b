/*
 * Transit-of timing window for JWST solar system targets: both constructors attach the transit
 * help entry to the inherited within field, add a default-observer check as a validator, and
 * complete initialization through Cosi.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.apt.model.solarsystem.TransitWindow;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

import java.util.Collection;

public final class JwstTransitWindow extends TransitWindow {

    public JwstTransitWindow(String name, String title, String label) {
        super(name, title, label);
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_TRANSIT);
        addValidater(new JwstDefaultObserverCheck());
        Cosi.completeInitialization(this, JwstTransitWindow.class);
    }

    public JwstTransitWindow() {
        // Passes the fixed string "JWST" to the superclass instead of a name, title and label.
        super("JWST");
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_TRANSIT);
        addValidater(new JwstDefaultObserverCheck());
        Cosi.completeInitialization(this, JwstTransitWindow.class);
    }

    @Override
    protected String getFormattedString(boolean withinAndWindows) {
        // Formats the window with the "TRANSIT OF" keyword; withinAndWindows is passed through
        // unchanged.
        return getFormattedCommand("TRANSIT OF", withinAndWindows);
    }

    /*
    Transits are limited to the common standard solar system targets.
    */
    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return SolarSystemConstants.fCommonStdTargets;
    }

}
