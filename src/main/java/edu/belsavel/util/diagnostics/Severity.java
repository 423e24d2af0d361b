package edu.belsavel.util.diagnostics;

/**
 *
 * The enumeration contains the possible severities a diagnostic could have.
 * If a diagnostic has the severity NONE the diagnostic has not been set.
 */
public enum Severity {

    /**
     * 
     * The default state. If a diagnostic has the
     * severity NONE the diagnostic has not been set.
     */
    NONE(0),
    /**
     * 
     * Reports some information to the user.
     *
     */
    INFORMATION(1),
    /**
     *
     * Warns the user of a potential problem.
     *
     */
    WARNING(2),
    /**
     *
     * Error messages are meant to inform the user when the resulting proposal
     * could not be validated according to the rules.
     *
     */
    ERROR(3),
    /**
     * 
     * Health and safety severity.
     */
    HEALTHSAFETY(4),
    /**
     * 
     * This is not intended to be used in constraints but to describe changes in the model view
     */
    ADDED(5),
    /**
     * 
     * This is not intended to be used in constraints but to describe changes in the model view
     */
    REMOVED(6),
    /**
     * 
     * This is not intended to be used in constraints but to describe changes in the model view
     */
    DIFFERENCE(7);
    /**
     * Matches the order in Severities; getSeverityFromNumber relies on each number being unique.
     */
    private final int fSeverityNumber;

    private Severity(int aSeverityNumber) {
        this.fSeverityNumber = aSeverityNumber;
    }
    
    /**
     * Deprecated. This is retained for reverse-compatability.
     * Severities should be identified by name and not number. If one is really desperate to get
     * the associated number with a severity, one can use name() and ordinal().
     */
    @Deprecated
    public int getSeverityNumber() {
        return fSeverityNumber;
    }

    /**
     * This method may be used for converting severity numbers to severities. If severities are
     * serialized by name, instead of number, then Enum.valueOf(theSeverityName) can be used instead.
     *
     * @param aSeverityNumber
     * @return the corresponding severity
     * @throws IllegalArgumentException if the severity number does not correspond to a severity
     * @see Enum#valueOf
     */
    public static Severity getSeverityFromNumber(int aSeverityNumber) {
        // A linear search over eight values; an unknown number throws, it never returns null.
        for (Severity checkSeverity : Severity.values()) {
            if (checkSeverity.getSeverityNumber() == aSeverityNumber) {
                return checkSeverity;
            }
        }
        throw new IllegalArgumentException(aSeverityNumber + " is not a legal severity.");
    }

    @Override
    public String toString() {
        // Prints the number, not the name, so string output differs from name().
        return "" + getSeverityNumber();
    }
}
