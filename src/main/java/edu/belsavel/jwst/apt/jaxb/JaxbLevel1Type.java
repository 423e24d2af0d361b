package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Level 1 has no fields of interest.
 *
 * <p>Java class for Level1Type complex type.</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Level1Type")
@XmlSeeAlso({
    // Listing this subtype lets the JAXB context recognize it wherever a Level1Type is expected.
    JaxbSolarSystemTargetLevel1BaseType.class
})
public class JaxbLevel1Type
        extends JaxbSolarSystemTargetLevelType
{


}
