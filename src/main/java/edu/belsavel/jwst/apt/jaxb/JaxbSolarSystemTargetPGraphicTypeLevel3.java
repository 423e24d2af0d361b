package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SolarSystemTargetPGraphicTypeLevel3 complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="SolarSystemTargetPGraphicTypeLevel3"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="SolarSystemTargetPGraphicType"&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetPGraphicTypeLevel3")
public class JaxbSolarSystemTargetPGraphicTypeLevel3
    extends JaxbSolarSystemTargetPGraphicType
{


}
