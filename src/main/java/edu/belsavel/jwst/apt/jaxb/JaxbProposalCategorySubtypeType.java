/*
 * Maps the ProposalCategorySubtype XML values to enum constants; each constant's XML text is
 * exactly its own name, both ways.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ProposalCategorySubtypeType.
 * 
 */
@XmlType(name = "ProposalCategorySubtypeType")
@XmlEnum
public enum JaxbProposalCategorySubtypeType {

    NIRISS,
    FGS,
    SC,
    NIRSPEC,
    NIRCAM,
    MIRI;

    public String value() {
        return name();
    }

    /**
     * valueOf matches names exactly, so "nircam" throws IllegalArgumentException and null throws
     * NullPointerException.
     */
    public static JaxbProposalCategorySubtypeType fromValue(String v) {
        return valueOf(v);
    }

}
