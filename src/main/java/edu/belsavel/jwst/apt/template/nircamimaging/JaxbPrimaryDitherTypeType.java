/*
 * Lists the allowed values of the XML PrimaryDitherTypeType; value() and fromValue convert between
 * a constant and its identical XML string.
 */
package edu.belsavel.jwst.apt.template.nircamimaging;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "PrimaryDitherTypeType")
@XmlEnum
public enum JaxbPrimaryDitherTypeType {

    FULL,
    INTRAMODULE,
    INTRASCA,
    NONE,
    SUBARRAY_DITHER,
    INTRAMODULEX,
    INTRAMODULEBOX,
    FULLBOX;

    public String value() {
        return name();
    }

    /**
     * The text is not trimmed, so " FULL" with a leading space throws IllegalArgumentException.
     */
    public static JaxbPrimaryDitherTypeType fromValue(String v) {
        return valueOf(v);
    }

}
