/*
 * Binds one Flux entry that pairs an instrument with an acquisition filter name and a flux value.
 * The instrument is matched by constant name, while the filter and the value stay as unparsed
 * text. JaxbFluxesType collects these entries.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FluxType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FluxType", propOrder = {
    "instrument",
    "acqFilter",
    "fluxValue"
})
public class JaxbFluxType {

  @XmlElement(name = "Instrument")
  protected JaxbInstrumentType instrument;
  @XmlElement(name = "AcqFilter")
  protected String acqFilter;
  // Kept as text, so no units or numeric range are enforced here.
  @XmlElement(name = "FluxValue")
  protected String fluxValue;

  public JaxbInstrumentType getInstrument() {
    return instrument;
  }

  public void setInstrument(JaxbInstrumentType value) {
    this.instrument = value;
  }

  public String getAcqFilter() {
    return acqFilter;
  }

  public void setAcqFilter(String value) {
    this.acqFilter = value;
  }

  public String getFluxValue() {
    return fluxValue;
  }

  public void setFluxValue(String value) {
    this.fluxValue = value;
  }

}
