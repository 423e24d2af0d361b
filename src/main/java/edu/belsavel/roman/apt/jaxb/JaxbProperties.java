/*
 * Holds the repeated Property children of a Properties element as one list, which JAXB fills in
 * document order.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

// List of Property elements.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Properties", propOrder = {
    "property"
})
public class JaxbProperties {

  @XmlElement(name = "Property")
  protected List<JaxbProperty> property;

  public List<JaxbProperty> getProperty() {
    // Returns the live list, created empty on first use, so additions made through it are
    // marshalled.
    if (property == null) {
      property = new ArrayList<JaxbProperty>();
    }
    return this.property;
  }
}
