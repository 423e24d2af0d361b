/*
 * Names the wheel mechanism a test drives, with XML text equal to the constant name.
 */
package edu.belsavel.jwst.apt.template.nirspecfiltergratingwheeltest;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "MechanismType")
@XmlEnum
public enum JaxbMechanismType
{

  FILTER,
  GRATING;


  public String value()
  {
    return name();
  }


  /**
   * Delegates to valueOf, so unknown or lower-case text throws IllegalArgumentException and null
   * throws NullPointerException.
   */
  public static JaxbMechanismType fromValue(String v)
  {
    return valueOf(v);
  }

}
