/*
 * Holds a DecOffset element as three text values: the offset, its uncertainty and its units. None
 * of them is parsed, so a caller must read Units to interpret Offset and Uncertainty.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DecOffsetType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DecOffsetType", propOrder = {
    "offset",
    "uncertainty",
    "units"
})
public class JaxbDecOffsetType {

  @XmlElement(name = "Offset")
  protected String offset;
  @XmlElement(name = "Uncertainty")
  protected String uncertainty;
  @XmlElement(name = "Units")
  protected String units;


  // Returns the offset text as written, or null when the element is absent.
  public String getOffset() {
    return offset;
  }

  public void setOffset(String value) {
    this.offset = value;
  }


  public String getUncertainty() {
    return uncertainty;
  }

  public void setUncertainty(String value) {
    this.uncertainty = value;
  }


  // Returns the units text unchanged, or null when it is absent.
  public String getUnits() {
    return units;
  }

  public void setUnits(String value) {
    this.units = value;
  }

}
