package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Contact information for the principal investigator for the proposal
 * 
 * <p>Java class for PrincipalInvestigator complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PrincipalInvestigator", propOrder = {
        "investigatorAddress"
})
public class JaxbPrincipalInvestigator {

    // The only child of this type; the order given in propOrder decides where it appears, so
    // adding fields means adding them to propOrder too.
    @XmlElement(name = "InvestigatorAddress")
    protected JaxbInvestigatorAddressType investigatorAddress;

    /**
     * Gets the value of the investigatorAddress property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbInvestigatorAddressType }
     *     
     */
    public JaxbInvestigatorAddressType getInvestigatorAddress() {
        // Returns null when no InvestigatorAddress element was read or set.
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

}
