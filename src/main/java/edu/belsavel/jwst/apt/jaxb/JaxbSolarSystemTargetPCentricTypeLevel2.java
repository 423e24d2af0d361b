package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SolarSystemTargetPCentricTypeLevel2 complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="SolarSystemTargetPCentricTypeLevel2"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="SolarSystemTargetPCentricType"&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetPCentricTypeLevel2")
public class JaxbSolarSystemTargetPCentricTypeLevel2
    extends JaxbSolarSystemTargetPCentricType
{


}
