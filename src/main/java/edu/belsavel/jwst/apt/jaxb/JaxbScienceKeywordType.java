package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ScienceKeywordType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ScienceKeywordType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="SciKeywd1"/>
 *     &lt;enumeration value="SciKeywd2"/>
 *     &lt;enumeration value="SciKeywd3"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "ScienceKeywordType")
@XmlEnum
public enum JaxbScienceKeywordType {

    /**
     * The XML text differs from the constant name, so lookups must go through value() and
     * fromValue(), not name() or valueOf().
     */
    @XmlEnumValue("SciKeywd1")
    SCI_KEYWD_1("SciKeywd1"),
    @XmlEnumValue("SciKeywd2")
    SCI_KEYWD_2("SciKeywd2"),
    @XmlEnumValue("SciKeywd3")
    SCI_KEYWD_3("SciKeywd3");
    private final String value;

    JaxbScienceKeywordType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static JaxbScienceKeywordType fromValue(String v) {
        // Linear scan over the three constants comparing the exact XML text, for example
        // "SciKeywd2" gives SCI_KEYWD_2.
        for (JaxbScienceKeywordType c: JaxbScienceKeywordType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Unknown or differently cased text is rejected; null also lands here, carrying a null
        // message.
        throw new IllegalArgumentException(v);
    }

}
