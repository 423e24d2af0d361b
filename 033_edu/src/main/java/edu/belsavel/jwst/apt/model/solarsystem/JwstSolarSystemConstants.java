/*
 * Defines the JWST condition list used by the range and radial velocity windows. It also builds
 * the standard target collection once, when the class loads, by adding a JWST entry to the common
 * collection.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;

import java.util.Collection;

@SuppressWarnings("WeakerAccess")
public class JwstSolarSystemConstants extends SolarSystemConstants {

    public static final String[] CONDITIONS = {"GREATER THAN", "LESS THAN", "LOCAL MINIMUM", "LOCAL MAXIMUM"};
    /**
     * Static fields initialize in textual order, so getStdTargets runs exactly once, during class
     * initialization.
     */
    public static final Collection<SolarSystemTargetsChoice> fStdTargets = getStdTargets();

    private static Collection<SolarSystemTargetsChoice> getStdTargets() {
        // This local refers to the same collection object as
        // SolarSystemConstants.fCommonStdTargets. The add below therefore changes that common
        // collection too.
        final Collection<SolarSystemTargetsChoice> fCommonStdTargets = SolarSystemConstants.fCommonStdTargets;
        fCommonStdTargets.add(new StdMossTarget("JWST"));
        return fCommonStdTargets;
    }

}
