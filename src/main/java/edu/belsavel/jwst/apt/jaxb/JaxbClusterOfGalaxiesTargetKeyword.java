package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ClusterOfGalaxiesTargetKeyword.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ClusterOfGalaxiesTargetKeyword">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ClusterOfGalaxiesTargetKeywords Go Here"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "ClusterOfGalaxiesTargetKeyword")
@XmlEnum
public enum JaxbClusterOfGalaxiesTargetKeyword {

    /**
     * This enum has a single allowed literal, bound through the annotation text with its spaces
     * intact.
     */
    @XmlEnumValue("ClusterOfGalaxiesTargetKeywords Go Here")
    CLUSTER_OF_GALAXIES_TARGET_KEYWORDS_GO_HERE("ClusterOfGalaxiesTargetKeywords Go Here");
    private final String value;

    JaxbClusterOfGalaxiesTargetKeyword(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Any value other than the exact literal, including null, throws IllegalArgumentException.
     */
    public static JaxbClusterOfGalaxiesTargetKeyword fromValue(String v) {
        for (JaxbClusterOfGalaxiesTargetKeyword c: JaxbClusterOfGalaxiesTargetKeyword.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
