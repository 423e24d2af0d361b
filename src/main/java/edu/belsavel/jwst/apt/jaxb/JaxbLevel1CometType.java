/*
 * Extends the shared solar system level 1 elements with comet-specific attributes, all kept as
 * unparsed strings that JAXB reads and writes through the fields directly. The perihelion time T
 * has its own time scale attribute, so the two must be read together to place T on a time axis.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Comet orbital elements: perihelion distance Q and time T (with its time scale) and the
 * non-gravitational terms A1..A3, besides the common elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Level1CometType")
public class JaxbLevel1CometType extends JaxbSolarSystemTargetLevel1BaseType {

    @XmlAttribute(name = "Q")
    protected String q;
    @XmlAttribute(name = "T")
    protected String t;
    /**
     * Kept separate from T so that T's time scale is stored with it; nothing here checks that it
     * is set whenever T is.
     */
    @XmlAttribute(name = "TTimeScale")
    protected String tTimeScale;
    /**
     * A1 to A3 are independent optional attributes, and any of them may be null.
     */
    @XmlAttribute(name = "A1")
    protected String a1;
    @XmlAttribute(name = "A2")
    protected String a2;
    @XmlAttribute(name = "A3")
    protected String a3;

    public String getQ() {
        return q;
    }

    public void setQ(String value) {
        this.q = value;
    }

    public String getT() {
        return t;
    }

    public void setT(String value) {
        this.t = value;
    }

    public String getTTimeScale() {
        return tTimeScale;
    }

    public void setTTimeScale(String value) {
        this.tTimeScale = value;
    }

    public String getA1() {
        return a1;
    }

    public void setA1(String value) {
        this.a1 = value;
    }

    public String getA2() {
        return a2;
    }

    public void setA2(String value) {
        this.a2 = value;
    }

    public String getA3() {
        return a3;
    }

    public void setA3(String value) {
        this.a3 = value;
    }
}
