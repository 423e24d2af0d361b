/*
 * Maps an EquatorialCoordinates element to four child elements: RA, RAUncertainty, Dec and
 * DecUncertainty, each bound to its own type. The propOrder makes JAXB write them in that order
 * when marshalling. JAXB fills the fields directly, and a field is null when its element is absent
 * from the input.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EquatorialCoordinatesType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EquatorialCoordinatesType", propOrder = {
    "ra",
    "raUncertainty",
    "dec",
    "decUncertainty"
})
public class JaxbEquatorialCoordinatesType {

  // The field name differs from the element name, so this XmlElement name is what ties the field
  // to "RA" in the XML.
  @XmlElement(name = "RA")
  protected JaxbRAType ra;
  @XmlElement(name = "RAUncertainty")
  protected JaxbRAUncertaintyType raUncertainty;
  @XmlElement(name = "Dec")
  protected JaxbDecType dec;
  @XmlElement(name = "DecUncertainty")
  protected JaxbDecUncertaintyType decUncertainty;

  // Returns null when the document had no RA element, so callers must check before using it.
  public JaxbRAType getRA() {
    return ra;
  }

  public void setRA(JaxbRAType value) {
    this.ra = value;
  }

  public JaxbRAUncertaintyType getRAUncertainty() {
    return raUncertainty;
  }

  public void setRAUncertainty(JaxbRAUncertaintyType value) {
    this.raUncertainty = value;
  }

  public JaxbDecType getDec() {
    return dec;
  }

  public void setDec(JaxbDecType value) {
    this.dec = value;
  }

  public JaxbDecUncertaintyType getDecUncertainty() {
    return decUncertainty;
  }

  public void setDecUncertainty(JaxbDecUncertaintyType value) {
    this.decUncertainty = value;
  }

}
