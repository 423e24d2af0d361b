/*
 * Maps the LedLampType XML values PRIME, REDUNDANT and BOTH onto constants of the same names.
 */
package edu.belsavel.jwst.apt.instrument.nircam;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "LedLampType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Nircam")
@XmlEnum
public enum JaxbLedLampType {

    PRIME,
    REDUNDANT,
    BOTH;

    public String value() {
        return name();
    }

    /**
     * Uses valueOf, so null raises NullPointerException rather than IllegalArgumentException.
     */
    public static JaxbLedLampType fromValue(String v) {
        return valueOf(v);
    }

}
