package edu.belsavel.jwst.apt.instrument.nirspec;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SlitType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="SlitType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="S200A1"/>
 *     &lt;enumeration value="S200A2"/>
 *     &lt;enumeration value="S200B"/>
 *     &lt;enumeration value="S100A"/>
 *     &lt;enumeration value="S400A"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "SlitType")
@XmlEnum
public enum JaxbSlitType {

    /**
     * The XML literal comes from the annotation, so the constant name can differ from the text in
     * documents.
     */
    @XmlEnumValue("S200A1")
    S_200_A_1("S200A1"),
    @XmlEnumValue("S200A2")
    S_200_A_2("S200A2"),
    @XmlEnumValue("S200B")
    S_200_B("S200B"),
    @XmlEnumValue("S100A")
    S_100_A("S100A"),
    @XmlEnumValue("S400A")
    S_400_A("S400A");
    private final String value;

    JaxbSlitType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Only an exact match on the schema literal is accepted; other input, including null, throws
     * IllegalArgumentException.
     */
    public static JaxbSlitType fromValue(String v) {
        for (JaxbSlitType c: JaxbSlitType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
