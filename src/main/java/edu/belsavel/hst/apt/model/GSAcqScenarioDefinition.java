package edu.belsavel.hst.apt.model;

/**
 * GSAcqScenarioDefinition holds six properties that define the acquisition scenario for guide
 * star acquisitions for a given exposure: 1. name: scenario name: not needed - derived from the other properties 2. gyro mode: 1G, 2G, 3GOBAD or
 * 3GFHST 3. numGS: PAIR or SINGLE 4. avoidSAA: Yes or No 5. allowFGS3: Yes or No 6. allowExtendedOnly: Yes or No
 *
 * @see GSAcqScenarioField
 */

public class GSAcqScenarioDefinition {
    protected String fName;
    protected String fGyroMode;
    protected String fNumGS;
    protected String fAvoidSAA;
    protected String fAllowFGS3;
    protected String fAllowExtended;
    protected boolean fIsOverride;

    /**
     * The name goes through setName, so it is stored upper-cased. The other values are kept
     * exactly as given.
     */
    public GSAcqScenarioDefinition(String name, String gyroMode, String numGS, String avoidSAA, String allowFGS3, String allowExtended, boolean isOverride) {
        // Name identifies the definition. If name has null value, the definition is treated as not yet defined.
        setName(name);
        fGyroMode = gyroMode;
        fNumGS = numGS;
        fAvoidSAA = avoidSAA;
        fAllowFGS3 = allowFGS3;
        fAllowExtended = allowExtended;
        fIsOverride = isOverride;
    }

    // Definition is empty if its name is not defined.
    public boolean isEmpty() {
        // A null or empty name counts as "not defined", even if the other properties are set.
        return (fName == null || fName.isEmpty());
    }

    /**
     * Null-safe string comparison: two nulls are equal, and a null never equals a non-null.
     */
    private boolean areStringsEqual(String str1, String str2) {
        if (str1 == null) {
            return (str2 == null ? true : false);
        } else {
            return (str1.equals(str2));
        }
    }

    /**
     * Compares all six strings and the override flag. Name case does not matter here, since names
     * are stored upper-cased.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof GSAcqScenarioDefinition) {
            GSAcqScenarioDefinition def = (GSAcqScenarioDefinition) obj;
            if (areStringsEqual(fName, def.getName()) && areStringsEqual(fGyroMode, def.getGyroMode()) && areStringsEqual(fNumGS, def.getNumGS())
                    && areStringsEqual(fAvoidSAA, def.getAvoidSAA()) && areStringsEqual(fAllowFGS3, def.getAllowFGS3())
                    && areStringsEqual(fAllowExtended, def.getAllowExtended()) && this.fIsOverride == def.isOverride()) {
                return true;
            }
        }
        return false;
    }

    /**
     * This method tests whether two definitions are equivalent. A valid definition can have a null name value that will not affect its equivalence
     * with some other definition.
     *
     * @param def - definition to test
     * @return true - if they are equivalent, false - otherwise
     */
    public boolean isEquivalent(GSAcqScenarioDefinition def) {
        // Ignores name and override. Each of the five properties on def must be non-null and equal
        // to this one's, so a def with any null property is never equivalent.
        return (def.getNumGS() != null && def.getNumGS().equals(getNumGS())) && (def.getAvoidSAA() != null && def.getAvoidSAA().equals(getAvoidSAA()))
                && (def.getAllowFGS3() != null && def.getAllowFGS3().equals(getAllowFGS3()))
                && (def.getAllowExtended() != null && def.getAllowExtended().equals(getAllowExtended()))
                && (def.getGyroMode() != null && def.getGyroMode().equals(getGyroMode()));
    }

    public String getName() {
        return fName;
    }

    public String getGyroMode() {
        return fGyroMode;
    }

    public String getNumGS() {
        return fNumGS;
    }

    public String getAvoidSAA() {
        return fAvoidSAA;
    }

    public String getAllowFGS3() {
        return fAllowFGS3;
    }

    public String getAllowExtended() {
        return fAllowExtended;
    }

    public boolean isOverride() {
        return fIsOverride;
    }

    public void setOverride(boolean pOverride) {
        fIsOverride = pOverride;
    }

    public void setGyroMode(String mode) {
        fGyroMode = mode;
    }

    /**
     * Upper-cases the name, so "pair" becomes "PAIR". Null stays null.
     */
    public void setName(String name) {
        fName = name == null ? null : name.toUpperCase();
    }

    @Override
    public String toString() {
        // An undefined name prints as an empty string, never "null".
        return (getName() == null ? "" : getName());
    }

}
