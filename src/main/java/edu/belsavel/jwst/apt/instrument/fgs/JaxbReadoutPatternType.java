/*
 * Maps the FGS ReadoutPatternType XML values onto constants whose names equal the XML text.
 */
package edu.belsavel.jwst.apt.instrument.fgs;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ReadoutPatternType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Fgs")
@XmlEnum
public enum JaxbReadoutPatternType {

    FGS,
    FGSRAPID;

    public String value() {
        return name();
    }

    /**
     * Uses valueOf, so unknown or differently cased text throws IllegalArgumentException.
     */
    public static JaxbReadoutPatternType fromValue(String v) {
        return valueOf(v);
    }

}
