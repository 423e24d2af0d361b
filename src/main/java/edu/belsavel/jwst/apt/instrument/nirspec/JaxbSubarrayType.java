package edu.belsavel.jwst.apt.instrument.nirspec;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SubarrayType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="SubarrayType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="FULL"/>
 *     &lt;enumeration value="DEFAULT"/>
 *     &lt;enumeration value="ALLSLITS"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "SubarrayType")
@XmlEnum
public enum JaxbSubarrayType {

    /**
     * The constant names double as XML literals, so they must stay spelled as in the schema.
     */
    FULL,
    DEFAULT,
    ALLSLITS,
    SUB_2048,
    SUB_32;

    public String value() {
        return name();
    }

    /**
     * valueOf rejects unknown names with IllegalArgumentException and null with
     * NullPointerException.
     */
    public static JaxbSubarrayType fromValue(String v) {
        return valueOf(v);
    }

}
