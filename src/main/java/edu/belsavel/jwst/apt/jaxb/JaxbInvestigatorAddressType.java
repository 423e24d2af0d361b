/*
 * Maps an investigator's contact record to one child element per field, and JAXB writes the
 * children in the propOrder sequence, so reordering that list changes the XML order. Every field
 * is optional text except esaMember, a boxed Boolean whose null means the element was absent. The
 * accessors only read or replace fields, with no check on e-mail, country or state values.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Name, institution and contact address of a principal or co-investigator.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvestigatorAddressType", propOrder = {
    "honorific",
    "firstName",
    "middleInitial",
    "lastName",
    "suffix",
    "eMail",
    "institution",
    "country",
    "usState",
    "uniqueID",
    "esaMember"
})
public class JaxbInvestigatorAddressType {

    // Each field maps to the child element named in its annotation, and every field name must
    // match an entry in propOrder, or JAXB rejects the class when it builds the context.
    @XmlElement(name = "Honorific")
    protected String honorific;
    @XmlElement(name = "FirstName")
    protected String firstName;
    @XmlElement(name = "MiddleInitial")
    protected String middleInitial;
    @XmlElement(name = "LastName")
    protected String lastName;
    @XmlElement(name = "Suffix")
    protected String suffix;
    @XmlElement(name = "EMail")
    protected String eMail;
    @XmlElement(name = "Institution")
    protected String institution;
    @XmlElement(name = "Country")
    protected String country;
    // Held apart from country; nothing here ties it to the country being the US.
    @XmlElement(name = "USState")
    protected String usState;
    @XmlElement(name = "UniqueID")
    protected String uniqueID;
    // Boxed, so that a missing ESAMember element stays null rather than becoming false.
    @XmlElement(name = "ESAMember")
    protected Boolean esaMember;

    public String getHonorific() {
        return honorific;
    }

    public void setHonorific(String value) {
        this.honorific = value;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String value) {
        this.firstName = value;
    }

    public String getMiddleInitial() {
        return middleInitial;
    }

    public void setMiddleInitial(String value) {
        this.middleInitial = value;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String value) {
        this.lastName = value;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String value) {
        this.suffix = value;
    }

    public String getEMail() {
        return eMail;
    }

    public void setEMail(String value) {
        this.eMail = value;
    }

    public String getInstitution() {
        return institution;
    }

    public void setInstitution(String value) {
        this.institution = value;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String value) {
        this.country = value;
    }

    public String getUSState() {
        return usState;
    }

    public void setUSState(String value) {
        this.usState = value;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String value) {
        this.uniqueID = value;
    }

    // Returns the boxed value, so callers must handle null before unboxing it, or they get a
    // NullPointerException.
    public Boolean isESAMember() {
        return esaMember;
    }

    public void setESAMember(Boolean value) {
        this.esaMember = value;
    }
}
