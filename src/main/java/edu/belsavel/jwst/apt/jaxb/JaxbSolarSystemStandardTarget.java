/*
 * Adds a Name attribute to the solar system target level type. Its XmlSeeAlso list registers the
 * level 1 and level 2 subclasses so that JAXB can map xsi:type values to them.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * A level naming a standard solar system body.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemStandardTarget")
@XmlSeeAlso({
    JaxbSolarSystemStandardTargetLevel1.class,
    JaxbSolarSystemStandardTargetLevel2.class
})
public class JaxbSolarSystemStandardTarget extends JaxbSolarSystemTargetLevelType {

    // Free text; nothing here checks it against any list of bodies.
    @XmlAttribute(name = "Name")
    protected String name;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }
}
