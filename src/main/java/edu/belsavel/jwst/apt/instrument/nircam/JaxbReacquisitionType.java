/*
 * Maps the ReacquisitionType XML values REACQ and NOREACQ onto constants of the same names.
 */
package edu.belsavel.jwst.apt.instrument.nircam;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ReacquisitionType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Nircam")
@XmlEnum
public enum JaxbReacquisitionType {

    REACQ,
    NOREACQ;

    public String value() {
        return name();
    }

    /**
     * The lookup is exact and case-sensitive, so "reacq" throws IllegalArgumentException.
     */
    public static JaxbReacquisitionType fromValue(String v) {
        return valueOf(v);
    }

}
