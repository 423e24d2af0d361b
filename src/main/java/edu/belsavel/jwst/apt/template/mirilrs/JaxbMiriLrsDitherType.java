/*
 * Enumerates three dither choices whose XML text is the constant name; fromValue throws
 * IllegalArgumentException for unmatched text, NullPointerException for null.
 */
package edu.belsavel.jwst.apt.template.mirilrs;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "MiriLrsDitherType")
@XmlEnum
public enum JaxbMiriLrsDitherType {

    NONE,
    POINT_SOURCE,
    EXTENDED_TARGET;

    public String value() {
        return name();
    }

    public static JaxbMiriLrsDitherType fromValue(String v) {
        return valueOf(v);
    }

}
