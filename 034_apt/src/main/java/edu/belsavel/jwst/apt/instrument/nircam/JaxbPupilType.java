/*
 * Maps NIRCam pupil element strings from the XML schema to Java constants, storing each exact
 * string in value for value() and fromValue() to use.
 */
package edu.belsavel.jwst.apt.instrument.nircam;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The pupil is is the element that hold grisms and wedge or tophat
 * occulters
 *
 */
@XmlType(name = "PupilType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Nircam")
@XmlEnum
public enum JaxbPupilType {

    CLEAR("CLEAR"),
    @XmlEnumValue("CORON1")
    CORON_1("CORON1"),
    @XmlEnumValue("CORON2")
    CORON_2("CORON2"),
    @XmlEnumValue("F162M")
    F_162_M("F162M"),
    @XmlEnumValue("F164N")
    F_164_N("F164N"),
    @XmlEnumValue("F225N")
    F_225_N("F225N"),
    @XmlEnumValue("F323N")
    F_323_N("F323N"),
    @XmlEnumValue("F405N")
    F_405_N("F405N"),
    @XmlEnumValue("F418N")
    F_418_N("F418N"),
    @XmlEnumValue("F466N")
    F_466_N("F466N"),
    @XmlEnumValue("F470N")
    F_470_N("F470N"),
    FLAT("FLAT"),
    @XmlEnumValue("GDHS1")
    GDHS_1("GDHS1"),
    @XmlEnumValue("GDHS2")
    GDHS_2("GDHS2"),
    @XmlEnumValue("GRISM1")
    GRISM_1("GRISM1"),
    @XmlEnumValue("GRISM2")
    GRISM_2("GRISM2"),
    PINHOLES("PINHOLES"),
    @XmlEnumValue("WL1")
    WL_1("WL1"),
    @XmlEnumValue("WL2")
    WL_2("WL2");
    private final String value;

    JaxbPupilType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans every constant for an exact, case-sensitive match on value, so "CORON1" returns
     * CORON_1. Both "CORON_1" and null throw IllegalArgumentException, with the input as the
     * message.
     */
    public static JaxbPupilType fromValue(String v) {
        for (JaxbPupilType c : JaxbPupilType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
