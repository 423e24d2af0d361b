package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AvailabilityType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="AvailabilityType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="SUPPORTED"/>
 *     &lt;enumeration value="TBD1"/>
 *     &lt;enumeration value="TBD2"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "AvailabilityType")
@XmlEnum
public enum JaxbAvailabilityType {

    /**
     * SUPPORTED has no XmlEnumValue because its name already matches its literal.
     */
    SUPPORTED("SUPPORTED"),
    @XmlEnumValue("TBD1")
    TBD_1("TBD1"),
    @XmlEnumValue("TBD2")
    TBD_2("TBD2");
    private final String value;

    JaxbAvailabilityType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is exact and case sensitive; unknown input or null throws
     * IllegalArgumentException.
     */
    public static JaxbAvailabilityType fromValue(String v) {
        for (JaxbAvailabilityType c: JaxbAvailabilityType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
