/*
 * Adds the HST condition keywords and exposes the common standard targets as fStdTargets, which
 * HstOccultationWindow returns.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;

import java.util.Collection;

public class HstSolarSystemConstants extends SolarSystemConstants {

    public static final String[] CONDITIONS = new String[] {
            "GT", "LT", "MIN", "MAX"
    };

    public static final Collection<SolarSystemTargetsChoice> fStdTargets = SolarSystemConstants.fCommonStdTargets;
}
