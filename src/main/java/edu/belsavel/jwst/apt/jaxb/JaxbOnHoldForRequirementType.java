package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for OnHoldForRequirementType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="OnHoldForRequirementType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="HeldObservation" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="HoldingObservation" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="Time" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OnHoldForRequirementType", propOrder = {
    "heldObservation",
    "holdingObservation",
    "time"
})
public class JaxbOnHoldForRequirementType {

    // Each element is optional in the schema, so any field here may be null after reading.
    @XmlElement(name = "HeldObservation")
    protected String heldObservation;
    // HoldingObservation repeats without bound, so each occurrence becomes one list entry, kept in
    // order and with duplicates.
    @XmlElement(name = "HoldingObservation")
    protected List<String> holdingObservation;
    @XmlElement(name = "Time")
    protected String time;

    /**
     * Gets the value of the heldObservation property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHeldObservation() {
        return heldObservation;
    }

    /**
     * Sets the value of the heldObservation property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHeldObservation(String value) {
        this.heldObservation = value;
    }

    /**
     * Gets the value of the holdingObservation property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getHoldingObservation().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getHoldingObservation() {
        // The list is created lazily, so callers get an empty list rather than null when no
        // HoldingObservation elements exist.
        if (holdingObservation == null) {
            holdingObservation = new ArrayList<String>();
        }
        return holdingObservation;
    }

    /**
     * Gets the value of the time property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTime() {
        return time;
    }

    /**
     * Sets the value of the time property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTime(String value) {
        this.time = value;
    }

    /**
     * Method to set the list of holding observations.
     * 
     * @param holdingObservation
     * 
     */
    public void setHoldingObservation(List<String> holdingObservation){
    	// The given list is shared, not copied. Setting null makes the next getter call create an
    	// empty list.
    	this.holdingObservation=holdingObservation;
    }
}
