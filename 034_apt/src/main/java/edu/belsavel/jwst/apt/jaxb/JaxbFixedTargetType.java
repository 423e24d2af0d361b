/*
 * Binds a FixedTargetType, adding one EquatorialCoordinates element to whatever the superclass
 * maps. JAXB writes inherited properties before this one, and the field stays null when the
 * element is missing.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FixedTargetType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FixedTargetType", propOrder = {
    "equatorialCoordinates"
})
public class JaxbFixedTargetType
        extends JaxbAbstractSelectedTargetType {

  @XmlElement(name = "EquatorialCoordinates")
  protected JaxbEquatorialCoordinatesType equatorialCoordinates;


  // Returns the object held in the field, so changing it changes this target.
  public JaxbEquatorialCoordinatesType getEquatorialCoordinates() {
    return equatorialCoordinates;
  }

  public void setEquatorialCoordinates(JaxbEquatorialCoordinatesType value) {
    this.equatorialCoordinates = value;
  }

}
