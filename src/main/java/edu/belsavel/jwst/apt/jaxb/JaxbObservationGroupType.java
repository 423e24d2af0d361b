/*
 * Maps an ObservationGroup element: a label, then comments, then any number of Observation
 * elements, in that order. The label and comments are plain text. JAXB fills the observations into
 * a list in document order.
 */
package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ObservationGroupType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ObservationGroupType", propOrder = {
    "label",
    "comments",
    "observation"
})
public class JaxbObservationGroupType {

  @XmlElement(name = "Label")
  protected String label;
  @XmlElement(name = "Comments")
  protected String comments;
  @XmlElement(name = "Observation")
  protected List<JaxbObservationType> observation;


  public String getLabel() {
    return label;
  }

  public void setLabel(String value) {
    this.label = value;
  }

  public String getComments() {
    return comments;
  }

  public void setComments(String value) {
    this.comments = value;
  }

  // Creates an empty list on the first call when none exists, so callers never receive null and
  // their additions go straight into this group.
  public List<JaxbObservationType> getObservation() {
    if (observation == null) {
      observation = new ArrayList<JaxbObservationType>();
    }
    return this.observation;
  }

  // Replaces the whole list; null is allowed, and the getter later puts a new empty list in its
  // place.
  public void setObservation(List<JaxbObservationType> observation) {
    this.observation = observation;
  }

}
