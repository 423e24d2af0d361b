package edu.belsavel.jwst.apt.instrument.nircam;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * There are four NIRCam mechanisms that are used in combination to select all of the available
 * filters and modes. Rather than model these mechanisms, it is more flexible to allow all
 * combinations to be selectable filters and modes in some cases. But to do that the
 * mechanism is needed to select the filter list.
 *
 */
@XmlType(name = "MechanismType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Nircam")
@XmlEnum
public enum JaxbMechanismType {

    /**
     * The XML text is mixed case ("Filter"), unlike the constant name, so valueOf cannot read
     * stored values; use fromValue.
     */
    @XmlEnumValue("Filter")
    FILTER("Filter"),
    @XmlEnumValue("Pupil")
    PUPIL("Pupil");
    private final String value;

    JaxbMechanismType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Case-sensitive: "FILTER" or "filter" throws IllegalArgumentException.
     */
    public static JaxbMechanismType fromValue(String v) {
        for (JaxbMechanismType c : JaxbMechanismType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
