/*
 * Holds one background noise sample as eight optional XML elements: a time point, an overall
 * value, and three angle and value pairs for the minimum, normal and maximum cases. The propOrder
 * fixes the order in which elements are written. That order differs from the pairing: all three
 * angles are written before all three values.
 */
package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The background noise at a time: the value, and the noise at the minimum, normal and maximum orient.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGBackgroundNoiseData", propOrder = {
    "timePoint",
    "value",
    "minAngle",
    "normalAngle",
    "maxAngle",
    "minValue",
    "normalValue",
    "maxValue"
})
public class PCGBackgroundNoiseData {

    @XmlElement(name = "time-point")
    protected PCGTime timePoint;
    // A boxed Double rather than a double, so a missing value element stays null, and callers must
    // check before unboxing.
    @XmlElement(name = "value")
    protected Double value;
    // Linked to minValue only by its name. Nothing ties the two, and either may be set without the
    // other.
    @XmlElement(name = "min-angle")
    protected PCGAngle minAngle;
    @XmlElement(name = "normal-angle")
    protected PCGAngle normalAngle;
    @XmlElement(name = "max-angle")
    protected PCGAngle maxAngle;
    // Written after all three angles, as the propOrder requires, not next to minAngle.
    @XmlElement(name = "min-value")
    protected Double minValue;
    @XmlElement(name = "normal-value")
    protected Double normalValue;
    @XmlElement(name = "max-value")
    protected Double maxValue;

    public PCGTime getTimePoint() {
        return timePoint;
    }

    public void setTimePoint(PCGTime value) {
        this.timePoint = value;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public PCGAngle getMinAngle() {
        return minAngle;
    }

    public void setMinAngle(PCGAngle value) {
        this.minAngle = value;
    }

    public PCGAngle getNormalAngle() {
        return normalAngle;
    }

    public void setNormalAngle(PCGAngle value) {
        this.normalAngle = value;
    }

    public PCGAngle getMaxAngle() {
        return maxAngle;
    }

    public void setMaxAngle(PCGAngle value) {
        this.maxAngle = value;
    }

    public Double getMinValue() {
        return minValue;
    }

    public void setMinValue(Double value) {
        this.minValue = value;
    }

    public Double getNormalValue() {
        return normalValue;
    }

    public void setNormalValue(Double value) {
        this.normalValue = value;
    }

    public Double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Double value) {
        this.maxValue = value;
    }
}
