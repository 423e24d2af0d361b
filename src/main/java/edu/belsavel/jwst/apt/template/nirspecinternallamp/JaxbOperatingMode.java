package edu.belsavel.jwst.apt.template.nirspecinternallamp;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for OperatingMode.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="OperatingMode">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="MSASPEC"/>
 *     &lt;enumeration value="IFU"/>
 *     &lt;enumeration value="IMAGE"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "OperatingMode")
@XmlEnum
public enum JaxbOperatingMode {

    /**
     * These constants have no XmlEnumValue, so each name is exactly the XML text. Renaming a
     * constant changes the accepted XML.
     */
    MSASPEC,
    IFU,
    IMAGE;

    public String value() {
        return name();
    }

    public static JaxbOperatingMode fromValue(String v) {
        // valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
        // null, which differs from the loop-based fromValue in the other enums.
        return valueOf(v);
    }

}
