package edu.belsavel.ocm;

/**
 * How freely an OCM object may be used. The levels are ordered: SUPPORTED objects are open to
 * everyone, AVAILABLE ones need an AVAILABLE or RESTRICTED proposal, RESTRICTED ones a
 * RESTRICTED proposal. The name is the text written to the tables, the proposal and the rule
 * engine's "(availability X)" facts.
 */
public enum Availability {
  SUPPORTED,
  AVAILABLE,
  RESTRICTED;

  /**
   * The level of the given name, ignoring case. A null or unknown name gives SUPPORTED, the level
   * an object has when its table entry names none.
   */
  public static Availability getAvailability(String name) {
    if (name != null) {
      for (Availability availability : values()) {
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
    return level != null && level.ordinal() <= ordinal();
  }
}
