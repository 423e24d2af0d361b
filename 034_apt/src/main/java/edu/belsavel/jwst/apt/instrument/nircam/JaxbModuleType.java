package edu.belsavel.jwst.apt.instrument.nircam;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * NIRCam has two modules.
 * For an observation strategy definition:
 * A or B: strategy for that module
 * ALL: a single strategy expressed in both modules.
 *
 */
@XmlType(name = "ModuleType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Nircam")
@XmlEnum
public enum JaxbModuleType {

    A,
    B,
    ALL;

    /**
     * The XML value is the constant name; ALL is a third value, not a combination computed in
     * code.
     */
    public String value() {
        return name();
    }

    /**
     * Unknown names throw IllegalArgumentException.
     */
    public static JaxbModuleType fromValue(String v) {
        return valueOf(v);
    }

}
