/*
 * Maps one CycleType element to and from XML by field access, with every value an attribute.
 * cycleNumber and active are primitives, so a cycle read without those attributes gets 0 and false
 * rather than null, and a missing number cannot be told from cycle 0.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One cycle of the cycle map. Dates are strings in the cycle date format; number and active flag
 * are primitives and always written.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CycleType")
public class JaxbCycleType {

    @XmlAttribute(name = "CycleNumber")
    protected int cycleNumber;

    /**
     * Kept as the unparsed text, and null when the attribute is absent.
     */
    @XmlAttribute(name = "StartDate")
    protected String startDate;

    @XmlAttribute(name = "EndDate")
    protected String endDate;

    @XmlAttribute(name = "Active")
    protected boolean active;

    public int getCycleNumber() {
        return cycleNumber;
    }

    public void setCycleNumber(int value) {
        this.cycleNumber = value;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String value) {
        this.startDate = value;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String value) {
        this.endDate = value;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean value) {
        this.active = value;
    }

}
