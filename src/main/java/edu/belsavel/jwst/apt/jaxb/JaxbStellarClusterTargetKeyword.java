package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for StellarClusterTargetKeyword.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="StellarClusterTargetKeyword">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="StellarClusterTargetKeywords Go Here"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "StellarClusterTargetKeyword")
@XmlEnum
public enum JaxbStellarClusterTargetKeyword {

    /**
     * This is the only accepted value, so any other text fails when converted through fromValue.
     */
    @XmlEnumValue("StellarClusterTargetKeywords Go Here")
    STELLAR_CLUSTER_TARGET_KEYWORDS_GO_HERE("StellarClusterTargetKeywords Go Here");
    private final String value;

    JaxbStellarClusterTargetKeyword(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static JaxbStellarClusterTargetKeyword fromValue(String v) {
        // With one constant the loop matches only the exact string "StellarClusterTargetKeywords
        // Go Here".
        for (JaxbStellarClusterTargetKeyword c: JaxbStellarClusterTargetKeyword.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Any other text, or null, throws IllegalArgumentException.
        throw new IllegalArgumentException(v);
    }

}
