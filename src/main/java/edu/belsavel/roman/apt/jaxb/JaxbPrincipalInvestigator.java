/*
 * Binds the principal investigator element: an InvestigatorAddress child followed by a Contact
 * flag, in propOrder order.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The program's PI: the address and whether the PI is the contact.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PrincipalInvestigator", propOrder = {
    "investigatorAddress",
    "contact"
})
public class JaxbPrincipalInvestigator {

    @XmlElement(name = "InvestigatorAddress")
    protected JaxbInvestigatorAddress investigatorAddress;

    // Boxed, so an absent Contact element stays null rather than false.
    @XmlElement(name = "Contact")
    protected Boolean contact;

    // Null when the file has no InvestigatorAddress element, so callers must check it before
    // reading names from it.
    public JaxbInvestigatorAddress getInvestigatorAddress() {
        return investigatorAddress;
    }

    public void setInvestigatorAddress(JaxbInvestigatorAddress value) {
        this.investigatorAddress = value;
    }

    public void setContact(Boolean value) {
        this.contact = value;
    }

}
