package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for OrientFromRequirementType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="OrientFromRequirementType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="Mode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="PrimaryObs" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="OrientFromObs" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="MinAngle" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="MaxAngle" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrientFromRequirementType")
public class JaxbOrientFromRequirementType {

    /**
     * All values are optional attributes kept as strings. A missing attribute reads as null, and
     * the angles are not parsed or compared here.
     */
    @XmlAttribute(name = "Mode")
    protected String mode;
    @XmlAttribute(name = "PrimaryObs")
    protected String primaryObs;
    @XmlAttribute(name = "OrientFromObs")
    protected String orientFromObs;
    /**
     * Nothing here checks that MinAngle is at most MaxAngle. Any such rule has to be enforced by
     * the code that consumes these values.
     */
    @XmlAttribute(name = "MinAngle")
    protected String minAngle;
    @XmlAttribute(name = "MaxAngle")
    protected String maxAngle;

    /**
     * Gets the value of the mode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMode() {
        return mode;
    }

    /**
     * Sets the value of the mode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMode(String value) {
        this.mode = value;
    }

    /**
     * Gets the value of the primaryObs property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPrimaryObs() {
        return primaryObs;
    }

    /**
     * Sets the value of the primaryObs property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPrimaryObs(String value) {
        this.primaryObs = value;
    }

    /**
     * Gets the value of the orientFromObs property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOrientFromObs() {
        return orientFromObs;
    }

    /**
     * Sets the value of the orientFromObs property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOrientFromObs(String value) {
        this.orientFromObs = value;
    }

    /**
     * Gets the value of the minAngle property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMinAngle() {
        return minAngle;
    }

    /**
     * Sets the value of the minAngle property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMinAngle(String value) {
        this.minAngle = value;
    }

    /**
     * Gets the value of the maxAngle property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMaxAngle() {
        return maxAngle;
    }

    /**
     * Sets the value of the maxAngle property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMaxAngle(String value) {
        this.maxAngle = value;
    }

}
