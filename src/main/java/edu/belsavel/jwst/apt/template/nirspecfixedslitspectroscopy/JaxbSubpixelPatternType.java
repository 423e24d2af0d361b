/*
 * Maps the XML SubpixelPatternType values to constants whose names match the XML text exactly;
 * fromValue throws IllegalArgumentException on unknown text.
 */
package edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SubpixelPatternType")
@XmlEnum
public enum JaxbSubpixelPatternType {

    NONE,
    SPECTRAL,
    SPATIAL,
    BOTH;

    public String value() {
        return name();
    }

    public static JaxbSubpixelPatternType fromValue(String v) {
        return valueOf(v);
    }

}
