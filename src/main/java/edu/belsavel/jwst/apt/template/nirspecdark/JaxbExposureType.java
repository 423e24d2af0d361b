/*
 * Holds this template's ExposureType settings for JAXB using field access. Counts, readout pattern
 * and most other values stay as the document's text, and only Grating is bound to a NIRSpec
 * instrument type. Some fields are declared further down among the accessors, but only propOrder
 * sets element order on output, so OperatingMode, Subarray, MsaConfigFile and Grating always
 * follow EtcId. Absent elements leave their fields null, and null fields are not written.
 */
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
  "integrations",
    "etcId",
    "operatingMode",
    "subarray",
    "msaConfigFile",
    "grating"
})
public class JaxbExposureType
{

  // Exposures is kept as raw text, so a count that is not a number still binds and is not checked
  // here.
  @XmlElement(name = "Exposures")
  protected String exposures;
  // Readout pattern is a String here, so no value is checked against NIRSpec pattern names when it
  // is bound.
  @XmlElement(name = "ReadoutPattern")
  protected String readoutPattern;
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


    @XmlElement(name = "EtcId")
    protected String etcId;

    public String getEtcId() {
        return etcId;
    }

    public void setEtcId(String value) {
        this.etcId = value;
    }

    @XmlElement(name = "OperatingMode")
    protected String operatingMode;

    public String getOperatingMode() {
        return operatingMode;
    }

    public void setOperatingMode(String value) {
        this.operatingMode = value;
    }

    @XmlElement(name = "Subarray")
    protected String subarray;

    public String getSubarray() {
        return subarray;
    }

    public void setSubarray(String value) {
        this.subarray = value;
    }

    // MsaConfigFile keeps the text as given; nothing here reads or checks the file it names.
    @XmlElement(name = "MsaConfigFile")
    protected String msaConfigFile;

    public String getMsaConfigFile() {
        return msaConfigFile;
    }

    public void setMsaConfigFile(String value) {
        this.msaConfigFile = value;
    }

    // Grating is the only field bound to a NIRSpec type, named in full here; its element text must
    // fit that type's own mapping, while the other fields stay untyped.
    @XmlElement(name = "Grating")
    protected edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType grating;

    public edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType getGrating() {
        return grating;
    }

    public void setGrating(edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType value) {
        this.grating = value;
    }
}
