/*
 * Computes step sizes from the orbital and rotational periods of standard solar-system targets. A
 * static name-to-periods map is filled on first use from the target constant enums. stepsize takes
 * a fifth of the relevant period for each listed name, keeps the smallest and scales it by a
 * caller-given factor. An unknown name or a missing period makes the result null.
 */
package edu.belsavel.apt.mossclient;

import com.google.common.collect.Maps;

import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.util.BigMath;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeriodTable {

    /**
     * Keyed by enum constant name; an empty map means not yet filled, so both readers call
     * initialize on that condition.
     */
    private static Map<String, ObjectPeriods> sPeriods = new HashMap<String, ObjectPeriods>();

    static Map<String, ObjectPeriods> getPeriods() {
        if (sPeriods.isEmpty()) {
            initialize();
        }
        // Hands back a copy, so changes callers make to the returned map leave the cached one
        // untouched.
        return Maps.newHashMap(sPeriods);
    }

    private static void initialize() {
        // Clearing first keeps a refill from mixing with leftovers; a name that appears in two
        // enums keeps the periods of the later loop, since put replaces the earlier entry.
        sPeriods.clear();
        for (SolarSystemConstants.JUPITER_STD_TARGET target : SolarSystemConstants.JUPITER_STD_TARGET.values()) {
            sPeriods.put(target.name(), new ObjectPeriods(target.getOrbitalPeriod(), target.getRotationalPeriod()));
        }
        for (SolarSystemConstants.SATURN_STD_TARGET target : SolarSystemConstants.SATURN_STD_TARGET.values()) {
            sPeriods.put(target.name(), new ObjectPeriods(target.getOrbitalPeriod(), target.getRotationalPeriod()));
        }
        for (SolarSystemConstants.URANUS_STD_TARGET target : SolarSystemConstants.URANUS_STD_TARGET.values()) {
            sPeriods.put(target.name(), new ObjectPeriods(target.getOrbitalPeriod(), target.getRotationalPeriod()));
        }
        for (SolarSystemConstants.NEPTUNE_STD_TARGET target : SolarSystemConstants.NEPTUNE_STD_TARGET.values()) {
            sPeriods.put(target.name(), new ObjectPeriods(target.getOrbitalPeriod(), target.getRotationalPeriod()));
        }
        for (SolarSystemConstants.PLUTO_STD_TARGET target : SolarSystemConstants.PLUTO_STD_TARGET.values()) {
            sPeriods.put(target.name(), new ObjectPeriods(target.getOrbitalPeriod(), target.getRotationalPeriod()));
        }
        for (SolarSystemConstants.MARS_STD_TARGET target : SolarSystemConstants.MARS_STD_TARGET.values()) {
            sPeriods.put(target.name(), new ObjectPeriods(target.getOrbitalPeriod(), target.getRotationalPeriod()));
        }
        for (SolarSystemConstants.EARTH_STD_TARGET target : SolarSystemConstants.EARTH_STD_TARGET.values()) {
            sPeriods.put(target.name(), new ObjectPeriods(target.getOrbitalPeriod(), target.getRotationalPeriod()));
        }
        for (SolarSystemConstants.HAUMEA_STD_TARGET target : SolarSystemConstants.HAUMEA_STD_TARGET.values()) {
            sPeriods.put(target.name(), new ObjectPeriods(target.getOrbitalPeriod(), target.getRotationalPeriod()));
        }
        for (SolarSystemConstants.ERIS_STD_TARGET target : SolarSystemConstants.ERIS_STD_TARGET.values()) {
            sPeriods.put(target.name(), new ObjectPeriods(target.getOrbitalPeriod(), target.getRotationalPeriod()));
        }
        for (SolarSystemConstants.LVL1_STD_TARGET target : SolarSystemConstants.LVL1_STD_TARGET.values()) {
            sPeriods.put(target.name(), new ObjectPeriods(target.getOrbitalPeriod(), target.getRotationalPeriod()));
        }
    }

    /**
     * Gives a fifth of the chosen period, so a period of 10 yields 2; null when the name is not in
     * the map or that period is null.
     */
    private static Double _stepsize(String planetName, PeriodType periodType) {
        if (sPeriods.isEmpty()) {
            initialize();
        }
        ObjectPeriods periods = sPeriods.get(planetName);
        if ((periods != null) && (periods.get(periodType) != null)) {
            return BigMath.multiply(0.2, periods.get(periodType));
        } else {
            return null;
        }
    }

    /**
     * Null-propagating minimum: once stepsize meets a null candidate, every later comparison stays
     * null.
     */
    private static Double min(Double a, Double b) {
        if ((a == null) || (b == null)) {
            return null;
        } else {
            return Math.min(a, b);
        }
    }

    /**
     * Example with ROTATION, a first name with rotation period 10 and a second with orbital period
     * 30: the candidates are 2 and 6, the minimum is 2, and a stepFactor of 0.5 gives 1. An empty
     * list returns Double.MAX_VALUE times stepFactor.
     */
    protected static Double stepsize(List<String> planets, PeriodType periodType, double stepFactor) {
        // Starting at the largest double lets the first candidate win the first comparison.
        Double result = Double.MAX_VALUE;
        for (String planet : planets) {
            result = min(result, _stepsize(planet, periodType));
            // Only the first entry uses the requested period type; later ones use the orbital period
            if (periodType != PeriodType.BOTH) {
                // Only the local parameter changes, so the caller's value is unaffected; BOTH
                // stays in force for every name.
                periodType = PeriodType.ORBITAL;
            }
        }
        if (result == null) {
            return null;
        } else {
            return BigMath.multiply(result, stepFactor);
        }

    }

    static class ObjectPeriods {
        public final Double orbital;
        public final Double rotational;

        public ObjectPeriods(Double orbitalPeriod, Double rotationalPeriod) {
            this.orbital = orbitalPeriod;
            this.rotational = rotationalPeriod;
        }

        /**
         * BOTH yields the smaller of the two periods, or null if either is missing, so one missing
         * period makes the whole step size null under BOTH.
         */
        public Double get(PeriodType requestedPeriodType) {
            switch (requestedPeriodType) {
                case ROTATION:
                    return rotational;
                case ORBITAL:
                    return orbital;
                case BOTH:
                    return min(orbital, rotational);
                default:
                    throw new java.lang.IllegalArgumentException("Couldn't understand: " + requestedPeriodType);
            }
        }
    }

    public static enum PeriodType {
        ROTATION, ORBITAL, BOTH
    }

}
