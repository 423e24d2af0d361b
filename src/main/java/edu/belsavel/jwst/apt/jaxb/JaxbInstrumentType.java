package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for InstrumentType.</p>
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * <pre>
 * &lt;simpleType name="InstrumentType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="MIRI" />
 *     &lt;enumeration value="NIRCAM" />
 *     &lt;enumeration value="NIRSPEC" />
 *     &lt;enumeration value="FGS" />
 *     &lt;enumeration value="TFI" />
 *     &lt;enumeration value="NIRISS" />
 *     &lt;enumeration value="WFSC" />
 *     &lt;enumeration value="SC" />
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "InstrumentType")
@XmlEnum
public enum JaxbInstrumentType {

    /**
     * Constant names double as the XML values, so renaming one breaks reading and writing of
     * existing documents.
     */
    MIRI,
    NIRCAM,
    NIRSPEC,
    FGS,
    TFI,
    NIRISS,
    WFSC,
    SC;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
     * null.
     */
    public static JaxbInstrumentType fromValue(String v) {
        return valueOf(v);
    }

}
