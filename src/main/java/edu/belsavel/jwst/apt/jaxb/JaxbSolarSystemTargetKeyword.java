package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SolarSystemTargetKeyword.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="SolarSystemTargetKeyword">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="SolarSystemTargetKeywords Go Here"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "SolarSystemTargetKeyword")
@XmlEnum
public enum JaxbSolarSystemTargetKeyword {

    /**
     * This is the only accepted value, so any other keyword text fails when converted through
     * fromValue.
     */
    @XmlEnumValue("SolarSystemTargetKeywords Go Here")
    SOLAR_SYSTEM_TARGET_KEYWORDS_GO_HERE("SolarSystemTargetKeywords Go Here");
    private final String value;

    JaxbSolarSystemTargetKeyword(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static JaxbSolarSystemTargetKeyword fromValue(String v) {
        // With one constant the loop matches only the exact string "SolarSystemTargetKeywords Go
        // Here".
        for (JaxbSolarSystemTargetKeyword c: JaxbSolarSystemTargetKeyword.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Any other text, or null, throws IllegalArgumentException.
        throw new IllegalArgumentException(v);
    }

}
