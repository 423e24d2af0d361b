/*
 * Binds the lowercase NIRCam dither strings in the XML schema to uppercase enum constants, each
 * storing its exact XML string in value.
 */
package edu.belsavel.jwst.apt.instrument.nircam;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Defines a single pointing for the operator
 *
 */
@XmlType(name = "DitherType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Nircam")
@XmlEnum
public enum JaxbDitherType {

    @XmlEnumValue("tbd1")
    TBD_1("tbd1"),
    @XmlEnumValue("tbd2")
    TBD_2("tbd2"),
    @XmlEnumValue("tbd3")
    TBD_3("tbd3");
    /**
     * The constructor sets this once for each constant.
     */
    private final String value;

    JaxbDitherType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is case sensitive, so "tbd1" returns TBD_1, but "TBD1" or null throws
     * IllegalArgumentException.
     */
    public static JaxbDitherType fromValue(String v) {
        for (JaxbDitherType c : JaxbDitherType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
