package edu.belsavel.siaf;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for InstrumentName.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="InstrumentName">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="FGS"/>
 *     &lt;enumeration value="MIRI"/>
 *     &lt;enumeration value="NIRCAM"/>
 *     &lt;enumeration value="NIRSPEC"/>
 *     &lt;enumeration value="NIRISS"/>
 *     &lt;enumeration value="ACS"/>
 *     &lt;enumeration value="STIS"/>
 *     &lt;enumeration value="NICMOS"/>
 *     &lt;enumeration value="WFPC2"/>
 *     &lt;enumeration value="WFC3"/>
 *     &lt;enumeration value="COS"/>
 *     &lt;enumeration value="FGS1"/>
 *     &lt;enumeration value="FGS2"/>
 *     &lt;enumeration value="FGS3"/>
 *     &lt;enumeration value="S/C"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "InstrumentName")
@XmlEnum
public enum InstrumentName {

    FGS("FGS"),
    MIRI("MIRI"),
    NIRCAM("NIRCAM"),
    NIRSPEC("NIRSPEC"),
    NIRISS("NIRISS"),
    ACS("ACS"),
    STIS("STIS"),
    NICMOS("NICMOS"),
    @XmlEnumValue("WFPC2")
    WFPC_2("WFPC2"),
    @XmlEnumValue("WFC3")
    WFC_3("WFC3"),
    COS("COS"),
    @XmlEnumValue("FGS1")
    FGS_1("FGS1"),
    @XmlEnumValue("FGS2")
    FGS_2("FGS2"),
    @XmlEnumValue("FGS3")
    FGS_3("FGS3"),
    /**
     * "S/C" has a slash that is not legal in an identifier, so S_C stands for it and value()
     * returns the original text.
     */
    @XmlEnumValue("S/C")
    S_C("S/C");

    private final String value;

    InstrumentName(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static InstrumentName fromValue(String v) {
        for (InstrumentName c : InstrumentName.values()) {
            // Matches the XML literal, not the constant name. For example, fromValue("WFPC2")
            // returns WFPC_2, while fromValue("WFPC_2") throws.
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Thrown both for unknown text and for null, because equals(null) is false for every
        // constant. The message is the rejected input.
        throw new IllegalArgumentException(v);
    }

}
