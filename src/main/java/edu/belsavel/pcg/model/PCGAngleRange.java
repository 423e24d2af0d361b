/*
 * Pairs two PCGAngle bounds, which the propOrder always writes as low first, then high.
 */
package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A range of angles, from low to high.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGAngleRange", propOrder = {
    "low",
    "high"
})
public class PCGAngleRange {

    // Nothing checks that low stays below high. Either bound is null when its element is absent.
    @XmlElement(name = "low")
    protected PCGAngle low;
    @XmlElement(name = "high")
    protected PCGAngle high;

    public PCGAngle getLow() {
        return low;
    }

    public void setLow(PCGAngle value) {
        this.low = value;
    }

    public PCGAngle getHigh() {
        return high;
    }

    public void setHigh(PCGAngle value) {
        this.high = value;
    }
}
