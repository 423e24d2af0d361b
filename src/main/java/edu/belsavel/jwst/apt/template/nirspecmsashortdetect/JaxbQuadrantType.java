/*
 * Gives one quadrant with two threshold values, all as XML attributes that JAXB sets directly on
 * the fields without parsing.
 */
package edu.belsavel.jwst.apt.template.nirspecmsashortdetect;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An MSA quadrant checked for shorts, with its detection thresholds at 171 and 365.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QuadrantType")
public class JaxbQuadrantType {

    /**
     * Quadrant is free text; this class enforces no set of allowed values.
     */
    @XmlAttribute(name = "Quadrant")
    protected String quadrant;
    /**
     * Both thresholds are plain strings; a missing attribute leaves null and is not written back,
     * and nothing here checks them against each other or against the quadrant.
     */
    @XmlAttribute(name = "Threshold171")
    protected String threshold171;
    @XmlAttribute(name = "Threshold365")
    protected String threshold365;

    public String getQuadrant() {
        return quadrant;
    }

    public void setQuadrant(String value) {
        this.quadrant = value;
    }

    public String getThreshold171() {
        return threshold171;
    }

    public void setThreshold171(String value) {
        this.threshold171 = value;
    }

    public String getThreshold365() {
        return threshold365;
    }

    public void setThreshold365(String value) {
        this.threshold365 = value;
    }
}
