/*
 * Wraps a single ID string element. The accessors are named getID and setID in upper case, after
 * the element name rather than the id field.
 */
package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The science instrument a visit uses.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGInstrument", propOrder = {
    "id"
})
public class PCGInstrument {

    @XmlElement(name = "ID")
    protected String id;

    public String getID() {
        return id;
    }

    public void setID(String value) {
        this.id = value;
    }
}
