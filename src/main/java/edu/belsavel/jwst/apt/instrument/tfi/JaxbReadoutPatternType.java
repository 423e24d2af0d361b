package edu.belsavel.jwst.apt.instrument.tfi;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ReadoutPatternType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ReadoutPatternType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="TFIG"/>
 *     &lt;enumeration value="TFIGRAPID"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "ReadoutPatternType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Tfi")
@XmlEnum
public enum JaxbReadoutPatternType {

    /**
     * Names are written to XML as-is; the XmlType namespace keeps this type distinct from the
     * same-named Nirspec type.
     */
    TFIG,
    TFIGRAPID;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException on an unknown name and NullPointerException on null.
     */
    public static JaxbReadoutPatternType fromValue(String v) {
        return valueOf(v);
    }

}
