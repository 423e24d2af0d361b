/*
 * Holds a magnitude as a BigDecimal together with its unit. Brightness comparisons check that both
 * units are equal, while compareTo compares only the numbers. makeString and makeFromString
 * convert a magnitude to and from the text "value/unit".
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import java.math.BigDecimal;

/**
 * Represents a magnitude value and associated magnitude units
 */
public final class MsaMagnitude implements Comparable<MsaMagnitude> {

  /**
   * Extracts the units of a magnitude, for use in Guava transformations.
   */
  public static final Function<MsaMagnitude, MsaMagnitudeUnit> CONVERT_TO_UNITS = new Function<MsaMagnitude, MsaMagnitudeUnit>() {

    @Override
    public MsaMagnitudeUnit apply(MsaMagnitude iMsaMagnitude) {
      return iMsaMagnitude.getUnits();
    }
  };

  public static boolean canCompare(MsaMagnitude iMag1, MsaMagnitude iMag2) {
    // Units are compared with equals; a null argument throws NullPointerException.
    return iMag1.getUnits().equals(iMag2.getUnits());
  }

  private final MsaMagnitudeUnit fUnits;
  private final BigDecimal fMagnitude;


  public MsaMagnitude(double iMag, MsaMagnitudeUnit iUnits) {
    // new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
    // 0.1000000000000000055511151231257827021181583404541015625.
    this(new BigDecimal(iMag), iUnits);
  }

  public MsaMagnitude(BigDecimal iMag, MsaMagnitudeUnit iUnits) {
    // A null magnitude becomes zero, while null units throw NullPointerException.
    fMagnitude = iMag == null ? new BigDecimal(0.0) : iMag;
    fUnits = Preconditions.checkNotNull(iUnits);
  }

  /**
   * Fainter means a numerically larger magnitude, e.g. 15 is fainter than 10. Different units
   * throw IllegalArgumentException.
   */
  public boolean isFainterThan(MsaMagnitude iMag) {
    Preconditions.checkArgument(canCompare(this, iMag), "Can't compare different units. Were " + iMag + ", " + this);
    return this.getMagnitude().compareTo(iMag.getMagnitude()) > 0;
  }

  public boolean isBrighterThan(MsaMagnitude iMag) {
    Preconditions.checkArgument(canCompare(this, iMag), "Can't compare different units. Were " + iMag + ", " + this);
    return this.getMagnitude().compareTo(iMag.getMagnitude()) < 0;
  }

  public MsaMagnitudeUnit getUnits() {
    return fUnits;
  }

  public BigDecimal getMagnitude() {
    return fMagnitude;
  }

  @Override
  public String toString() {
    return fMagnitude + " " + fUnits;
  }

  public String makeString() {
    return fMagnitude + "/" + fUnits;
  }

  public static MsaMagnitude makeFromString(String iString) {
    // The text must contain exactly one "/"; the assert checks this only when assertions are
    // enabled.
    final String[] parts = iString.split("/");
    assert parts.length == 2;
    return new MsaMagnitude(new BigDecimal(parts[0]), new MsaMagnitudeUnit(parts[1]));
  }

  @Override
  public int compareTo(MsaMagnitude o) {
    // Units are ignored here, and BigDecimal.compareTo ignores scale, so 1.0 and 1.00 compare as
    // equal.
    return this.getMagnitude().compareTo(o.getMagnitude());
  }

}
