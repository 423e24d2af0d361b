/*
 * Carries one exposure's grism, filter, readout pattern, group and integration counts, and ETC
 * reference as plain strings for JAXB to read and write. Field access makes JAXB bind the fields
 * directly rather than through the accessors. propOrder fixes the element order on output.
 */
package edu.belsavel.jwst.apt.template.nirisswfss;

import edu.belsavel.jwst.apt.instrument.niriss.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.niriss.JaxbGrismType;
import edu.belsavel.jwst.apt.instrument.niriss.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {
  "grism",
  "filter",
  "readoutPattern",
  "groups",
  "integrations",
    "etcId"
})
public class JaxbExposureType
{

  // Grism, filter and readout pattern are raw text, so any value in the XML passes through
  // unchanged and none is checked against instrument names here.
  @XmlElement(name = "Grism")
  protected String grism;
  @XmlElement(name = "Filter")
  protected String filter;
  @XmlElement(name = "ReadoutPattern")
  protected String readoutPattern;
  // Counts are held as strings, so parsing and range checks are left to callers, and an absent
  // element leaves the field null.
  @XmlElement(name = "Groups")
  protected String groups;
  @XmlElement(name = "Integrations")
  protected String integrations;


  public String getGrism()
  {
    return grism;
  }


  public void setGrism(String value)
  {
    this.grism = value;
  }


  public String getFilter()
  {
    return filter;
  }


  public void setFilter(String value)
  {
    this.filter = value;
  }


  public String getReadoutPattern()
  {
    return readoutPattern;
  }


  public void setReadoutPattern(String value)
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


    // This field is declared after the accessors, but propOrder rather than source position places
    // EtcId after Integrations in written XML.
    @XmlElement(name = "EtcId")
    protected String etcId;

    public String getEtcId() {
        return etcId;
    }

    public void setEtcId(String value) {
        this.etcId = value;
    }
}
