/*
 * Binds a FixedTarget element with two child elements, Coordinates then ProperMotion in propOrder
 * sequence, plus a required ID attribute and an optional Parallax attribute. Under FIELD access
 * JAXB fills the fields directly, so the getter and setter pairs serve only calling code.
 */
package edu.belsavel.roman.apt.obssum;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FixedTarget", propOrder = { "coordinates", "properMotion" })
public class JaxbFixedTarget {

    // required = true shapes the generated schema and marks the element as expected, but an
    // unmarshal run without validation can still leave this null.
    @XmlElement(name = "Coordinates", required = true)
    protected JaxbCoordinatesICRS coordinates;

    @XmlElement(name = "ProperMotion", required = true)
    protected JaxbProperMotion properMotion;

    @XmlAttribute(name = "ID", required = true)
    protected String id;

    // Optional, so it reads null when the attribute is missing rather than zero.
    @XmlAttribute(name = "Parallax")
    protected Float parallax;

    public JaxbCoordinatesICRS getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(JaxbCoordinatesICRS value) {
        this.coordinates = value;
    }

    public JaxbProperMotion getProperMotion() {
        return properMotion;
    }

    public void setProperMotion(JaxbProperMotion value) {
        this.properMotion = value;
    }

    public String getID() {
        return id;
    }

    public void setID(String value) {
        this.id = value;
    }

    public Float getParallax() {
        return parallax;
    }

    public void setParallax(Float value) {
        this.parallax = value;
    }
}
