/*
 * Enumerates the MIRI detector choices for XML binding. Each XML string is exactly the constant
 * name, so value() and fromValue() simply round-trip names such as MRS.
 */
package edu.belsavel.jwst.apt.instrument.miri;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * MIRI detector being used for this observation
 *
 */
@XmlType(name = "DetectorType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Miri")
@XmlEnum
public enum JaxbDetectorType {

    IMAGER,
    MRS,
    ALL;

    public String value() {
        return name();
    }

    public static JaxbDetectorType fromValue(String v) {
        return valueOf(v);
    }

}
