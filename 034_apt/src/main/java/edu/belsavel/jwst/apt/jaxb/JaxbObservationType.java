/*
 * Binds one Observation element, written in this order: number, target reference, label,
 * instrument, template, timing requirements, comments and mosaic parameters. JAXB converts the
 * instrument to JaxbInstrumentType by constant name. The target is held only as a TargetID string,
 * so callers must resolve it themselves. Nested parts are kept as the objects JAXB creates, and
 * the getters return them as they are.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ObservationType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ObservationType", propOrder = {
    "number",
    "targetID",
    "label",
    "instrument",
    "template",
    "timingRequirements",
    "comments",
    "mosaicParameters"
})
public class JaxbObservationType {

  @XmlElement(name = "Number")
  protected Integer number;
  // Plain text ID; nothing here checks that it matches a target in the proposal's Targets section.
  @XmlElement(name = "TargetID")
  protected String targetID;
  @XmlElement(name = "Label")
  protected String label;
  // When unmarshalling, the element text must match a constant name such as NIRCAM.
  @XmlElement(name = "Instrument")
  protected JaxbInstrumentType instrument;
  @XmlElement(name = "Template")
  protected JaxbTemplateType template;
  @XmlElement(name = "TimingRequirements")
  protected JaxbTimingRequirementsType timingRequirements;
  @XmlElement(name = "Comments")
  protected String comments;
  // Null when the observation has no MosaicParameters element.
  @XmlElement(name = "MosaicParameters")
  protected JaxbMosaicParametersType mosaicParameters;

  public Integer getNumber() {
    return number;
  }

  public void setNumber(Integer value) {
    this.number = value;
  }

  public String getTargetID() {
    return targetID;
  }

  public void setTargetID(String value) {
    this.targetID = value;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String value) {
    this.label = value;
  }

  public JaxbInstrumentType getInstrument() {
    return instrument;
  }

  public void setInstrument(JaxbInstrumentType value) {
    this.instrument = value;
  }

  public JaxbTemplateType getTemplate() {
    return template;
  }

  public void setTemplate(JaxbTemplateType value) {
    this.template = value;
  }

  public JaxbTimingRequirementsType getTimingRequirements() {
    return timingRequirements;
  }

  public void setTimingRequirements(JaxbTimingRequirementsType value) {
    this.timingRequirements = value;
  }

  public String getComments() {
    return comments;
  }

  public void setComments(String value) {
    this.comments = value;
  }

  public JaxbMosaicParametersType getMosaicParameters() {
    return mosaicParameters;
  }

  public void setMosaicParameters(JaxbMosaicParametersType value) {
    this.mosaicParameters = value;
  }

}
