/*
 * Binds the SolarSystemTargetTorusType XML type; it declares no fields, so all its data comes from
 * JaxbSolarSystemTargetMagnetoType.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * This type is used for Level 2 and 3, torus targets.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetTorusType")
@XmlSeeAlso( {
        // Registers both level subclasses with any JAXB context built from this class.
        JaxbSolarSystemTargetTorusTypeLevel3.class,
        JaxbSolarSystemTargetTorusTypeLevel2.class
} )
public class JaxbSolarSystemTargetTorusType extends JaxbSolarSystemTargetMagnetoType {

}
