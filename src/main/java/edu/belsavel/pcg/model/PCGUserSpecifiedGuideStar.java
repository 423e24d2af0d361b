/*
 * Binds a requested guide star as an ID string and an optional guider number, written as ID then
 * fgs-id; both fields are null when their elements are absent.
 */
package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The guide star (and optionally the guider) the observer asks for.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGUserSpecifiedGuideStar", propOrder = {
    "id",
    "fgsId"
})
public class PCGUserSpecifiedGuideStar {

    @XmlElement(name = "ID")
    protected String id;
    // Null when the fgs-id element is absent, so callers must check it before unboxing it to an
    // int.
    @XmlElement(name = "fgs-id")
    protected Integer fgsId;

    public String getID() {
        return id;
    }

    public void setID(String value) {
        this.id = value;
    }

    public Integer getFgsId() {
        return fgsId;
    }

    public void setFgsId(Integer value) {
        this.fgsId = value;
    }
}
