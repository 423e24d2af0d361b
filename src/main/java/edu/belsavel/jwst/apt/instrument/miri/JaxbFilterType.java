/*
 * Maps MIRI filter strings from the XML schema to enum constants, keeping each string in value so
 * value() returns it and fromValue() can look it up.
 */
package edu.belsavel.jwst.apt.instrument.miri;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * MIRI filter
 *
 */
@XmlType(name = "FilterType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Miri")
@XmlEnum
public enum JaxbFilterType {

    @XmlEnumValue("F560W")
    F_560_W("F560W"),
    @XmlEnumValue("F770W")
    F_770_W("F770W"),
    @XmlEnumValue("F1000W")
    F_1000_W("F1000W"),
    @XmlEnumValue("F1065C")
    F_1065_C("F1065C"),
    @XmlEnumValue("F1130W")
    F_1130_W("F1130W"),
    @XmlEnumValue("F1140C")
    F_1140_C("F1140C"),
    @XmlEnumValue("F1280W")
    F_1280_W("F1280W"),
    @XmlEnumValue("F1500W")
    F_1500_W("F1500W"),
    @XmlEnumValue("F1550C")
    F_1550_C("F1550C"),
    @XmlEnumValue("F1800W")
    F_1800_W("F1800W"),
    @XmlEnumValue("F2100W")
    F_2100_W("F2100W"),
    @XmlEnumValue("F2300C")
    F_2300_C("F2300C"),
    @XmlEnumValue("F2550W")
    F_2550_W("F2550W"),
    @XmlEnumValue("F2550WR")
    F_2550_WR("F2550WR"),
    @XmlEnumValue("P750L")
    P_750_L("P750L"),
    FND("FND");
    private final String value;

    JaxbFilterType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Returns the first constant whose stored string equals v exactly, so "F2550WR" yields
     * F_2550_WR, not F_2550_W, because equals compares whole strings. Unknown or null input throws
     * IllegalArgumentException.
     */
    public static JaxbFilterType fromValue(String v) {
        for (JaxbFilterType c : JaxbFilterType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
