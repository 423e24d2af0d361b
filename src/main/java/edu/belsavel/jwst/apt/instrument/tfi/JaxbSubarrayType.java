package edu.belsavel.jwst.apt.instrument.tfi;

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
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "SubarrayType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Tfi")
@XmlEnum
public enum JaxbSubarrayType {

    /**
     * FULL is the only value allowed, so any other subarray name fails to bind.
     */
    FULL;

    public String value() {
        return name();
    }

    /**
     * Any string other than "FULL" throws IllegalArgumentException; null throws
     * NullPointerException.
     */
    public static JaxbSubarrayType fromValue(String v) {
        return valueOf(v);
    }

}
