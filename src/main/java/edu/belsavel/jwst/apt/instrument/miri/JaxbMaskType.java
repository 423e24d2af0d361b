/*
 * Lists the MIRI coronagraph masks for XML binding. The XML strings are the constant names, so
 * FOUR_QPM is written as FOUR_QPM.
 */
package edu.belsavel.jwst.apt.instrument.miri;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * MIRI coronographic masks
 *
 */
@XmlType(name = "MaskType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Miri")
@XmlEnum
public enum JaxbMaskType {

    FOUR_QPM,
    LYOT;

    public String value() {
        return name();
    }

    public static JaxbMaskType fromValue(String v) {
        return valueOf(v);
    }
}
