/*
 * Wraps a Fluxes element that holds zero or more Flux entries, kept in document order.
 */
package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FluxesType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FluxesType", propOrder = {
    "flux"
})
public class JaxbFluxesType {

  @XmlElement(name = "Flux")
  protected List<JaxbFluxType> flux;


  // Creates an empty list on first use, so callers never get null and can add entries directly to
  // the returned list.
  public List<JaxbFluxType> getFlux() {
    if (flux == null) {
      flux = new ArrayList<JaxbFluxType>();
    }
    return this.flux;
  }

  // Null is allowed; the getter later puts a new empty list in its place.
  public void setFlux(List<JaxbFluxType> flux) {
    this.flux = flux;
  }

}
