/*
 * Adds JWST settings to the angular-separation timing window. Each of the three constructors
 * passes the JWST condition list to the superclass, sets the help entry for the within field and
 * adds a JwstDefaultObserverCheck validator, and then calls completeInitialization last.
 * Formatting uses the "SEPARATION OF" label, and the standard targets are the common set.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.AngularSeparationWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

import java.util.Collection;

public class JwstAngularSeparationWindow extends AngularSeparationWindow {

    /**
     * Builds a window from text values for the observers, objects, condition, value and within
     * setting.
     */
    public JwstAngularSeparationWindow(String aTels, String anObjs, String aCond, String aVal, String aWithin) {
        super(aTels, anObjs, aCond, aVal, aWithin, JwstSolarSystemConstants.CONDITIONS);
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_SEP);
        addValidater(new JwstDefaultObserverCheck());

        Cosi.completeInitialization(this, JwstAngularSeparationWindow.class);
    }

    /**
     * Same as the text form, except that the second object is given as a SolarSystemTarget.
     */
    public JwstAngularSeparationWindow(SolarSystemTarget aTel2, String anObj, String aCond, String aVal, String aWithin) {
        super(aTel2, anObj, aCond, aVal, aWithin, JwstSolarSystemConstants.CONDITIONS);
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_SEP);
        addValidater(new JwstDefaultObserverCheck());

        Cosi.completeInitialization(this, JwstAngularSeparationWindow.class);
    }

    /**
     * Empty window whose observer is preset to "JWST".
     */
    public JwstAngularSeparationWindow() {
        super("JWST", JwstSolarSystemConstants.CONDITIONS);
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_SEP);
        addValidater(new JwstDefaultObserverCheck());

        Cosi.completeInitialization(this, JwstAngularSeparationWindow.class);
    }

    /**
     * The label is passed to the superclass formatter, once for standalone output and once for an
     * attached visit.
     */
    @Override
    protected String getFormattedString(final boolean forAttachedVisit) {
        return getFormattedCommand("SEPARATION OF", forAttachedVisit);
    }

    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return SolarSystemConstants.fCommonStdTargets;
    }


}
