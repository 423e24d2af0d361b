/*
 * Maps the MIRI DetectorType XML values onto constants whose names equal the XML text.
 */
package edu.belsavel.jwst.apt.instrument.miri;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DetectorType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Miri")
@XmlEnum
public enum JaxbDetectorType {

    IMAGER,
    MRS,
    MRSLONG,
    MRSSHORT,
    ALL;

    public String value() {
        return name();
    }

    /**
     * Unknown text throws IllegalArgumentException and null throws NullPointerException, both from
     * valueOf.
     */
    public static JaxbDetectorType fromValue(String v) {
        return valueOf(v);
    }

}
