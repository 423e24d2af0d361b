/*
 * Holds one exposure's readout settings for XML binding. JAXB fills the three fields directly from
 * the ReadoutPattern, Groups and Integrations child elements and writes them back in that order.
 * The getters and setters serve Java callers only.
 */
package edu.belsavel.jwst.apt.template.nirisswfss;

import edu.belsavel.jwst.apt.instrument.niriss.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DiExposureType", propOrder = {
  "readoutPattern",
  "groups",
  "integrations"
})
public class JaxbDiExposureType
{

  // Unlike the two text fields, this one is typed with the NIRISS instrument readout pattern type.
  @XmlElement(name = "ReadoutPattern")
  protected JaxbReadoutPatternType readoutPattern;
  // Counts are kept as raw text, so no numeric or range check happens here, and an absent element
  // leaves the field null.
  @XmlElement(name = "Groups")
  protected String groups;
  @XmlElement(name = "Integrations")
  protected String integrations;


  public JaxbReadoutPatternType getReadoutPattern()
  {
    return readoutPattern;
  }


  public void setReadoutPattern(JaxbReadoutPatternType value)
  {
    this.readoutPattern = value;
  }


  public String getGroups()
  {
    return groups;
  }


  public void setGroups(String value)
  {
    this.groups = value;
  }


  public String getIntegrations()
  {
    return integrations;
  }


  public void setIntegrations(String value)
  {
    this.integrations = value;
  }

}
