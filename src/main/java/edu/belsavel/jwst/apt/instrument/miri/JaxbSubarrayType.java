/*
 * Binds the MIRI schema's SubarrayType strings to Java constants for JAXB, so Java names such as
 * SUB_256 can differ from their XML text; value() gives the text and fromValue maps text back to a
 * constant.
 */
package edu.belsavel.jwst.apt.instrument.miri;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SubarrayType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Miri")
@XmlEnum
public enum JaxbSubarrayType {

    FULL("FULL"),
    BRIGHTSKY("BRIGHTSKY"),
    @XmlEnumValue("MASK1550")
    MASK_1550("MASK1550"),
    @XmlEnumValue("MASK1140")
    MASK_1140("MASK1140"),
    @XmlEnumValue("MASK1065")
    MASK_1065("MASK1065"),
    MASKLYOT("MASKLYOT"),
    @XmlEnumValue("SUB256")
    SUB_256("SUB256"),
    @XmlEnumValue("SUB128")
    SUB_128("SUB128"),
    @XmlEnumValue("SUB64")
    SUB_64("SUB64"),
    SUBPRISM("SUBPRISM"),
    @XmlEnumValue("SLITLESSPRISM")
    SLITLESSPRISM("SLITLESSPRISM"),
    @XmlEnumValue("SLITLESSPRISM_IP")
    SLITLESSPRISM_IP("SLITLESSPRISM_IP"),
    @XmlEnumValue("SLITLESSPRISM_IPS")
    SLITLESSPRISM_IPS("SLITLESSPRISM_IPS"),
    @XmlEnumValue("SUBSLIT")
    SUBSLIT("SUBSLIT"),
    @XmlEnumValue("SUB128_IP")
    SUB_128_IP("SUB128_IP"),
    @XmlEnumValue("SUB64_IP")
    SUB_64_IP("SUB64_IP");
    /**
     * This must equal the annotation text, or the name when unannotated, because fromValue matches
     * on it while JAXB uses the annotation.
     */
    private final String value;

    JaxbSubarrayType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches on the stored XML text rather than the Java name, so fromValue("SUB256") returns
     * SUB_256 while fromValue("SUB_256") throws. The lookup is a linear scan over all constants.
     */
    public static JaxbSubarrayType fromValue(String v) {
        for (JaxbSubarrayType c: JaxbSubarrayType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Text matching no constant, null included, ends here.
        throw new IllegalArgumentException(v);
    }

}
