/*
 * Binds one co-investigator as a nested InvestigatorAddress element followed by three optional
 * flags, written in the order InvestigatorAddress, CoPI, AdminUSPI, Contact.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One co-investigator: the address and the co-investigator's own flags.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CoInvestigator", propOrder = {
    "investigatorAddress",
    "coPI",
    "adminUSPI",
    "contact"
})
public class JaxbCoInvestigator {

    @XmlElement(name = "InvestigatorAddress")
    protected JaxbInvestigatorAddress investigatorAddress;

    // Boolean rather than boolean, so an absent flag reads as null, which is not the same as
    // false; unboxing a null throws NullPointerException.
    @XmlElement(name = "CoPI")
    protected Boolean coPI;

    @XmlElement(name = "AdminUSPI")
    protected Boolean adminUSPI;

    @XmlElement(name = "Contact")
    protected Boolean contact;

    public JaxbInvestigatorAddress getInvestigatorAddress() {
        return investigatorAddress;
    }

    public void setInvestigatorAddress(JaxbInvestigatorAddress value) {
        this.investigatorAddress = value;
    }

    // The getters return Boolean yet keep the is prefix; with FIELD access JAXB ignores them, so
    // their names do not affect the XML.
    public Boolean isCoPI() {
        return coPI;
    }

    public void setCoPI(Boolean value) {
        this.coPI = value;
    }

    public Boolean isAdminUSPI() {
        return adminUSPI;
    }

    public void setAdminUSPI(Boolean value) {
        this.adminUSPI = value;
    }

    public Boolean isContact() {
        return contact;
    }

    public void setContact(Boolean value) {
        this.contact = value;
    }

}
