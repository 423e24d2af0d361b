/*
 * Adds JWST settings to the apparent-diameter timing window: it uses the JWST condition list, its
 * own help entry for the within field, the command label "APPARENT DIAMETER" and the common
 * standard target set.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.AngularDiameterWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

import java.util.Collection;

/**
 * Jwst version of angular diameter window.
 */
public final class JwstAngularDiameterWindow extends AngularDiameterWindow {
    /**
     * Help info is set after the superclass has built fWithin, and completeInitialization is
     * called last.
     */
    public JwstAngularDiameterWindow() {
        super(JwstSolarSystemConstants.CONDITIONS);
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_APPDIAM);
        Cosi.completeInitialization(this, JwstAngularDiameterWindow.class);
    }


    @Override
    protected String getFormattedString(final boolean forAttachedVisit) {
        return getFormattedCommand("APPARENT DIAMETER", forAttachedVisit);
    }

    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        // Returns the shared common collection, not a copy.
        return SolarSystemConstants.fCommonStdTargets;
    }


}
