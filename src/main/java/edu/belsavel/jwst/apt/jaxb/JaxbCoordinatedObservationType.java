package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CoordinatedObservationType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="CoordinatedObservationType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT}Observatory"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT}RequestedTime"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT}Details" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CoordinatedObservationType", propOrder = {
    "observatory",
    "requestedTime",
    "details"
})
public class JaxbCoordinatedObservationType {

    // Observatory and RequestedTime are required by the schema, yet nothing here prevents null.
    @XmlElement(name = "Observatory")
    protected String observatory;
    // Stored as free text, with no parsing or unit check applied.
    @XmlElement(name = "RequestedTime")
    protected String requestedTime;
    // Details is optional (minOccurs 0), so this field is null when the element is absent.
    @XmlElement(name = "Details")
    protected String details;

    /**
     * Gets the value of the observatory property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObservatory() {
        return observatory;
    }

    /**
     * Sets the value of the observatory property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObservatory(String value) {
        this.observatory = value;
    }

    /**
     * Gets the value of the requestedTime property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRequestedTime() {
        // Returns the raw text as read; it is not converted into a duration here.
        return requestedTime;
    }

    /**
     * Sets the value of the requestedTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRequestedTime(String value) {
        this.requestedTime = value;
    }

    /**
     * Gets the value of the details property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDetails() {
        // Returns null when the Details element was omitted.
        return details;
    }

    /**
     * Sets the value of the details property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDetails(String value) {
        this.details = value;
    }

}
