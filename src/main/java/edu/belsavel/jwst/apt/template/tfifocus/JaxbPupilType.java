/*
 * Pupil choices whose XML text differs from the Java names for the masks; value and fromValue
 * convert between the two forms.
 */
package edu.belsavel.jwst.apt.template.tfifocus;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "PupilType")
@XmlEnum
public enum JaxbPupilType {

    @XmlEnumValue("CLEAR")
    CLEAR("CLEAR"),
    @XmlEnumValue("MASK26")
    MASK_26("MASK26"),
    @XmlEnumValue("MASK31")
    MASK_31("MASK31"),
    @XmlEnumValue("MASK39")
    MASK_39("MASK39");
    private final String value;

    private JaxbPupilType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Searches by XML text, not constant name: "MASK26" returns MASK_26, while "MASK_26" or null
     * falls through to IllegalArgumentException.
     */
    public static JaxbPupilType fromValue(String v) {
        for (JaxbPupilType c : JaxbPupilType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
