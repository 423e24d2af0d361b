package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AbstractTargetType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 *
 * <pre>
 * &lt;complexType name="AbstractTargetType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Number" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="TargetName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="TargetID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Description" type="{http://www.belsavel.edu/JWST/APT}TargetDescriptionType" minOccurs="0"/>
 *         &lt;element name="Fluxes" type="{http://www.belsavel.edu/JWST/APT}FluxesType" minOccurs="0"/>
 *         &lt;element name="Comments" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
    // JAXB needs these subclasses listed to instantiate the correct type for this abstract base.
    JaxbGenericTargetType.class,
    JaxbJwstReferenceStarType.class,
    JaxbMsaCatalogTargetType.class,
    JaxbAbstractSelectedTargetType.class
})
public abstract class JaxbAbstractTargetType {

    // Every element is optional, so each getter can return null.
    @XmlElement(name = "Number")
    protected String number;
    @XmlElement(name = "TargetName")
    protected String targetName;
    // TargetID is a string, separate from Number; the two are not kept consistent here.
    @XmlElement(name = "TargetID")
    protected String targetID;
    // Nested structures are held by reference; setting one shares the caller's object.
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
     *     {@link String }
     *
     */
    public String getNumber() {
        // Number is a string and is returned unparsed.
        return number;
    }

    /**
     * Sets the value of the number property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNumber(String value) {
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
        // Null when TargetName was absent.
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
        // Null when absent.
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
        // Returns the held object itself, so changes to it affect this target.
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
        // Stores the reference without copying; null omits the element.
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
        // Returns the held object itself.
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
        // Stores the reference without copying.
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
        // Null when absent.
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
        // Null omits the element.
        this.comments = value;
    }

}
