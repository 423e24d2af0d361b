/*
 * JAXB binding of an ICRS coordinate pair in which field access maps the ra and dec fields
 * straight to the RA and Dec attributes. The getters and setters only read and write those fields
 * and add no checks or conversion.
 */
package edu.belsavel.roman.apt.obssum;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * ICRS position in degrees; both attributes are optional and read back as null when missing.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CoordinatesICRS")
public class JaxbCoordinatesICRS {

    @XmlAttribute(name = "RA")
    protected Float ra;

    @XmlAttribute(name = "Dec")
    protected Float dec;

    public Float getRA() {
        return ra;
    }

    public void setRA(Float value) {
        this.ra = value;
    }

    public Float getDec() {
        return dec;
    }

    public void setDec(Float value) {
        this.dec = value;
    }
}
