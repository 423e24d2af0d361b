/*
 * Maps the NIRCam FlatOptionType XML values ON and OFF onto constants of the same names.
 */
package edu.belsavel.jwst.apt.instrument.nircam;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "FlatOptionType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Nircam")
@XmlEnum
public enum JaxbFlatOptionType {

    ON,
    OFF;

    public String value() {
        return name();
    }

    /**
     * Uses valueOf, so "on" or any other unlisted text throws IllegalArgumentException.
     */
    public static JaxbFlatOptionType fromValue(String v) {
        return valueOf(v);
    }

}
