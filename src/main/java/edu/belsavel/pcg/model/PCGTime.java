/*
 * Wraps a single Long as the text content of its element, with no child elements or attributes,
 * through the XmlValue mapping.
 */
package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A point in time, in milliseconds since 1970-01-01T00:00:00Z.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGTime")
public class PCGTime {

    /**
     * Boxed Long, so an unset time stays null rather than reading as the instant 0.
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
