/*
 * Lists galaxy target keywords, each carrying the exact XML text it maps to; there is currently
 * one constant.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GalaxyTargetKeyword.
 *
 */
@XmlType(name = "GalaxyTargetKeyword")
@XmlEnum
public enum JaxbGalaxyTargetKeyword {

  /**
   * GalaxyTargetKeywords Go Here
   *
   */
  @XmlEnumValue("GalaxyTargetKeywords Go Here")
  GALAXY_TARGET_KEYWORDS_GO_HERE("GalaxyTargetKeywords Go Here");
  /**
   * The XML text for this constant, set once by the constructor.
   */
  private final String value;

  JaxbGalaxyTargetKeyword(String v) {
    value = v;
  }

  public String value() {
    return value;
  }

  /**
   * Scans every constant for an exact, case-sensitive match on the stored text. Null or unknown
   * input matches none and throws IllegalArgumentException with that input as its message.
   */
  public static JaxbGalaxyTargetKeyword fromValue(String v) {
    for (JaxbGalaxyTargetKeyword c : JaxbGalaxyTargetKeyword.values()) {
      if (c.value.equals(v)) {
        return c;
      }
    }
    throw new IllegalArgumentException(v);
  }

}
