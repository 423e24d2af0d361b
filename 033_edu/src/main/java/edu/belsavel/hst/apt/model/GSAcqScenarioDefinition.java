/*
 * Holds the settings of one guide-star acquisition scenario as strings, together with a name and
 * an override flag. The constructor stores the name through setName, which upper-cases it, so
 * equals compares normalized names. isEquivalent instead compares only the four acquisition
 * settings and ignores name and override.
 */
package edu.belsavel.hst.apt.model;

/**
 * Acquisition definition class.
 * It contains the values that comprise an acquisition, kept as Strings.
 */
public class GSAcqScenarioDefinition {
  protected String fName;

  protected String fGyroMode;

  protected String fNumGS;

  protected String fAvoidSAA;

  protected String fAllowFGS3;

  protected boolean fIsOverride;

  public GSAcqScenarioDefinition(String defaultName, String gm, String numGS, String avoidSAA, String allowFGS3, boolean isOverride) {
    setName(defaultName);
    fGyroMode = gm;
    fNumGS = numGS;
    fAvoidSAA = avoidSAA;
    fAllowFGS3 = allowFGS3;
    fIsOverride = isOverride;
  }

  /**
   * Returns {@code true} if the name of this definition is not set or is empty.
   */
  public boolean isEmpty() {
    return fName == null || fName.isEmpty();
  }

  /**
   * Null-safe comparison: two nulls are equal, while a null and a non-null value are not.
   */
  private boolean areStringsEqual(String a, String b) {
    if (a == null) {
      if (b == null) {
        return true;
      } else {
        return false;
      }
    }
    return a.equals(b);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o instanceof GSAcqScenarioDefinition) {
      final GSAcqScenarioDefinition definition = (GSAcqScenarioDefinition) o;
      return areStringsEqual(fName, definition.getName()) && areStringsEqual(fGyroMode, definition.getGyroMode())
          && areStringsEqual(fNumGS, definition.getNumGS()) && areStringsEqual(fAvoidSAA, definition.getAvoidSAA())
          && areStringsEqual(fAllowFGS3, definition.getAllowFGS3()) && fIsOverride == definition.isOverride();
    }
    return false;
  }

  /**
   * Compares the number of guide stars, SAA avoidance, FGS3 allowance and gyro mode fields.
   */
  public boolean isEquivalent(GSAcqScenarioDefinition definition) {
    // Unlike equals, a null setting in the argument makes the result false even when this
    // definition's setting is also null. A null argument throws NullPointerException.
    return definition.getNumGS() != null && definition.getNumGS().equals(getNumGS()) && //
        definition.getAvoidSAA() != null && definition.getAvoidSAA().equals(getAvoidSAA()) && //
        definition.getAllowFGS3() != null && definition.getAllowFGS3().equals(getAllowFGS3()) && //
        definition.getGyroMode() != null && definition.getGyroMode().equals(getGyroMode());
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

  public boolean isOverride() {
    return fIsOverride;
  }

  public void setOverride(boolean isOverride) {
    fIsOverride = isOverride;
  }

  public void setGyroMode(String gm) {
    fGyroMode = gm;
  }

  public void setName(String name) {
    // Example: "default" is stored as "DEFAULT", and null stays null.
    fName = (name == null) ? null : name.toUpperCase();
  }

  @Override
  public String toString() {
    // An unnamed definition displays as an empty string.
    return getName() == null ? "" : getName();
  }
}
