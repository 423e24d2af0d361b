/*
 * Maps XML FullPrimaryDithersType strings onto these constants; each XML value is spelled exactly
 * like its constant name.
 */
package edu.belsavel.jwst.apt.template.nircamimaging;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "FullPrimaryDithersType")
@XmlEnum
public enum JaxbFullPrimaryDithersType {

    NCFULL_2,
    NCFULL_3,
    NCFULL_6,
    NCFULL_9,
    NCFULL_3_TIGHT,
    NCFULL_15,
    NCFULL_21,
    NCFULL_27,
    NCFULL_36,
    NCFULL_45;

    public String value() {
        return name();
    }

    /**
     * Round-trips with value(): fromValue(NCFULL_15.value()) returns NCFULL_15, and an unknown
     * string throws IllegalArgumentException.
     */
    public static JaxbFullPrimaryDithersType fromValue(String v) {
        return valueOf(v);
    }

}
