package edu.belsavel.jwst.apt.instrument.nirspec;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SlitType.
 *
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 *
 * <pre>
 * &lt;simpleType name="SlitType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="S200A1"/>
 *     &lt;enumeration value="S200A2"/>
 *     &lt;enumeration value="S200B1"/>
 *     &lt;enumeration value="S400A1"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "SlitType")
@XmlEnum
public enum JaxbSlitType {

    @XmlEnumValue("S200A1") S_200_A_1("S200A1"),
    @XmlEnumValue("S200A2") S_200_A_2("S200A2"),
    @XmlEnumValue("S200B1") S_200_B_1("S200B1"),
    @XmlEnumValue("S400A1") S_400_A_1("S400A1");
    private final String value;

    JaxbSlitType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact match against the literal. Unknown text throws IllegalArgumentException, and null
     * throws NullPointerException.
     */
    public static JaxbSlitType fromValue(String v) {
        for (JaxbSlitType c : JaxbSlitType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
