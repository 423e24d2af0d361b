/*
 * Maps NIRCam subarray strings from the XML schema to enum constants that store each exact string
 * in value for value() and fromValue().
 */
package edu.belsavel.jwst.apt.instrument.nircam;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The NIRCam subarray settings determine the size and starting
 * point for the image.
 *
 */
@XmlType(name = "SubarrayType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Nircam")
@XmlEnum
public enum JaxbSubarrayType {

    FULL("FULL"),
    @XmlEnumValue("SUB640")
    SUB_640("SUB640"),
    @XmlEnumValue("SUB320")
    SUB_320("SUB320"),
    @XmlEnumValue("SUB160")
    SUB_160("SUB160"),
    @XmlEnumValue("SUB128")
    SUB_128("SUB128");
    private final String value;

    JaxbSubarrayType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear exact match on value: "SUB640" returns SUB_640, and anything else, including null,
     * throws IllegalArgumentException.
     */
    public static JaxbSubarrayType fromValue(String v) {
        for (JaxbSubarrayType c : JaxbSubarrayType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
