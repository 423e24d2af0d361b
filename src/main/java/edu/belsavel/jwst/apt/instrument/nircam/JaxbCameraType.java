/*
 * Maps the NIRCam CameraType XML values SHORT and LONG onto constants of the same names.
 */
package edu.belsavel.jwst.apt.instrument.nircam;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CameraType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Nircam")
@XmlEnum
public enum JaxbCameraType {

    SHORT,
    LONG;

    public String value() {
        return name();
    }

    /**
     * The lookup is case-sensitive, so "short" throws IllegalArgumentException from valueOf.
     */
    public static JaxbCameraType fromValue(String v) {
        return valueOf(v);
    }

}
