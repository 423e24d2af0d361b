/*
 * Wraps one angle as the text content of its own element, so the angle is written as a bare
 * number.
 */
package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * An angle in degrees.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGAngle")
public class PCGAngle {

    /**
     * A primitive double, so an unset angle reads as 0.0, never null.
     */
    @XmlValue
    protected double value;

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
