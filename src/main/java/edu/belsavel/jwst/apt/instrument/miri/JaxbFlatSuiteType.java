package edu.belsavel.jwst.apt.instrument.miri;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Number of flat field exposure sets (for the whole MRS).
 *
 */
@XmlType(name = "FlatSuiteType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Miri")
@XmlEnum
public enum JaxbFlatSuiteType {

    ALL,
    ONE,
    PRINCIPAL;

    /**
     * The XML value is the constant name; renaming breaks stored documents.
     */
    public String value() {
        return name();
    }

    /**
     * Throws IllegalArgumentException for unknown names, NullPointerException for null.
     */
    public static JaxbFlatSuiteType fromValue(String v) {
        return valueOf(v);
    }
}
