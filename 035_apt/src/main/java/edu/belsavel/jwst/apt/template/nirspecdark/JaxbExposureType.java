package edu.belsavel.jwst.apt.template.nirspecdark;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Binds the dark template's ExposureType. Its ReadoutPattern comes from the NIRSpec instrument
 * package, unlike the NIRISS classes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {
  "exposures",
  "readoutPattern",
  "groups",
  "integrations"
})
public class JaxbExposureType
{

  // Exposures is kept as raw text, so a count that is not a number still binds and is not checked
  // here.
  @XmlElement(name = "Exposures")
  protected String exposures;
  @XmlElement(name = "ReadoutPattern")
  protected JaxbReadoutPatternType readoutPattern;
  @XmlElement(name = "Groups")
  protected String groups;
  @XmlElement(name = "Integrations")
  protected String integrations;


  // Returns null when the Exposures element is absent.
  public String getExposures()
  {
    return exposures;
  }


  public void setExposures(String value)
  {
    this.exposures = value;
  }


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
