package edu.belsavel.jwst.apt.instrument.niriss;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SubarrayType.
 *
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 *
 * <pre>
 * &lt;simpleType name="SubarrayType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="FULL"/>
 *     &lt;enumeration value="SUB64"/>
 *     &lt;enumeration value="SUB128"/>
 *     &lt;enumeration value="SUB256"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "SubarrayType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Niriss")
@XmlEnum
public enum JaxbSubarrayType {

    /**
     * FULL matches its literal without annotation. The SUB constants map "SUB64" and the others to
     * names with an underscore.
     */
    FULL("FULL"),
    @XmlEnumValue("SUB64") SUB_64("SUB64"),
    @XmlEnumValue("SUB128") SUB_128("SUB128"),
    @XmlEnumValue("SUB256") SUB_256("SUB256");
    private final String value;

    JaxbSubarrayType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive lookup by literal. "sub64" or "SUB_64" throws
     * IllegalArgumentException.
     */
    public static JaxbSubarrayType fromValue(String v) {
        for (JaxbSubarrayType c : JaxbSubarrayType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
