/*
 * Lists the coronagraph mask codes the XML may hold and converts between each constant and its
 * text.
 */
package edu.belsavel.jwst.apt.template.nircamcoron;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CoronMaskType")
@XmlEnum
public enum JaxbCoronMaskType {
    /**
     * XmlEnumValue maps the underscored constant name to its XML text, while MASKSWB and MASKLWB
     * need no annotation because their names already equal their text.
     */
    @XmlEnumValue("MASK210R")
    MASK_210_R("MASK210R"),
    MASKSWB("MASKSWB"),
    @XmlEnumValue("MASK335R")
    MASK_335_R("MASK335R"),
    @XmlEnumValue("MASK430R")
    MASK_430_R("MASK430R"),
    MASKLWB("MASKLWB");
    private final String value;

    JaxbCoronMaskType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Searches the constants in order: "MASK335R" returns MASK_335_R, while "MASK_335_R" or null
     * matches nothing and throws IllegalArgumentException.
     */
    public static JaxbCoronMaskType fromValue(String v) {
        for (JaxbCoronMaskType c: JaxbCoronMaskType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
