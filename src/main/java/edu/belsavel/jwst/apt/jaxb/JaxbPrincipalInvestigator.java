package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PrincipalInvestigator complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PrincipalInvestigator", propOrder = {
    "investigatorAddress",
    "contact"
})
public class JaxbPrincipalInvestigator {

    // Fields are bound by FIELD access, so their names must match the propOrder entries above.
    @XmlElement(name = "InvestigatorAddress")
    protected JaxbInvestigatorAddressType investigatorAddress;
    // Contact is a Boolean object, not a primitive, so an absent element stays null rather than
    // becoming false. Callers of isContact must handle null before unboxing.
    @XmlElement(name = "Contact")
    protected Boolean contact;

    /**
     * Gets the value of the investigatorAddress property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbInvestigatorAddressType }
     *     
     */
    public JaxbInvestigatorAddressType getInvestigatorAddress() {
        return investigatorAddress;
    }

    /**
     * Sets the value of the investigatorAddress property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbInvestigatorAddressType }
     *     
     */
    public void setInvestigatorAddress(JaxbInvestigatorAddressType value) {
        this.investigatorAddress = value;
    }

    /**
     * Gets the value of the contact property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isContact() {
        return contact;
    }

    /**
     * Sets the value of the contact property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setContact(Boolean value) {
        this.contact = value;
    }

}
