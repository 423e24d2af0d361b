package edu.belsavel.jwst.apt.instrument.miri;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Select the subarray size that we will send to the portal. Each is in sky mode.
 * FULL - use full array with no offset
 * BRIGHTSKY - bright sky subarray; 256x256, offset s.t. bright sources can be observed in the
 * 	photometric aperture (top 3/5 of full array)
 *
 */
@XmlType(name = "SubarrayType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Miri")
@XmlEnum
public enum JaxbSubarrayType {

    FULL,
    BRIGHTSKY;

    /**
     * The XML value is the constant name; BRIGHTSKY carries no size or offset itself.
     */
    public String value() {
        return name();
    }

    /**
     * Throws IllegalArgumentException on unknown names and NullPointerException on null.
     */
    public static JaxbSubarrayType fromValue(String v) {
        return valueOf(v);
    }

}
