package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * This type is used with Level3 targets.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetTorusTypeLevel3")
public class JaxbSolarSystemTargetTorusTypeLevel3 extends JaxbSolarSystemTargetTorusType {

}
