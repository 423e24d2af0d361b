package edu.belsavel.jwst.apt.template.nirspecfocusreference;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PositionType.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="PositionType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="MidStroke"/>
 *     &lt;enumeration value="Launch"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "PositionType")
@XmlEnum
public enum JaxbPositionType {

    /**
     * Each XmlEnumValue must equal the constructor string, because marshalling uses the annotation
     * and fromValue uses the field.
     */
    @XmlEnumValue("MidStroke")
    MID_STROKE("MidStroke"),
    @XmlEnumValue("Launch")
    LAUNCH("Launch");
    private final String value;

    JaxbPositionType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static JaxbPositionType fromValue(String v) {
        for (JaxbPositionType c: JaxbPositionType.values()) {
            // The match is exact and case-sensitive, so "Midstroke" or "midstroke" does not match
            // MID_STROKE.
            if (c.value.equals(v)) {
                return c;
            }
        }
        // An unmatched value, including null, throws rather than returning null.
        throw new IllegalArgumentException(v);
    }

}
