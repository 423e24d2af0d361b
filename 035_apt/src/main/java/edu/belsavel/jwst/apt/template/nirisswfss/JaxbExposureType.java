package edu.belsavel.jwst.apt.template.nirisswfss;

import edu.belsavel.jwst.apt.instrument.niriss.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.niriss.JaxbGrismType;
import edu.belsavel.jwst.apt.instrument.niriss.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Binds ExposureType for this template. The Grism and Filter types come from the NIRISS instrument
 * package, not from this one.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {
  "grism",
  "filter",
  "readoutPattern",
  "groups",
  "integrations"
})
public class JaxbExposureType
{

  @XmlElement(name = "Grism")
  protected JaxbGrismType grism;
  @XmlElement(name = "Filter")
  protected JaxbFilterType filter;
  @XmlElement(name = "ReadoutPattern")
  protected JaxbReadoutPatternType readoutPattern;
  // Kept as text, so a value that is not a number binds without error and must be checked by the
  // caller.
  @XmlElement(name = "Groups")
  protected String groups;
  @XmlElement(name = "Integrations")
  protected String integrations;


  public JaxbGrismType getGrism()
  {
    return grism;
  }


  public void setGrism(JaxbGrismType value)
  {
    this.grism = value;
  }


  public JaxbFilterType getFilter()
  {
    return filter;
  }


  public void setFilter(JaxbFilterType value)
  {
    this.filter = value;
  }


  public JaxbReadoutPatternType getReadoutPattern()
  {
    return readoutPattern;
  }


  public void setReadoutPattern(JaxbReadoutPatternType value)
  {
    this.readoutPattern = value;
  }


  // Returns the raw element text, or null when the element is absent.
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
