/*
 * Maps the XML DitherSizeType strings one-to-one onto these constants.
 */
package edu.belsavel.jwst.apt.template.nircamimaging;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DitherSizeType")
@XmlEnum
public enum JaxbDitherSizeType {

    SMALL,
    MEDIUM,
    LARGE;

    public String value() {
        return name();
    }

    /**
     * Matching is case-sensitive: "MEDIUM" yields MEDIUM, while "medium" throws
     * IllegalArgumentException and null throws NullPointerException.
     */
    public static JaxbDitherSizeType fromValue(String v) {
        return valueOf(v);
    }

}
