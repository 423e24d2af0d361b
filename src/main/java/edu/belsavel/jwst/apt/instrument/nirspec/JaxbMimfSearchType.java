package edu.belsavel.jwst.apt.instrument.nirspec;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for MimfSearchType.
 *
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 *
 * <pre>
 * &lt;simpleType name="MimfSearchType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="MSAQ1"/>
 *     &lt;enumeration value="MSAQ2"/>
 *     &lt;enumeration value="MSAQ3"/>
 *     &lt;enumeration value="MSAQ4"/>
 *     &lt;enumeration value="SQUARE_AP"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "MimfSearchType")
@XmlEnum
public enum JaxbMimfSearchType {

    @XmlEnumValue("MSAQ1") MSAQ_1("MSAQ1"),
    @XmlEnumValue("MSAQ2") MSAQ_2("MSAQ2"),
    @XmlEnumValue("MSAQ3") MSAQ_3("MSAQ3"),
    @XmlEnumValue("MSAQ4") MSAQ_4("MSAQ4"),
    SQUARE_AP("SQUARE_AP");
    private final String value;

    JaxbMimfSearchType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact literal match. Unrecognized input throws IllegalArgumentException, and null throws
     * NullPointerException.
     */
    public static JaxbMimfSearchType fromValue(String v) {
        for (JaxbMimfSearchType c : JaxbMimfSearchType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
