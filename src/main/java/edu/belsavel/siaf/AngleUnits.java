package edu.belsavel.siaf;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AngleUnits.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="AngleUnits">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="DEGREES"/>
 *     &lt;enumeration value="ARCMINS"/>
 *     &lt;enumeration value="ARCSECS"/>
 *     &lt;enumeration value="RADIANS"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "AngleUnits")
@XmlEnum
public enum AngleUnits {

    /**
     * Declaration order sets ordinal(), so reordering these constants changes any ordinal-based
     * use.
     */
    DEGREES,
    ARCMINS,
    ARCSECS,
    RADIANS;

    /**
     * The XML form is the constant name itself, so renaming a constant changes the XML it reads
     * and writes.
     */
    public String value() {
        return name();
    }

    public static AngleUnits fromValue(String v) {
        // Enum.valueOf throws IllegalArgumentException for any unknown text and
        // NullPointerException for null.
        return valueOf(v);
    }

}
