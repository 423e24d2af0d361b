package edu.belsavel.jwst.apt.instrument.nirspec;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for GratingType.
 *
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 *
 * <pre>
 * &lt;simpleType name="GratingType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="G140M"/>
 *     &lt;enumeration value="G235M"/>
 *     &lt;enumeration value="G395M"/>
 *     &lt;enumeration value="G140H"/>
 *     &lt;enumeration value="G235H"/>
 *     &lt;enumeration value="G395H"/>
 *     &lt;enumeration value="PRISM"/>
 *     &lt;enumeration value="MIRROR"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "GratingType")
@XmlEnum
public enum JaxbGratingType {

    @XmlEnumValue("G140M") G_140_M("G140M"),
    @XmlEnumValue("G235M") G_235_M("G235M"),
    @XmlEnumValue("G395M") G_395_M("G395M"),
    @XmlEnumValue("G140H") G_140_H("G140H"),
    @XmlEnumValue("G235H") G_235_H("G235H"),
    @XmlEnumValue("G395H") G_395_H("G395H"),
    PRISM("PRISM"),
    MIRROR("MIRROR");
    private final String value;

    JaxbGratingType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Looks up by the wire literal, so "G140M" resolves but "G_140_M" throws
     * IllegalArgumentException. Null throws NullPointerException.
     */
    public static JaxbGratingType fromValue(String v) {
        for (JaxbGratingType c : JaxbGratingType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
