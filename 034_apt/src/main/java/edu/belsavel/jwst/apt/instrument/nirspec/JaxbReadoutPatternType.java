package edu.belsavel.jwst.apt.instrument.nirspec;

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
 *     &lt;enumeration value="NRS"/>
 *     &lt;enumeration value="NRSRAPID"/>
 *     &lt;enumeration value="NRSSLOW"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "ReadoutPatternType")
@XmlEnum
public enum JaxbReadoutPatternType {

    /**
     * These constant names are the XML literals themselves, so renaming one changes what is read
     * and written.
     */
    NRS,
    NRSRAPID,
    NRSSLOW;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
     * null.
     */
    public static JaxbReadoutPatternType fromValue(String v) {
        return valueOf(v);
    }

}
