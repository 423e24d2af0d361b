/*
 * Dither sizes whose XML values equal the constant names, so fromValue("MEDIUM") gives MEDIUM and
 * any other spelling throws IllegalArgumentException.
 */
package edu.belsavel.jwst.apt.template.miriimaging;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DitherSizeType")
@XmlEnum
public enum JaxbDitherSizeType {

    SMALL,
    MEDIUM,
    LARGE,
    DEFAULT;

    public String value() {
        return name();
    }

    public static JaxbDitherSizeType fromValue(String v) {
        return valueOf(v);
    }

}
