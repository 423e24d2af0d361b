/*
 * Adds JWST settings to the central-meridian-longitude timing window. Both constructors set the
 * help entry for the within field and add a JwstDefaultObserverCheck validator, and then call
 * completeInitialization last. Formatting uses the "CENTRAL MERIDIAN LONGITUDE OF" label, and the
 * standard targets are the common set. Unlike the other windows, no JWST condition list is passed
 * to the superclass.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.CentralMeridianLongitudeWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

import java.util.Collection;

public final class JwstCentralMeridianLongitudeWindow extends CentralMeridianLongitudeWindow {



    /**
     * Builds a window from text values for the observers, objects, condition and value; there is
     * no within argument.
     */
    public JwstCentralMeridianLongitudeWindow(String aTels, String anObjs, String aCond, String aVal) {
        super(aTels, anObjs, aCond, aVal);
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_CML);
        addValidater(new JwstDefaultObserverCheck());

        Cosi.completeInitialization(this, JwstCentralMeridianLongitudeWindow.class);
    }


    /**
     * Empty window whose observer is preset to "JWST".
     */
    public JwstCentralMeridianLongitudeWindow() {
        super("JWST");
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_CML);
        addValidater(new JwstDefaultObserverCheck());

        Cosi.completeInitialization(this, JwstCentralMeridianLongitudeWindow.class);
    }

    @Override
    protected String getFormattedString(final boolean forAttachedVisit) {
        return getFormattedCommand("CENTRAL MERIDIAN LONGITUDE OF", forAttachedVisit);
    }

    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        // The shared common collection, the same one the other JWST windows return.
        return SolarSystemConstants.fCommonStdTargets;
    }

}
