/*
 * Binds a GenericTargetType, adding a single Criteria text element after whatever the superclass
 * maps.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GenericTargetType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GenericTargetType", propOrder = {
    "criteria"
})
public class JaxbGenericTargetType
        extends JaxbAbstractTargetType {

  @XmlElement(name = "Criteria")
  protected String criteria;


  // Returns the criteria text as written, without parsing, or null when it is absent.
  public String getCriteria() {
    return criteria;
  }

  public void setCriteria(String value) {
    this.criteria = value;
  }

}
