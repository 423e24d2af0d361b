/*
 * Maps the FGS DetectorType XML strings GUIDER1 and GUIDER2 to constants whose Java names add an
 * underscore, so each constant stores its XML spelling.
 */
package edu.belsavel.jwst.apt.instrument.fgs;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DetectorType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Fgs")
@XmlEnum
public enum JaxbDetectorType {

    @XmlEnumValue("GUIDER1")
    GUIDER_1("GUIDER1"),
    @XmlEnumValue("GUIDER2")
    GUIDER_2("GUIDER2");
    private final String value;

    JaxbDetectorType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Compares v exactly and case-sensitively with each stored spelling: "GUIDER1" returns
     * GUIDER_1, while "GUIDER_1" or null falls through to IllegalArgumentException.
     */
    public static JaxbDetectorType fromValue(String v) {
        for (JaxbDetectorType c: JaxbDetectorType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
