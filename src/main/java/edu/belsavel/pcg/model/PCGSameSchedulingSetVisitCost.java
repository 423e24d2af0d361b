/*
 * Binds one visit's cost entry in a scheduling set as three optional child elements, written in
 * the order visit-id, sequence-number, visit-slew-seconds. All three fields are boxed or reference
 * types, so each is null when its element is absent and callers must check before unboxing or
 * using it.
 */
package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The place of a visit in its scheduling set and the slew it is estimated to need, in seconds.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGSameSchedulingSetVisitCost", propOrder = {
    "visitId",
    "sequenceNumber",
    "visitSlewSeconds"
})
public class PCGSameSchedulingSetVisitCost {

    @XmlElement(name = "visit-id")
    protected String visitId;
    // Integer rather than int, so a missing element reads as null instead of zero; unboxing a null
    // here throws NullPointerException.
    @XmlElement(name = "sequence-number")
    protected Integer sequenceNumber;
    @XmlElement(name = "visit-slew-seconds")
    protected Integer visitSlewSeconds;

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String value) {
        this.visitId = value;
    }

    public Integer getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(Integer value) {
        this.sequenceNumber = value;
    }

    public Integer getVisitSlewSeconds() {
        return visitSlewSeconds;
    }

    public void setVisitSlewSeconds(Integer value) {
        this.visitSlewSeconds = value;
    }
}
