/*
 * Describes a moving target with three string elements, written in the order ID, level1,
 * moss-script. Any of them is null when its element is absent.
 */
package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A moving target, given by the MOSS script that computes its ephemeris.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGMovingTarget", propOrder = {
    "id",
    "level1",
    "mossScript"
})
public class PCGMovingTarget {

    @XmlElement(name = "ID")
    protected String id;
    @XmlElement(name = "level1")
    protected String level1;
    // Stored as raw text. Nothing in this class runs or checks the script.
    @XmlElement(name = "moss-script")
    protected String mossScript;

    // Named getID and setID in upper case, after the ID element rather than the id field.
    public String getID() {
        return id;
    }

    public void setID(String value) {
        this.id = value;
    }

    public String getLevel1() {
        return level1;
    }

    public void setLevel1(String value) {
        this.level1 = value;
    }

    public String getMossScript() {
        return mossScript;
    }

    public void setMossScript(String value) {
        this.mossScript = value;
    }
}
