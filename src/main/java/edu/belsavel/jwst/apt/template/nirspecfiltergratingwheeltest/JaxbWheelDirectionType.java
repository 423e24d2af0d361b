/*
 * Lists the wheel turn directions from the schema, matched by exact constant name. fromValue
 * throws on any other text.
 */
package edu.belsavel.jwst.apt.template.nirspecfiltergratingwheeltest;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "WheelDirectionType")
@XmlEnum
public enum JaxbWheelDirectionType
{

  FORWARD,
  REVERSE,
  BOTH;


  public String value()
  {
    return name();
  }


  public static JaxbWheelDirectionType fromValue(String v)
  {
    return valueOf(v);
  }

}
