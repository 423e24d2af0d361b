/*
 * JAXB binding for the NirissWfss root element. Field access means JAXB reads and writes the
 * protected fields directly, so the getters and setters serve only callers. The propOrder list
 * fixes the order in which child elements are written on marshal. Any field left null produces no
 * element.
 */
package edu.belsavel.jwst.apt.template.nirisswfss;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An anonymous type means NirissWfss is bound only as this root element, not as a reusable type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
  "dither",
  "exposure",
  "diExposure",
    "primaryDithers",
    "ditherSize",
    "associations",
    "pureParallelExposure",
    "exposureList"
})
@XmlRootElement(name = "NirissWfss")
public class JaxbNirissWfss
{

  // Null when the Dither element is absent, and the element is then not written on marshal.
  @XmlElement(name = "Dither")
  protected JaxbDitherType dither;
  // Exposure and PureParallelExposure share the same type, so only the element name tells them
  // apart.
  @XmlElement(name = "Exposure")
  protected JaxbExposureType exposure;
  @XmlElement(name = "DiExposure")
  protected JaxbDiExposureType diExposure;


  // Returns the stored reference itself, so changes made through it show up in what is later
  // marshalled.
  public JaxbDitherType getDither()
  {
    return dither;
  }


  public void setDither(JaxbDitherType value)
  {
    this.dither = value;
  }


  public JaxbExposureType getExposure()
  {
    return exposure;
  }


  public void setExposure(JaxbExposureType value)
  {
    this.exposure = value;
  }


  public JaxbDiExposureType getDiExposure()
  {
    return diExposure;
  }


  public void setDiExposure(JaxbDiExposureType value)
  {
    this.diExposure = value;
  }


    // propOrder names these fields, so renaming one here needs the same change in propOrder, or
    // building the JAXB context fails.
    @XmlElement(name = "PrimaryDithers")
    protected String primaryDithers;

    public String getPrimaryDithers() {
        return primaryDithers;
    }

    public void setPrimaryDithers(String value) {
        this.primaryDithers = value;
    }

    // Kept as raw text: nothing here parses or checks it, so any string the element holds is
    // accepted.
    @XmlElement(name = "DitherSize")
    protected String ditherSize;

    public String getDitherSize() {
        return ditherSize;
    }

    public void setDitherSize(String value) {
        this.ditherSize = value;
    }

    @XmlElement(name = "Associations")
    protected String associations;

    public String getAssociations() {
        return associations;
    }

    public void setAssociations(String value) {
        this.associations = value;
    }

    // Same type as the exposure field; the full package name points to that same class.
    @XmlElement(name = "PureParallelExposure")
    protected edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType pureParallelExposure;

    public edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType getPureParallelExposure() {
        return pureParallelExposure;
    }

    public void setPureParallelExposure(edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType value) {
        this.pureParallelExposure = value;
    }

    // Set to null to leave ExposureList out of the output.
    @XmlElement(name = "ExposureList")
    protected edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureListType exposureList;

    public edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureListType getExposureList() {
        return exposureList;
    }

    public void setExposureList(edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureListType value) {
        this.exposureList = value;
    }
}
