/*
 * Binds one star as an ID string and two PCGAngle coordinates, written as ID, RA, DEC in that
 * order. The XmlElement names, not the Java field names, decide the element names, so renaming a
 * field leaves the XML unchanged.
 */
package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A guide star candidate.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGStar", propOrder = {
    "id",
    "ra",
    "dec"
})
public class PCGStar {

    @XmlElement(name = "ID")
    protected String id;
    // Null when the RA element is missing; PCGAngle's own mapping decides what the element holds.
    @XmlElement(name = "RA")
    protected PCGAngle ra;
    @XmlElement(name = "DEC")
    protected PCGAngle dec;

    public String getID() {
        return id;
    }

    public void setID(String value) {
        this.id = value;
    }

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
}
