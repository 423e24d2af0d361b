/*
 * Maps the XML LinkType attribute strings to enum constants, each carrying its exact XML text for
 * value() and fromValue().
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "LinkType")
@XmlEnum
public enum JaxbLinkType {

    @XmlEnumValue("After")
    AFTER("After"),
    @XmlEnumValue("TimeSeries")
    TIME_SERIES("TimeSeries"),
    @XmlEnumValue("Sequence")
    SEQUENCE("Sequence"),
    @XmlEnumValue("SameOrient")
    SAME_ORIENT("SameOrient"),
    @XmlEnumValue("OrientFrom")
    ORIENT_FROM("OrientFrom");
    private final String value;

    JaxbLinkType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear, case-sensitive lookup by XML text: "TimeSeries" returns TIME_SERIES, but
     * "TIME_SERIES" or null matches nothing and throws IllegalArgumentException with the input as
     * its message.
     */
    public static JaxbLinkType fromValue(String v) {
        for (JaxbLinkType c: JaxbLinkType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
