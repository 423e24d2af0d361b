/*
 * Maps NIRCam filter strings in the XML schema to Java constants. Strings like F150W2 or
 * F162M+F150W2 are not legal identifiers as written, so each constant name splits its string into
 * underscore-separated parts. Each constant stores its exact XML string in value, and both value()
 * and fromValue() use it. The @XmlEnumValue annotations give JAXB the same string when marshalling
 * and unmarshalling.
 */
package edu.belsavel.jwst.apt.instrument.nircam;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The filter is the bandpass used
 *
 */
@XmlType(name = "FilterType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Nircam")
@XmlEnum
public enum JaxbFilterType {

    @XmlEnumValue("F070W")
    F_070_W("F070W"),
    @XmlEnumValue("F090W")
    F_090_W("F090W"),
    @XmlEnumValue("F115W")
    F_115_W("F115W"),
    @XmlEnumValue("F150W")
    F_150_W("F150W"),
    @XmlEnumValue("F150W2")
    F_150_W_2("F150W2"),
    @XmlEnumValue("F200W")
    F_200_W("F200W"),
    @XmlEnumValue("F140M")
    F_140_M("F140M"),
    @XmlEnumValue("F182M")
    F_182_M("F182M"),
    @XmlEnumValue("F210M")
    F_210_M("F210M"),
    @XmlEnumValue("F187N")
    F_187_N("F187N"),
    @XmlEnumValue("F212N")
    F_212_N("F212N"),
    @XmlEnumValue("WL3")
    WL_3("WL3"),
    /**
     * Combined entries like this one pair two bandpass names with '+', and the constant name drops
     * the plus, so F162M+F150W2 becomes F_162_M_F_150_W_2.
     */
    @XmlEnumValue("F162M+F150W2")
    F_162_M_F_150_W_2("F162M+F150W2"),
    @XmlEnumValue("F164N+F150W")
    F_164_N_F_150_W("F164N+F150W"),
    @XmlEnumValue("F164N+F150W2")
    F_164_N_F_150_W_2("F164N+F150W2"),
    @XmlEnumValue("F225N+F150W2")
    F_225_N_F_150_W_2("F225N+F150W2"),
    @XmlEnumValue("F277W")
    F_277_W("F277W"),
    @XmlEnumValue("F322W2")
    F_322_W_2("F322W2"),
    @XmlEnumValue("F356W")
    F_356_W("F356W"),
    @XmlEnumValue("F444W")
    F_444_W("F444W"),
    @XmlEnumValue("F250M")
    F_250_M("F250M"),
    @XmlEnumValue("F300M")
    F_300_M("F300M"),
    @XmlEnumValue("F335M")
    F_335_M("F335M"),
    @XmlEnumValue("F360M")
    F_360_M("F360M"),
    @XmlEnumValue("F410M")
    F_410_M("F410M"),
    @XmlEnumValue("F430M")
    F_430_M("F430M"),
    @XmlEnumValue("F460M")
    F_460_M("F460M"),
    @XmlEnumValue("F480M")
    F_480_M("F480M"),
    @XmlEnumValue("F323N+F356W")
    F_323_N_F_356_W("F323N+F356W"),
    @XmlEnumValue("F323N+F322W2")
    F_323_N_F_322_W_2("F323N+F322W2"),
    @XmlEnumValue("F405N+F444W")
    F_405_N_F_444_W("F405N+F444W"),
    @XmlEnumValue("F405N+F410M")
    F_405_N_F_410_M("F405N+F410M"),
    @XmlEnumValue("F418N+F444W")
    F_418_N_F_444_W("F418N+F444W"),
    @XmlEnumValue("F418N+F410M")
    F_418_N_F_410_M("F418N+F410M"),
    @XmlEnumValue("F466N+F444W")
    F_466_N_F_444_W("F466N+F444W"),
    @XmlEnumValue("F466N+F460M")
    F_466_N_F_460_M("F466N+F460M"),
    @XmlEnumValue("F470N+F444W")
    F_470_N_F_444_W("F470N+F444W");
    /**
     * Holds the schema string for each constant; the constructor sets it once and it never
     * changes.
     */
    private final String value;

    JaxbFilterType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Searches values() in order, comparing value with equals, so matching is exact and case
     * sensitive and "f070w" throws. A null argument matches nothing and also ends in
     * IllegalArgumentException.
     */
    public static JaxbFilterType fromValue(String v) {
        for (JaxbFilterType c : JaxbFilterType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
