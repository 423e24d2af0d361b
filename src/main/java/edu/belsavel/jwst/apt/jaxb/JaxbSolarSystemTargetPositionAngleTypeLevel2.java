package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SolarSystemTargetPositionAngleTypeLevel2 complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="SolarSystemTargetPositionAngleTypeLevel2"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="SolarSystemTargetPositionAngleType"&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetPositionAngleTypeLevel2")
public class JaxbSolarSystemTargetPositionAngleTypeLevel2
    extends JaxbSolarSystemTargetPositionAngleType
{


}
