/*
 * Binds one PassPlan element. Field access lets JAXB fill and write the fields directly, and the
 * child elements follow the propOrder sequence. The Number attribute sits outside that order
 * because attributes are not sequenced. Observations form the repeating part: each Observation
 * child becomes one JaxbObservation, kept in document order.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

// A single Pass definition.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PassPlan", propOrder = {
    "label",
    "targetSelection",
    "referenceCoords",
    "observation",
    "repeatObservationSequence",
    "toolData",
    "comments"
})
public class JaxbPassPlan {

  @XmlElement(name = "Label")
  protected String label;

  @XmlElement(name = "TargetSelection")
  protected String targetSelection;

  @XmlElement(name = "ReferenceCoords")
  protected String referenceCoords;

  // Holds one entry per Observation child, in document order; there is no setter, so callers add
  // or remove entries through the list that getObservation returns.
  @XmlElement(name = "Observation")
  protected List<JaxbObservation> observation;

  @XmlElement(name = "RepeatObservationSequence")
  protected Integer repeatObservationSequence;

  @XmlElement(name = "ToolData")
  protected JaxbToolDataType toolData;

  @XmlElement(name = "Comments")
  protected String comments;

  // Bound as an attribute rather than an element; null leaves the Number attribute off the
  // PassPlan element.
  @XmlAttribute(name = "Number")
  protected Integer number;

  public String getLabel() {
    return label;
  }

  public void setLabel(String value) {
    this.label = value;
  }

  public String getTargetSelection() {
    return targetSelection;
  }

  public void setTargetSelection(String value) {
    this.targetSelection = value;
  }

  public String getReferenceCoords() {
    return referenceCoords;
  }

  public void setReferenceCoords(String value) {
    this.referenceCoords = value;
  }

  public List<JaxbObservation> getObservation() {
    // The list is created on first use so callers never get null; when no Observation element was
    // read, the first call returns an empty list, and anything later added to it is written out.
    if (observation == null) {
      observation = new ArrayList<JaxbObservation>();
    }
    return this.observation;
  }

  public Integer getRepeatObservationSequence() {
    return repeatObservationSequence;
  }

  public void setRepeatObservationSequence(Integer value) {
    this.repeatObservationSequence = value;
  }

  public JaxbToolDataType getToolData() {
    return toolData;
  }

  public void setToolData(JaxbToolDataType value) {
    this.toolData = value;
  }

  public String getComments() {
    return comments;
  }

  public void setComments(String value) {
    this.comments = value;
  }

  public Integer getNumber() {
    return number;
  }

  public void setNumber(Integer value) {
    this.number = value;
  }
}
