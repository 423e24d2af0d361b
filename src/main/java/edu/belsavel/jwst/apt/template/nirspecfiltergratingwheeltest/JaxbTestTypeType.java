/*
 * Lists the test kinds the schema allows. fromValue delegates to valueOf, so text that matches no
 * constant throws.
 */
package edu.belsavel.jwst.apt.template.nirspecfiltergratingwheeltest;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TestTypeType")
@XmlEnum
public enum JaxbTestTypeType
{

  CHARACTERIZE,
  RUNIN;


  public String value()
  {
    return name();
  }


  public static JaxbTestTypeType fromValue(String v)
  {
    return valueOf(v);
  }

}
