/*
 * Holds one Observation element's data for JAXB binding. Field access means the unmarshaller fills
 * the protected fields straight from the child elements named in the annotations, and the
 * marshaller writes them back in propOrder sequence, from Target to SpecialRequirements. The
 * getters and setters only read and replace those fields, with no checks or conversions, so
 * whatever a caller sets is what gets written. Counts use Integer rather than int, so an absent
 * element stays null instead of becoming 0, and a null field is left out of the output.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

// A single observation instruction/requirement for a Pass.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Observation", propOrder = {
    "target",
    "repeat",
    "sector",
    "opticalElement",
    "numberOfExposures",
    "minParallelExposures",
    "maxParallelExposures",
    "multiAccumTable",
    "resultant",
    "dither",
    "subpixelDither",
    "specialRequirements"
})
public class JaxbObservation {

  // Each propOrder entry must name one of these fields exactly, and every mapped field must appear
  // there; renaming a field without updating the list makes JAXBContext creation fail.
  @XmlElement(name = "Target")
  protected String target;

  // Null means there is no Repeat element, while 0 is written as a Repeat element holding 0, so
  // zero and absence stay distinct.
  @XmlElement(name = "Repeat")
  protected Integer repeat;

  @XmlElement(name = "Sector")
  protected String sector;

  @XmlElement(name = "OpticalElement")
  protected String opticalElement;

  @XmlElement(name = "NumberOfExposures")
  protected Integer numberOfExposures;

  // Min and max are stored independently, and nothing in this class keeps MinParallelExposures at
  // or below MaxParallelExposures.
  @XmlElement(name = "MinParallelExposures")
  protected Integer minParallelExposures;

  @XmlElement(name = "MaxParallelExposures")
  protected Integer maxParallelExposures;

  @XmlElement(name = "MultiAccumTable")
  protected String multiAccumTable;

  @XmlElement(name = "Resultant")
  protected String resultant;

  @XmlElement(name = "Dither")
  protected String dither;

  @XmlElement(name = "SubpixelDither")
  protected String subpixelDither;

  // Nested element bound through its own class; null leaves out the whole SpecialRequirements
  // subtree.
  @XmlElement(name = "SpecialRequirements")
  protected JaxbSpecialRequirements specialRequirements;

  public String getTarget() {
    return target;
  }

  public void setTarget(String value) {
    this.target = value;
  }

  public Integer getRepeat() {
    return repeat;
  }

  public void setRepeat(Integer value) {
    this.repeat = value;
  }

  public String getSector() {
    return sector;
  }

  public void setSector(String value) {
    this.sector = value;
  }

  public String getOpticalElement() {
    return opticalElement;
  }

  public void setOpticalElement(String value) {
    this.opticalElement = value;
  }

  public Integer getNumberOfExposures() {
    return numberOfExposures;
  }

  public void setNumberOfExposures(Integer value) {
    this.numberOfExposures = value;
  }

  public Integer getMinParallelExposures() {
    return minParallelExposures;
  }

  public void setMinParallelExposures(Integer value) {
    this.minParallelExposures = value;
  }

  public Integer getMaxParallelExposures() {
    return maxParallelExposures;
  }

  public void setMaxParallelExposures(Integer value) {
    this.maxParallelExposures = value;
  }

  public String getMultiAccumTable() {
    return multiAccumTable;
  }

  public void setMultiAccumTable(String value) {
    this.multiAccumTable = value;
  }

  public String getResultant() {
    return resultant;
  }

  public void setResultant(String value) {
    this.resultant = value;
  }

  public String getDither() {
    return dither;
  }

  public void setDither(String value) {
    this.dither = value;
  }

  public String getSubpixelDither() {
    return subpixelDither;
  }

  public void setSubpixelDither(String value) {
    this.subpixelDither = value;
  }

  public JaxbSpecialRequirements getSpecialRequirements() {
    return specialRequirements;
  }

  public void setSpecialRequirements(JaxbSpecialRequirements value) {
    this.specialRequirements = value;
  }
}
