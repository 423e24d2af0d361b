package edu.belsavel.jwst.apt.instrument.miri;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The readout pattern is determined by the MIRI ASIC IC and should be
 * hard coded. However, the user should only be able to select patterns
 * suitable for number of groups and integrations in this exposure.
 *
 */
@XmlType(name = "ReadoutPatternType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Miri")
@XmlEnum
public enum JaxbReadoutPatternType {

    FAST,
    SLOW,
    FASTGRPAVG,
    FASTINTAVG;

    /**
     * Each pattern is written to XML by its constant name, so renaming a constant breaks files
     * that were already saved.
     */
    public String value() {
        return name();
    }

    /**
     * Case-sensitive lookup; unknown or lowercase names throw IllegalArgumentException, null
     * throws NullPointerException.
     */
    public static JaxbReadoutPatternType fromValue(String v) {
        return valueOf(v);
    }

}
