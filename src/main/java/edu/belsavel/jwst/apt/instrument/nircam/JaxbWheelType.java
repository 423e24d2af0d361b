package edu.belsavel.jwst.apt.instrument.nircam;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * There are four NIRCam wheels that are used in combination to select all of the available
 * filters and modes. Rather than model these wheels, it is more flexible to allow all
 * combinations to be selectable filters and modes in some cases. But to do that the
 * wheel is needed to select the filter list.
 *
 */
@XmlType(name = "WheelType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Nircam")
@XmlEnum
public enum JaxbWheelType {

    SHORTA,
    SHORTB,
    LONGA,
    LONGB,
    ALL;

    /**
     * The XML value is the constant name; ALL is an ordinary value alongside the four wheels.
     */
    public String value() {
        return name();
    }

    /**
     * Throws IllegalArgumentException for unknown names and NullPointerException for null.
     */
    public static JaxbWheelType fromValue(String v) {
        return valueOf(v);
    }

}
