/*
 * Lists the instruments; with no XmlEnumValue annotations, each XML value must be exactly the
 * constant's name.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for InstrumentType.
 *
 */
@XmlType(name = "InstrumentType")
@XmlEnum
public enum JaxbInstrumentType {

  MIRI,
  NIRCAM,
  NIRSPEC,
  FGS,
  TFI;

  public String value() {
    return name();
  }

  /**
   * Matching is case-sensitive: Enum.valueOf throws IllegalArgumentException for "miri" and
   * NullPointerException for null.
   */
  public static JaxbInstrumentType fromValue(String v) {
    return valueOf(v);
  }

}
