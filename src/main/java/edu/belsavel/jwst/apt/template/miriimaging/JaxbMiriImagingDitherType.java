/*
 * Three imaging dither patterns whose XML values equal their constant names. fromValue throws
 * IllegalArgumentException for unknown text and NullPointerException for null.
 */
package edu.belsavel.jwst.apt.template.miriimaging;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "MiriImagingDitherType")
@XmlEnum
public enum JaxbMiriImagingDitherType {

    CYCLING,
    REULEAUX,
    GAUSSIAN;

    public String value() {
        return name();
    }

    public static JaxbMiriImagingDitherType fromValue(String v) {
        return valueOf(v);
    }

}
