package edu.belsavel.jwst.apt.template.nirspecinternallamp;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Lamp.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="Lamp">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="FLAT1"/>
 *     &lt;enumeration value="FLAT2"/>
 *     &lt;enumeration value="FLAT3"/>
 *     &lt;enumeration value="FLAT4"/>
 *     &lt;enumeration value="FLAT5"/>
 *     &lt;enumeration value="LINE1"/>
 *     &lt;enumeration value="LINE2"/>
 *     &lt;enumeration value="LINE3"/>
 *     &lt;enumeration value="LINE4"/>
 *     &lt;enumeration value="REF"/>
 *     &lt;enumeration value="TEST"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "Lamp")
@XmlEnum
public enum JaxbLamp {

    /**
     * The XML text is written without an underscore, for example FLAT1, while the constant name is
     * FLAT_1. fromValue and the annotation both use the string form.
     */
    @XmlEnumValue("FLAT1")
    FLAT_1("FLAT1"),
    @XmlEnumValue("FLAT2")
    FLAT_2("FLAT2"),
    @XmlEnumValue("FLAT3")
    FLAT_3("FLAT3"),
    @XmlEnumValue("FLAT4")
    FLAT_4("FLAT4"),
    @XmlEnumValue("FLAT5")
    FLAT_5("FLAT5"),
    @XmlEnumValue("LINE1")
    LINE_1("LINE1"),
    @XmlEnumValue("LINE2")
    LINE_2("LINE2"),
    @XmlEnumValue("LINE3")
    LINE_3("LINE3"),
    @XmlEnumValue("LINE4")
    LINE_4("LINE4"),
    /**
     * REF and TEST need no XmlEnumValue because the constant name equals the XML text. A rename
     * would require adding one.
     */
    REF("REF"),
    TEST("TEST"),
    NONE("NONE");
    private final String value;

    JaxbLamp(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static JaxbLamp fromValue(String v) {
        for (JaxbLamp c: JaxbLamp.values()) {
            // The match is exact and case-sensitive against the string, not the constant name, so
            // "FLAT_1" is rejected.
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Unknown or null input throws IllegalArgumentException.
        throw new IllegalArgumentException(v);
    }

}
