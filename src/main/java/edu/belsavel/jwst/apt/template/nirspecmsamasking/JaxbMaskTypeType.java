/*
 * Two-constant JAXB enum whose XML text is the constant name; fromValue throws
 * IllegalArgumentException for any other string.
 */
package edu.belsavel.jwst.apt.template.nirspecmsamasking;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "MaskTypeType")
@XmlEnum
public enum JaxbMaskTypeType {

    ZERO_POTENTIAL,
    TRI_STATE;

    public String value() {
        return name();
    }

    public static JaxbMaskTypeType fromValue(String v) {
        return valueOf(v);
    }

}
