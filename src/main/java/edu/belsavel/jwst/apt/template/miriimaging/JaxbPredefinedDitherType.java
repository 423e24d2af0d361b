package edu.belsavel.jwst.apt.template.miriimaging;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PredefinedDitherType.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType name="PredefinedDitherType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Dither Pattern 1"/>
 *     &lt;enumeration value="Dither Pattern 2"/>
 *     &lt;enumeration value="Dither Pattern 3"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "PredefinedDitherType")
@XmlEnum
public enum JaxbPredefinedDitherType {

    /**
     * The XML text carries spaces, so name() does not match the document value; use value() or
     * fromValue.
     */
    @XmlEnumValue("Dither Pattern 1") DITHER_PATTERN_1("Dither Pattern 1"),
    @XmlEnumValue("Dither Pattern 2") DITHER_PATTERN_2("Dither Pattern 2"),
    @XmlEnumValue("Dither Pattern 3") DITHER_PATTERN_3("Dither Pattern 3");

    private final String value;

    JaxbPredefinedDitherType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive; for example "dither pattern 1" is rejected.
     */
    public static JaxbPredefinedDitherType fromValue(String v) {
        for (JaxbPredefinedDitherType c: JaxbPredefinedDitherType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Unknown text, including null, ends in IllegalArgumentException and never a null result.
        throw new IllegalArgumentException(v);
    }

}
