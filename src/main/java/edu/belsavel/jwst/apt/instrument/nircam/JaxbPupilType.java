/*
 * Binds the Nircam PupilType XML enumeration, using the same pattern as the filter type: each
 * constant stores its XML text, which value() returns and fromValue searches for. Names with
 * digits get underscores in Java and keep the schema's spelling in @XmlEnumValue.
 */
package edu.belsavel.jwst.apt.instrument.nircam;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "PupilType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Nircam")
@XmlEnum
public enum JaxbPupilType {

    /**
     * CLEAR, MASKRND, MASKBAR, FLAT and PINHOLES carry no annotation because their Java names
     * already equal their XML text, and the constructor argument repeats that text for value().
     */
    CLEAR("CLEAR"),
    MASKRND("MASKRND"),
    MASKBAR("MASKBAR"),
    @XmlEnumValue("F162M")
    F_162_M("F162M"),
    @XmlEnumValue("F164N")
    F_164_N("F164N"),
    @XmlEnumValue("F323N")
    F_323_N("F323N"),
    @XmlEnumValue("F405N")
    F_405_N("F405N"),
    @XmlEnumValue("F466N")
    F_466_N("F466N"),
    @XmlEnumValue("F470N")
    F_470_N("F470N"),
    FLAT("FLAT"),
    @XmlEnumValue("GDHS0")
    GDHS_0("GDHS0"),
    @XmlEnumValue("GDHS60")
    GDHS_60("GDHS60"),
    @XmlEnumValue("GRISMV2")
    GRISMV_2("GRISMV2"),
    @XmlEnumValue("GRISMV3")
    GRISMV_3("GRISMV3"),
    PINHOLES("PINHOLES"),
    @XmlEnumValue("WLP8")
    WLP_8("WLP8"),
    @XmlEnumValue("WLM8")
    WLM_8("WLM8"),
    /**
     * GRISMC and GRISMR are annotated even though their names already match the text, which leaves
     * the mapping unchanged.
     */
    @XmlEnumValue("GRISMC")
    GRISMC("GRISMC"),
    @XmlEnumValue("GRISMR")
    GRISMR("GRISMR");
    private final String value;

    JaxbPupilType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Searches by the stored XML text, so the Java names with underscores are rejected. Unknown
     * text throws with that text as the message.
     */
    public static JaxbPupilType fromValue(String v) {
        for (JaxbPupilType c: JaxbPupilType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
