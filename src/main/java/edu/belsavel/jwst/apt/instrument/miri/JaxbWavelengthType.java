/*
 * Enumerates MIRI wavelength settings for XML binding. value() returns the constant name, and
 * fromValue() uses valueOf, which throws IllegalArgumentException for unknown strings.
 */
package edu.belsavel.jwst.apt.instrument.miri;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * MIRI IFU calibration exposures:
 * wavelength measurement.
 *
 */
@XmlType(name = "WavelengthType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Miri")
@XmlEnum
public enum JaxbWavelengthType {

    SHORT,
    MEDIUM,
    LONG,
    ALL;

    public String value() {
        return name();
    }

    public static JaxbWavelengthType fromValue(String v) {
        return valueOf(v);
    }
}
