package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SolarSystemTargetPGraphicTypeLevel2 complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="SolarSystemTargetPGraphicTypeLevel2"&gt;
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
@XmlType(name = "SolarSystemTargetPGraphicTypeLevel2")
public class JaxbSolarSystemTargetPGraphicTypeLevel2
    extends JaxbSolarSystemTargetPGraphicType
{


}
