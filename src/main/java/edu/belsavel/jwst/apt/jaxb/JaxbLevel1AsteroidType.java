/*
 * Extends the shared solar system level 1 elements with two asteroid-only attributes, A and M,
 * each held as raw text that JAXB binds by field. Any numeric parsing or unit handling happens
 * outside this class.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Asteroid orbital elements: semi-major axis A and mean anomaly M, besides the common elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Level1AsteroidType")
public class JaxbLevel1AsteroidType extends JaxbSolarSystemTargetLevel1BaseType {

    @XmlAttribute(name = "A")
    protected String a;
    @XmlAttribute(name = "M")
    protected String m;

    public String getA() {
        return a;
    }

    public void setA(String value) {
        this.a = value;
    }

    public String getM() {
        return m;
    }

    public void setM(String value) {
        this.m = value;
    }
}
