package edu.belsavel.jwst.apt.instrument.nirspec;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ReadoutPatternType.
 *
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 *
 * <pre>
 * &lt;simpleType name="ReadoutPatternType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="NRS"/>
 *     &lt;enumeration value="NRSRAPID"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "ReadoutPatternType")
@XmlEnum
public enum JaxbReadoutPatternType {

    /**
     * These names are the wire literals for this package's ReadoutPatternType.
     */
    NRS,
    NRSRAPID;

    public String value() {
        return name();
    }

    /**
     * valueOf rejects unknown names with IllegalArgumentException and null with
     * NullPointerException.
     */
    public static JaxbReadoutPatternType fromValue(String v) {
        return valueOf(v);
    }

}
