/*
 * An ordered availability level from 0 to 2, whose name is taken from NAMES by index. Instances
 * compare, hash and test equal by level alone, so new Availability(1) equals AVAILABLE.
 * getAvailability maps table text back to the shared constants, and isAllowedToUse applies the
 * ordering.
 */
package edu.belsavel.ocm;

/**
 * How freely an OCM object may be used. The levels are ordered: SUPPORTED objects are open to
 * everyone, AVAILABLE ones need an AVAILABLE or RESTRICTED proposal, RESTRICTED ones a
 * RESTRICTED proposal. The name is the text written to the tables, the proposal and the rule
 * engine's "(availability X)" facts. Two availabilities of the same level are equal.
 */
public final class Availability {

  /**
   * The index is the level. The constructor's range check and name() both depend on this array's
   * order and length.
   */
  private static final String[] NAMES = {"SUPPORTED", "AVAILABLE", "RESTRICTED"};

  public static final Availability SUPPORTED = new Availability(0);
  public static final Availability AVAILABLE = new Availability(1);
  public static final Availability RESTRICTED = new Availability(2);

  private final int fLevel;

  /**
   * @param level 0 SUPPORTED, 1 AVAILABLE, 2 RESTRICTED
   */
  public Availability(int level) {
    // Rejects any level outside 0..2, so name() never indexes past the end of NAMES.
    if (level < 0 || level >= NAMES.length) {
      throw new IllegalArgumentException("No availability level " + level);
    }
    fLevel = level;
  }

  /**
   * The level of the given name, ignoring case. A null or unknown name gives SUPPORTED, the level
   * an object has when its table entry names none.
   */
  public static Availability getAvailability(String name) {
    if (name != null) {
      for (Availability availability : new Availability[] {SUPPORTED, AVAILABLE, RESTRICTED}) {
        // The name is trimmed before matching, so " restricted " matches RESTRICTED.
        if (availability.name().equalsIgnoreCase(name.trim())) {
          return availability;
        }
      }
    }
    return SUPPORTED;
  }

  /**
   * True if a holder of this level may use an object of the given level.
   */
  public boolean isAllowedToUse(Availability level) {
    // A RESTRICTED holder (2) may use an AVAILABLE object (1) because 1 <= 2, but a SUPPORTED
    // holder (0) may not. A null level is never allowed.
    return level != null && level.fLevel <= fLevel;
  }

  /**
   * Negative, zero or positive as this level is below, equal to or above the other.
   */
  public int compare(Availability other) {
    // other must not be null. Levels lie in 0..2, so the difference stays within -2..2 and cannot
    // overflow.
    return fLevel - other.fLevel;
  }

  public String name() {
    return NAMES[fLevel];
  }

  public String toString() {
    return name();
  }

  public boolean equals(Object other) {
    return other instanceof Availability && ((Availability) other).fLevel == fLevel;
  }

  public int hashCode() {
    return fLevel;
  }
}
