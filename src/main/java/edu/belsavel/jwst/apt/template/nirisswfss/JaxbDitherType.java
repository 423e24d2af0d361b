/*
 * Maps the schema's dither choices to Java constants, each carrying its exact XML text.
 */
package edu.belsavel.jwst.apt.template.nirisswfss;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DitherType")
@XmlEnum
public enum JaxbDitherType
{

  /**
   * NONE has no XmlEnumValue, so JAXB uses the constant name, which matches its stored text.
   */
  NONE("NONE"),
  @XmlEnumValue("WFSS2PT")

  WFSS_2_PT("WFSS2PT"),
  @XmlEnumValue("WFSS3PT")

  WFSS_3_PT("WFSS3PT"),
  @XmlEnumValue("WFSS4PT")

  WFSS_4_PT("WFSS4PT"),
  @XmlEnumValue("WFSS6PT")

  WFSS_6_PT("WFSS6PT");
  private final String value;


  JaxbDitherType(String v)
  {
    value = v;
  }


  public String value()
  {
    return value;
  }


  /**
   * Compares the stored text exactly, so "WFSS3PT" returns WFSS_3_PT, while "wfss3pt" or null
   * matches nothing and throws IllegalArgumentException.
   */
  public static JaxbDitherType fromValue(String v)
  {
    for (JaxbDitherType c : JaxbDitherType.values()) {
      if (c.value.equals(v)) {
        return c;
      }
    }
    throw new IllegalArgumentException(v);
  }

}
