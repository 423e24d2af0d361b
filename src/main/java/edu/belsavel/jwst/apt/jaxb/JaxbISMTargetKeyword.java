/*
 * Lists ISM target keywords with the XML text each one maps to; there is currently one constant.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ISMTargetKeyword.
 *
 */
@XmlType(name = "ISMTargetKeyword")
@XmlEnum
public enum JaxbISMTargetKeyword {

  /**
   * ISMTargetKeywords Go Here
   *
   */
  @XmlEnumValue("ISMTargetKeywords Go Here")
  ISM_TARGET_KEYWORDS_GO_HERE("ISMTargetKeywords Go Here");
  /**
   * Set once in the constructor and returned by value().
   */
  private final String value;

  JaxbISMTargetKeyword(String v) {
    value = v;
  }

  public String value() {
    return value;
  }

  /**
   * Compares the input exactly and case-sensitively with each constant's stored text. Null or any
   * other string throws IllegalArgumentException carrying the input.
   */
  public static JaxbISMTargetKeyword fromValue(String v) {
    for (JaxbISMTargetKeyword c : JaxbISMTargetKeyword.values()) {
      if (c.value.equals(v)) {
        return c;
      }
    }
    throw new IllegalArgumentException(v);
  }

}
