/*
 * Holds the list of observation groups under a DataRequests element. Field access is selected, so
 * JAXB reads and writes the field directly, and the getter and setter are used only by Java
 * callers.
 */
package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DataRequestsType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataRequestsType", propOrder = {
    "observationGroup"
})
public class JaxbDataRequestsType {

  @XmlElement(name = "ObservationGroup")
  protected List<JaxbObservationGroupType> observationGroup;

  // On the first call, if the field is null, this creates an empty list. Callers therefore never
  // get null, and groups they add to the returned list land in this object.
  public List<JaxbObservationGroupType> getObservationGroup() {
    if (observationGroup == null) {
      observationGroup = new ArrayList<JaxbObservationGroupType>();
    }
    return this.observationGroup;
  }

  // Null is accepted here; the next getObservationGroup call then puts a new empty list in its
  // place.
  public void setObservationGroup(List<JaxbObservationGroupType> observationGroup) {
    this.observationGroup = observationGroup;
  }

}
