package edu.belsavel.jwst.apt.instrument.fgs;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The readout pattern is determined by the FGS ASIC IC and should be
 * hard coded. However, the user should only be able to select patterns
 * appropriate to the exposure type
 *
 */
@XmlType(name = "ReadoutPatternType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Fgs")
@XmlEnum
public enum JaxbReadoutPatternType {

    TFIG,
    TFIGRAPID;

    /**
     * The XML name is the constant name itself, so renaming a constant changes the serialized form
     * and breaks existing files.
     */
    public String value() {
        return name();
    }

    /**
     * Enum.valueOf throws IllegalArgumentException for an unknown name and NullPointerException
     * for null.
     */
    public static JaxbReadoutPatternType fromValue(String v) {
        return valueOf(v);
    }

}
