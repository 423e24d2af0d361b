/*
 * Binds a JwstReferenceStarType: equatorial coordinates followed by a V magnitude, both placed
 * after any properties the superclass maps. VMagnitude is kept as raw text; nothing here parses it
 * or checks that it is a number.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for JwstReferenceStarType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JwstReferenceStarType", propOrder = {
    "equatorialCoordinates",
    "vMagnitude"
})
public class JaxbJwstReferenceStarType
        extends JaxbAbstractTargetType {

  @XmlElement(name = "EquatorialCoordinates")
  protected JaxbEquatorialCoordinatesType equatorialCoordinates;
  // The element name must stay "VMagnitude" with a capital V, because the XML name differs from
  // the field name.
  @XmlElement(name = "VMagnitude")
  protected String vMagnitude;

  public JaxbEquatorialCoordinatesType getEquatorialCoordinates() {
    return equatorialCoordinates;
  }

  public void setEquatorialCoordinates(JaxbEquatorialCoordinatesType value) {
    this.equatorialCoordinates = value;
  }

  // Returns null when the document had no VMagnitude element.
  public String getVMagnitude() {
    return vMagnitude;
  }

  public void setVMagnitude(String value) {
    this.vMagnitude = value;
  }

}
