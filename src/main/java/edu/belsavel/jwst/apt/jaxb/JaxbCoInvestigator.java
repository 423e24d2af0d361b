package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CoInvestigator.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="CoInvestigator">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT}InvestigatorAddress"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT}AdminUSPI" minOccurs="0"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT}Contact" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CoInvestigator", propOrder = {
    "investigatorAddress",
    "adminUSPI",
    "contact"
})
public class JaxbCoInvestigator {

    // The address is required by the schema but may still be null here, since the class never
    // enforces it.
    @XmlElement(name = "InvestigatorAddress")
    protected JaxbInvestigatorAddressType investigatorAddress;
    // The boxed type separates an absent AdminUSPI (null) from an explicit false.
    @XmlElement(name = "AdminUSPI")
    protected Boolean adminUSPI;
    // Contact is optional, so null means the element was not present.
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
     * Gets the value of the adminUSPI property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isAdminUSPI() {
        // Can return null, so unboxing without a check throws NullPointerException.
        return adminUSPI;
    }

    /**
     * Sets the value of the adminUSPI property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setAdminUSPI(Boolean value) {
        this.adminUSPI = value;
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
        // Can return null when Contact was omitted; callers need to choose how to treat that.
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
