/*
 * Describes a circle by a centre, given as RA and DEC angles, and a radius angle. Each is a nested
 * PCGAngle element, written in that order.
 */
package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A circle on the sky.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGCircularRegion", propOrder = {
    "ra",
    "dec",
    "radius"
})
public class PCGCircularRegion {

    // The element names are upper case RA and DEC while the Java fields are lower case. The
    // propOrder names the fields, not the elements.
    @XmlElement(name = "RA")
    protected PCGAngle ra;
    @XmlElement(name = "DEC")
    protected PCGAngle dec;
    @XmlElement(name = "radius")
    protected PCGAngle radius;

    public PCGAngle getRa() {
        return ra;
    }

    public void setRa(PCGAngle value) {
        this.ra = value;
    }

    public PCGAngle getDec() {
        return dec;
    }

    public void setDec(PCGAngle value) {
        this.dec = value;
    }

    public PCGAngle getRadius() {
        return radius;
    }

    public void setRadius(PCGAngle value) {
        this.radius = value;
    }
}
