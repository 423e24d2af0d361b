/*
 * Root element of a filter or grating wheel test. JAXB reads TestType, Direction and Mechanism
 * into their enum types and Rotations as raw text, and writes them back in that order under this
 * package's namespace. The empty type name makes the root element's type anonymous.
 */
package edu.belsavel.jwst.apt.template.nirspecfiltergratingwheeltest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
  "testType",
  "direction",
  "mechanism",
  "rotations"
})
@XmlRootElement(name = "NirspecFilterGratingWheelTest")
public class JaxbNirspecFilterGratingWheelTest
{

  @XmlElement(name = "TestType")
  protected JaxbTestTypeType testType;
  @XmlElement(name = "Direction")
  protected JaxbWheelDirectionType direction;
  @XmlElement(name = "Mechanism")
  protected JaxbMechanismType mechanism;
  // Left as a string, so a non-numeric or negative count passes through unmarshalling untouched.
  // Any field whose element is absent stays null.
  @XmlElement(name = "Rotations")
  protected String rotations;


  public JaxbTestTypeType getTestType()
  {
    return testType;
  }


  public void setTestType(JaxbTestTypeType value)
  {
    this.testType = value;
  }


  public JaxbWheelDirectionType getDirection()
  {
    return direction;
  }


  public void setDirection(JaxbWheelDirectionType value)
  {
    this.direction = value;
  }


  public JaxbMechanismType getMechanism()
  {
    return mechanism;
  }


  public void setMechanism(JaxbMechanismType value)
  {
    this.mechanism = value;
  }


  public String getRotations()
  {
    return rotations;
  }


  public void setRotations(String value)
  {
    this.rotations = value;
  }

}
