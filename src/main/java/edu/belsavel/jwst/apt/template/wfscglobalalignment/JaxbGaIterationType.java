package edu.belsavel.jwst.apt.template.wfscglobalalignment;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GaIterationType.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType name="GaIterationType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ADJUST1"/>
 *     &lt;enumeration value="ADJUST2"/>
 *     &lt;enumeration value="BSCORRECT"/>
 *     &lt;enumeration value="CORRECT"/>
 *     &lt;enumeration value="CORRECT+ADJUST"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "GaIterationType")
@XmlEnum
public enum JaxbGaIterationType {

    /**
     * XmlEnumValue maps the XML text to a Java-legal constant name; without it JAXB would expect
     * the constant name itself.
     */
    @XmlEnumValue("ADJUST1")
    ADJUST_1("ADJUST1"),
    @XmlEnumValue("ADJUST2")
    ADJUST_2("ADJUST2"),
    /**
     * The XML text equals the constant name, so no mapping annotation is needed.
     */
    BSCORRECT("BSCORRECT"),
    CORRECT("CORRECT"),
    /**
     * A plus sign is not allowed in a Java name, so the constant name differs from the XML text.
     */
    @XmlEnumValue("CORRECT+ADJUST")
    CORRECT_ADJUST("CORRECT+ADJUST");
    private final String value;

    JaxbGaIterationType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the XML text, for example "CORRECT+ADJUST" gives
     * CORRECT_ADJUST. A null or unknown value throws IllegalArgumentException.
     */
    public static JaxbGaIterationType fromValue(String v) {
        for (JaxbGaIterationType c : JaxbGaIterationType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
