/*
 * Maps a single XML enumeration value to a Java constant. value() gives the text, and fromValue
 * turns text back into the constant.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "UnidentifiedTargetKeyword")

@XmlEnum

public enum JaxbUnidentifiedTargetKeyword {



    @XmlEnumValue("UnidentifiedTargetKeywords Go Here")

    UNIDENTIFIED_TARGET_KEYWORDS_GO_HERE("UnidentifiedTargetKeywords Go Here");



    private final String value;



    JaxbUnidentifiedTargetKeyword(String v) {

        value = v;

    }



    public String value() {

        return value;

    }



    /**
     * Compares each constant's text with the input using exact, case-sensitive equals. An unknown
     * string, or null because equals(null) is false, ends in an IllegalArgumentException whose
     * message is the input.
     */
    public static JaxbUnidentifiedTargetKeyword fromValue(String v) {

        for (JaxbUnidentifiedTargetKeyword c: JaxbUnidentifiedTargetKeyword.values()) {

            if (c.value.equals(v)) {

                return c;

            }

        }

        throw new IllegalArgumentException(v);

    }

}
