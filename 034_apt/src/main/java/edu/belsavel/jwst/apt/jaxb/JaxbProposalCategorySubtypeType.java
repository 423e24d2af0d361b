package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ProposalCategorySubtypeType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ProposalCategorySubtypeType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="TFI"/>
 *     &lt;enumeration value="FGS"/>
 *     &lt;enumeration value="SC"/>
 *     &lt;enumeration value="NIRSPEC"/>
 *     &lt;enumeration value="NIRCAM"/>
 *     &lt;enumeration value="MIRI"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "ProposalCategorySubtypeType")
@XmlEnum
public enum JaxbProposalCategorySubtypeType {

    /**
     * Constant names double as the XML values, because value() and fromValue() use name() and
     * valueOf(); renaming a constant changes the accepted text.
     */
    TFI,
    FGS,
    SC,
    NIRSPEC,
    NIRCAM,
    MIRI;

    public String value() {
        // The XML text is exactly the constant name, for example "NIRCAM".
        return name();
    }

    public static JaxbProposalCategorySubtypeType fromValue(String v) {
        // Matching is exact and case sensitive: "nircam" throws IllegalArgumentException, and null
        // throws NullPointerException from valueOf.
        return valueOf(v);
    }

}
