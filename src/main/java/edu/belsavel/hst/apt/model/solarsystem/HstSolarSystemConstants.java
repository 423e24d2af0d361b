package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;

import java.util.Collection;

/**
 * fStdTargets is the same collection object as fCommonStdTargets, so a change to one shows in the
 * other.
 */
public class HstSolarSystemConstants extends SolarSystemConstants {

    /**
     * Conditions for a single limit.
     */
    public static final String[] CONDITIONS = new String[] { "GT", "LT", "MIN", "MAX" };
    /**
     * Same as CONDITIONS except that BETWEEN takes the place of MIN and MAX.
     */
    public static final String[] CONDITIONS_BETWEEN = new String[] { "GT", "LT", "BETWEEN" };

    /** Set the collection of Standard Targets that HST will use in solar system dialogs */
    public static final Collection<SolarSystemTargetsChoice> fStdTargets = fCommonStdTargets;

}
