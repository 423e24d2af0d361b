/*
 * Maps NIRCam readout pattern strings from the XML schema to enum constants. The constant name
 * splits the trailing digit off with an underscore, so DEEP8 becomes DEEP_8. Each constant keeps
 * its exact XML string in value, which value() returns and fromValue() looks up.
 */
package edu.belsavel.jwst.apt.instrument.nircam;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The readout pattern is determined by the NIRCam ASIC IC and should be
 * hard coded. However, the user should only be able to select patterns
 * appropriate to the exposure type
 *
 */
@XmlType(name = "ReadoutPatternType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Nircam")
@XmlEnum
public enum JaxbReadoutPatternType {

    @XmlEnumValue("DEEP8")
    DEEP_8("DEEP8"),
    @XmlEnumValue("DEEP2")
    DEEP_2("DEEP2"),
    @XmlEnumValue("MEDIUM8")
    MEDIUM_8("MEDIUM8"),
    @XmlEnumValue("MEDIUM2")
    MEDIUM_2("MEDIUM2"),
    @XmlEnumValue("SHALLOW4")
    SHALLOW_4("SHALLOW4"),
    @XmlEnumValue("SHALLOW2")
    SHALLOW_2("SHALLOW2"),
    @XmlEnumValue("BRIGHT2")
    BRIGHT_2("BRIGHT2"),
    @XmlEnumValue("BRIGHT1")
    BRIGHT_1("BRIGHT1"),
    RAPID("RAPID"),
    @XmlEnumValue("DHS3")
    DHS_3("DHS3"),
    @XmlEnumValue("DHS4")
    DHS_4("DHS4"),
    @XmlEnumValue("DHS5")
    DHS_5("DHS5"),
    @XmlEnumValue("DHS6")
    DHS_6("DHS6"),
    @XmlEnumValue("DHS7")
    DHS_7("DHS7"),
    @XmlEnumValue("MEDIUMDEEP2")
    MEDIUMDEEP_2("MEDIUMDEEP2"),
    @XmlEnumValue("MEDIUMDEEP8")
    MEDIUMDEEP_8("MEDIUMDEEP8");
    private final String value;

    JaxbReadoutPatternType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive scan: "MEDIUMDEEP2" returns MEDIUMDEEP_2, while unknown or null input
     * throws IllegalArgumentException.
     */
    public static JaxbReadoutPatternType fromValue(String v) {
        for (JaxbReadoutPatternType c : JaxbReadoutPatternType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
