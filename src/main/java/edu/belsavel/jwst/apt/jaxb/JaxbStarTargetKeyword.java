package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for StarTargetKeyword.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="StarTargetKeyword">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="StarTargetKeywords Go Here"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "StarTargetKeyword")
@XmlEnum
public enum JaxbStarTargetKeyword {

    /**
     * This is the only accepted value, so any other text fails when converted through fromValue.
     */
    @XmlEnumValue("StarTargetKeywords Go Here")
    STAR_TARGET_KEYWORDS_GO_HERE("StarTargetKeywords Go Here");
    private final String value;

    JaxbStarTargetKeyword(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static JaxbStarTargetKeyword fromValue(String v) {
        // With one constant the loop matches only the exact string "StarTargetKeywords Go Here".
        for (JaxbStarTargetKeyword c: JaxbStarTargetKeyword.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Any other text, or null, throws IllegalArgumentException.
        throw new IllegalArgumentException(v);
    }

}
