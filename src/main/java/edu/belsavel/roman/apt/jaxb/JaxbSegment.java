/*
 * Binds one Segment element with ID, Status and Withdraw attributes. Status stays the raw name
 * text with no check against known values. withdraw is a primitive, so a segment read without that
 * attribute counts as not withdrawn.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One segment of the activities: its ID, status name and withdraw flag.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Segment")
public class JaxbSegment {

    @XmlAttribute(name = "ID")
    protected String id;

    @XmlAttribute(name = "Status")
    protected String status;

    @XmlAttribute(name = "Withdraw")
    protected boolean withdraw;

    /**
     * Null when the ID attribute is absent.
     */
    public String getID() {
        return id;
    }

    public void setID(String value) {
        this.id = value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String value) {
        this.status = value;
    }

    public boolean isWithdraw() {
        return withdraw;
    }

    public void setWithdraw(boolean value) {
        this.withdraw = value;
    }

}
