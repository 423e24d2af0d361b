/*
 * Maps the XML LinkSurveyStepRole strings to enum constants, each constant keeping its exact XML
 * text for value() and fromValue().
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "LinkSurveyStepRole")
@XmlEnum
public enum JaxbLinkSurveyStepRole {

    @XmlEnumValue("First")
    FIRST("First"),
    @XmlEnumValue("Second")
    SECOND("Second"),
    @XmlEnumValue("Reference")
    REFERENCE("Reference"),
    @XmlEnumValue("Oriented")
    ORIENTED("Oriented");
    private final String value;

    JaxbLinkSurveyStepRole(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants in order, comparing exact, case-sensitive text: "Reference" returns
     * REFERENCE, while "reference" or null matches none and throws IllegalArgumentException.
     */
    public static JaxbLinkSurveyStepRole fromValue(String v) {
        for (JaxbLinkSurveyStepRole c: JaxbLinkSurveyStepRole.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
