/*
 * Wraps a duration as the text content of its element, so it is written as a bare number.
 */
package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A length of time in milliseconds.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGDuration")
public class PCGDuration {

    /**
     * A boxed Long, so an unset duration is null rather than zero.
     */
    @XmlValue
    protected Long value;

    public Long getValue() {
        return value;
    }

    public void setValue(Long value) {
        this.value = value;
    }
}
