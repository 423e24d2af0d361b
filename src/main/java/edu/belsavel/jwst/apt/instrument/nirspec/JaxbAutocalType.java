package edu.belsavel.jwst.apt.instrument.nirspec;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AutocalType.
 *
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 *
 * <pre>
 * &lt;simpleType name="AutocalType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="DEFAULT"/>
 *     &lt;enumeration value="NONE"/>
 *     &lt;enumeration value="WAVECAL"/>
 *     &lt;enumeration value="FLAT"/>
 *     &lt;enumeration value="BOTH"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "AutocalType")
@XmlEnum
public enum JaxbAutocalType {

    /**
     * The constant names are the schema literals, so renaming one breaks reading of existing XML.
     */
    DEFAULT,
    NONE,
    WAVECAL,
    FLAT,
    BOTH;

    public String value() {
        return name();
    }

    /**
     * Unknown or differently cased text throws IllegalArgumentException, and null throws
     * NullPointerException.
     */
    public static JaxbAutocalType fromValue(String v) {
        return valueOf(v);
    }

}
