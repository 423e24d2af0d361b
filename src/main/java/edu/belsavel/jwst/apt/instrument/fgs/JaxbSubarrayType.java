package edu.belsavel.jwst.apt.instrument.fgs;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The FGS subarray settings determine the size and starting
 * point for the image.
 *
 */
@XmlType(name = "SubarrayType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Fgs")
@XmlEnum
public enum JaxbSubarrayType {

    FULL;

    /**
     * Serialized form is the constant name, so FULL must not be renamed.
     */
    public String value() {
        return name();
    }

    /**
     * Unknown text throws IllegalArgumentException; null throws NullPointerException.
     */
    public static JaxbSubarrayType fromValue(String v) {
        return valueOf(v);
    }
}
