/*
 * Maps the test pattern values in the XML to Java constants; value() and fromValue() convert
 * between them by constant name.
 */
package edu.belsavel.jwst.apt.instrument.miri;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The MIRI detector test pattern of a dark template in the proposal file; each constant's name is
 * its XML value.
 */
@XmlType(name = "TestPatternType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Miri")
@XmlEnum
public enum JaxbTestPatternType {

    NONE,
    COLUMNS,
    ROWS,
    FRAMES,
    ALL;

    public String value() {
        return name();
    }

    public static JaxbTestPatternType fromValue(String v) {
        // Case-sensitive: "ROWS" gives ROWS, while "rows" throws IllegalArgumentException.
        return valueOf(v);
    }

}
