package edu.belsavel.jwst.apt.template.nirspecfocusreference;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DirectionType.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="DirectionType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Forward"/>
 *     &lt;enumeration value="Reverse"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "DirectionType")
@XmlEnum
public enum JaxbDirectionType {

    /**
     * The string passed to each constant must match its XmlEnumValue; fromValue compares against
     * the string, while JAXB maps XML text using the annotation.
     */
    @XmlEnumValue("Forward")
    FORWARD("Forward"),
    @XmlEnumValue("Reverse")
    REVERSE("Reverse");
    private final String value;

    JaxbDirectionType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static JaxbDirectionType fromValue(String v) {
        for (JaxbDirectionType c: JaxbDirectionType.values()) {
            // The match is exact and case-sensitive, so "forward" is rejected. A null argument
            // never matches, because equals on a non-null value returns false.
            if (c.value.equals(v)) {
                return c;
            }
        }
        // An unknown or null value fails here instead of returning null.
        throw new IllegalArgumentException(v);
    }

}
