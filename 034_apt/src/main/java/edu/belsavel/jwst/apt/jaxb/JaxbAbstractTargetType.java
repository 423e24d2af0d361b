package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AbstractTargetType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="AbstractTargetType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT}Number"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT}TargetName"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT}TargetID"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT}Description"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT}Fluxes"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT}Comments"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractTargetType", propOrder = {
    "number",
    "targetName",
    "targetID",
    "description",
    "fluxes",
    "comments"
})
@XmlSeeAlso({
    // These subclasses have to be registered here for polymorphic binding; removing one makes JAXB
    // skip that subtype.
    JaxbJwstReferenceStarType.class,
    JaxbAbstractSelectedTargetType.class,
    JaxbGenericTargetType.class
})
public abstract class JaxbAbstractTargetType {

    // Integer rather than int so that an absent Number stays null instead of zero.
    @XmlElement(name = "Number")
    protected Integer number;
    @XmlElement(name = "TargetName")
    protected String targetName;
    @XmlElement(name = "TargetID")
    protected String targetID;
    // Description and Fluxes hold nested bound objects, assigned by reference when set.
    @XmlElement(name = "Description")
    protected JaxbTargetDescriptionType description;
    @XmlElement(name = "Fluxes")
    protected JaxbFluxesType fluxes;
    @XmlElement(name = "Comments")
    protected String comments;

    /**
     * Gets the value of the number property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getNumber() {
        // Can be null, so callers unboxing it to int must check first.
        return number;
    }

    /**
     * Sets the value of the number property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setNumber(Integer value) {
        this.number = value;
    }

    /**
     * Gets the value of the targetName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetName() {
        return targetName;
    }

    /**
     * Sets the value of the targetName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetName(String value) {
        this.targetName = value;
    }

    /**
     * Gets the value of the targetID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetID() {
        // Nothing here checks that target IDs are unique.
        return targetID;
    }

    /**
     * Sets the value of the targetID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetID(String value) {
        this.targetID = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbTargetDescriptionType }
     *     
     */
    public JaxbTargetDescriptionType getDescription() {
        // The getter returns the stored object itself, not a copy.
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbTargetDescriptionType }
     *     
     */
    public void setDescription(JaxbTargetDescriptionType value) {
        this.description = value;
    }

    /**
     * Gets the value of the fluxes property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbFluxesType }
     *     
     */
    public JaxbFluxesType getFluxes() {
        // The getter returns the stored object, so changes made through it reach the marshalled
        // output.
        return fluxes;
    }

    /**
     * Sets the value of the fluxes property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbFluxesType }
     *     
     */
    public void setFluxes(JaxbFluxesType value) {
        this.fluxes = value;
    }

    /**
     * Gets the value of the comments property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getComments() {
        return comments;
    }

    /**
     * Sets the value of the comments property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setComments(String value) {
        this.comments = value;
    }

}
