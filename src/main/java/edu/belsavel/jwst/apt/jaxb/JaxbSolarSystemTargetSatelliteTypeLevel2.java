package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The type is used with Level2 targets.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetSatelliteTypeLevel2")
public class JaxbSolarSystemTargetSatelliteTypeLevel2 extends JaxbSolarSystemTargetSatelliteType {

}
