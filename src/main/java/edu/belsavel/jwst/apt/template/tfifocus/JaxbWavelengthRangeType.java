/*
 * Short or long wavelength range, written as the constant name; fromValue throws
 * IllegalArgumentException for other text and NullPointerException for null.
 */
package edu.belsavel.jwst.apt.template.tfifocus;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "WavelengthRangeType")
@XmlEnum
public enum JaxbWavelengthRangeType {

    SHORT, LONG;

    public String value() {
        return name();
    }

    public static JaxbWavelengthRangeType fromValue(String v) {
        return valueOf(v);
    }

}
