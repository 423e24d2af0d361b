package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SolarSystemStandardTargetLevel1 complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="SolarSystemStandardTargetLevel1"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="SolarSystemStandardTarget"&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemStandardTargetLevel1")
public class JaxbSolarSystemStandardTargetLevel1
    extends JaxbSolarSystemStandardTarget
{


}
