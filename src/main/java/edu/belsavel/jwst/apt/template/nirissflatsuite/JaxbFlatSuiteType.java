/*
 * Binds the flat suite kinds to XML, where each constant's text is exactly its Java name.
 */
package edu.belsavel.jwst.apt.template.nirissflatsuite;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The Flat Suite Type.
 */
@XmlType(name = "FlatSuiteType")
@XmlEnum
public enum JaxbFlatSuiteType {

    PFLAT,

    LFLAT;

    public String value() {
        return name();
    }

    public static JaxbFlatSuiteType fromValue(String v) {
        // Unknown or differently cased text makes valueOf throw IllegalArgumentException.
        return valueOf(v);
    }
}
