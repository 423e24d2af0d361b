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
  "diExposure"
})
@XmlRootElement(name = "NirissWfss")
public class JaxbNirissWfss
{

  // Null when the Dither element is absent, and the element is then not written on marshal.
  @XmlElement(name = "Dither")
  protected JaxbDitherType dither;
  @XmlElement(name = "Exposure")
  protected JaxbExposureType exposure;
  @XmlElement(name = "DiExposure")
  protected JaxbDiExposureType diExposure;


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

}
