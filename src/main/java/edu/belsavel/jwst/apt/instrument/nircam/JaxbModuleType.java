/*
 * Binds the ModuleType XML enumeration without @XmlEnumValue overrides, so each constant's Java
 * name is its XML text and both conversions go through name() and valueOf.
 */
package edu.belsavel.jwst.apt.instrument.nircam;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ModuleType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Nircam")
@XmlEnum
public enum JaxbModuleType {

    A,
    B,
    ALL,
    BOTH,
    ALONG,
    ASHORT,
    A_1,
    A_2,
    A_3,
    A_4,
    BLONG,
    BSHORT,
    B_1,
    B_2,
    B_3,
    B_4;

    public String value() {
        return name();
    }

    public static JaxbModuleType fromValue(String v) {
        return valueOf(v);
    }

}
