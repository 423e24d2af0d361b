/*
 * Holds a static lookup from solar-system target names to their orbital and rotational periods,
 * and derives step sizes from those periods. The map stays empty until getPeriods or _stepsize
 * first needs it, then initialize fills it from the target enums in SolarSystemConstants. stepsize
 * takes one fifth of each named target's period, keeps the smallest, and scales it by a factor. A
 * missing name or missing period turns the result into null instead of being skipped.
 */
package edu.belsavel.apt.mossclient;

import com.google.common.collect.Maps;

import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.util.BigMath;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PeriodTable gives us a place to store orbital periods and
 * rotational periods, and to do some simple operations on them.
 */
public class PeriodTable {
  /**
   * Keyed by enum constant name; an empty map is the signal that initialization has not yet run.
   */
  static private Map<String,ObjectPeriods> sPeriods =new HashMap<>();

  /**
   * Returns a Guava copy, so callers adding or removing entries leave the table unchanged, though
   * the ObjectPeriods values themselves are shared.
   */
  static Map<String,ObjectPeriods> getPeriods() {
    if (sPeriods.isEmpty()) {
      initialize();
    }
    return Maps.newHashMap(sPeriods);
  }


    /**
     * Either period may be null when the enum supplies no value for it.
     */
    static class ObjectPeriods {
    public final Double orbital;
    public final Double rotational;

    public ObjectPeriods(Double orbital, Double rotational) {
        this.orbital = orbital;
        this.rotational = rotational;
    }

    public Double get(final PeriodType type) {
        switch (type) {
            case ROTATION: return this.rotational;
            case ORBITAL:  return this.orbital;
            // BOTH gives the shorter period, or null if either period is missing.
            case BOTH:     return min(orbital, rotational);
            default:
                throw new IllegalArgumentException("Couldn't understand: " + type);
        }
    }
  }



  /**
   * Clears first, so a repeated call rebuilds the map rather than merging into it. Groups are
   * added in order, so a name that appears in two enums keeps the later group's periods.
   */
  private static void initialize() {
      sPeriods.clear();

      // === JUPITER ========================================
      // JUPITER_STD_TARGET
      for (SolarSystemConstants.JUPITER_STD_TARGET t: SolarSystemConstants.JUPITER_STD_TARGET.values()) {
        sPeriods.put(t.name(), new ObjectPeriods(t.getOrbitalPeriod(),
                                                 t.getRotationalPeriod()));
      }



      // === SATURN ========================================
      // SATURN_STD_TARGET
      for (SolarSystemConstants.SATURN_STD_TARGET t: SolarSystemConstants.SATURN_STD_TARGET.values()) {
        sPeriods.put(t.name(), new ObjectPeriods(t.getOrbitalPeriod(),
                                                 t.getRotationalPeriod()));
      }



      // === URANUS ========================================
      // URANUS_STD_TARGET
      for (SolarSystemConstants.URANUS_STD_TARGET t: SolarSystemConstants.URANUS_STD_TARGET.values()) {
        sPeriods.put(t.name(), new ObjectPeriods(t.getOrbitalPeriod(),
                                                 t.getRotationalPeriod()));
      }



      // === NEPTUNE ========================================
      // NEPTUNE_STD_TARGET
      for (SolarSystemConstants.NEPTUNE_STD_TARGET t: SolarSystemConstants.NEPTUNE_STD_TARGET.values()) {
        sPeriods.put(t.name(), new ObjectPeriods(t.getOrbitalPeriod(),
                                                 t.getRotationalPeriod()));
      }



      // === PLUTO ========================================
      // PLUTO_STD_TARGET
      for (SolarSystemConstants.PLUTO_STD_TARGET t: SolarSystemConstants.PLUTO_STD_TARGET.values()) {
        sPeriods.put(t.name(), new ObjectPeriods(t.getOrbitalPeriod(),
                                                 t.getRotationalPeriod()));
      }



      // === MARS ========================================
      // MARS_STD_TARGET
      for (SolarSystemConstants.MARS_STD_TARGET t: SolarSystemConstants.MARS_STD_TARGET.values()) {
        sPeriods.put(t.name(), new ObjectPeriods(t.getOrbitalPeriod(),
                                                 t.getRotationalPeriod()));
      }



      // === EARTH ========================================
      // EARTH_STD_TARGET
      for (SolarSystemConstants.EARTH_STD_TARGET t: SolarSystemConstants.EARTH_STD_TARGET.values()) {
        sPeriods.put(t.name(), new ObjectPeriods(t.getOrbitalPeriod(),
                                                 t.getRotationalPeriod()));
      }



      // === HAUMEA ========================================
      // HAUMEA_STD_TARGET
      for (SolarSystemConstants.HAUMEA_STD_TARGET t: SolarSystemConstants.HAUMEA_STD_TARGET.values()) {
        sPeriods.put(t.name(), new ObjectPeriods(t.getOrbitalPeriod(),
                                                 t.getRotationalPeriod()));
      }



      // === ERIS ========================================
      // ERIS_STD_TARGET
      for (SolarSystemConstants.ERIS_STD_TARGET t: SolarSystemConstants.ERIS_STD_TARGET.values()) {
        sPeriods.put(t.name(), new ObjectPeriods(t.getOrbitalPeriod(),
                                                 t.getRotationalPeriod()));
      }



      // === LEVEL1 ========================================
      // LVL1_STD_TARGET
      for (SolarSystemConstants.LVL1_STD_TARGET t: SolarSystemConstants.LVL1_STD_TARGET.values()) {
        sPeriods.put(t.name(), new ObjectPeriods(t.getOrbitalPeriod(),
                                                 t.getRotationalPeriod()));
      }


  }

  public enum PeriodType {
    ROTATION,
    ORBITAL,
    BOTH
  }

  /**
   * Returns one fifth of the chosen period, so a period of 10.0 gives 2.0. It returns null for an
   * unknown name or for a period absent for that type.
   */
  private static Double _stepsize(String moss_name, PeriodType type) {
      if (sPeriods.isEmpty()) {
          initialize();
      }

      PeriodTable.ObjectPeriods periods = sPeriods.get(moss_name);
      if ((periods == null) || (periods.get(type) == null)) {
          return null;
      } 
      
      // Return 0.2 times that
      return BigMath.multiply(0.2d, periods.get(type));
  }

  /**
   * A null in either argument propagates to the result, unlike Math.min.
   */
  private static Double min(Double a, Double b) {
      if ((a == null) || (b == null)) {
          return null;
      }
      return Math.min(a.doubleValue(), b.doubleValue());
  }

  /**
   * Starting at Double.MAX_VALUE lets the first candidate always win, so an empty name list
   * returns MAX_VALUE times factor. Once any candidate is null the result stays null for the rest
   * of the loop.
   */
  protected static Double stepsize(List<String> mossNames, PeriodType type, double factor) {
      Double result = Double.MAX_VALUE;
      for (String name : mossNames) {
          Double candidate = _stepsize(name, type);
          result = min(result, candidate);

          // The first time we use the user-requested flag, after that we're trying to get the
          // minimum over time.
          if (type != PeriodType.BOTH) {
              // Example: names A (rotation 10) and B (orbital 5), with ROTATION and factor 3, give
              // min(2, 1) = 1, then 3.
              type = PeriodType.ORBITAL;
          }
      }

      // The factor scales only the final minimum, via BigMath.multiply.
      return (result == null) ? null : BigMath.multiply(result, factor);
  }
}
