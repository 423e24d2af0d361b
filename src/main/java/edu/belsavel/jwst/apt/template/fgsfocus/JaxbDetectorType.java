/*
 * Maps the two guider detectors between enum constants and the exact XML strings that JAXB reads
 * and writes.
 */
package edu.belsavel.jwst.apt.template.fgsfocus;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DetectorType")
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
     * Scans the constants in declaration order; an unknown or null string throws
     * IllegalArgumentException, so "GUIDER_1" fails because only "GUIDER1" matches.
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
