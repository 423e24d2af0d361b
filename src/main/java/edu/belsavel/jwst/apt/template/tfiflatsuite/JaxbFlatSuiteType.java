/*
 * Maps the flat-suite kind to XML text by constant name; fromValue throws IllegalArgumentException
 * for unknown text and NullPointerException for null.
 */
package edu.belsavel.jwst.apt.template.tfiflatsuite;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "FlatSuiteType")
@XmlEnum
public enum JaxbFlatSuiteType {

    PFLAT, LFLAT;

    public String value() {
        return name();
    }

    public static JaxbFlatSuiteType fromValue(String v) {
        return valueOf(v);
    }

}
