package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PCGPointing complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="PCGPointing">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="RA" type="{}PCGAngle"/>
 *         &lt;element name="DEC" type="{}PCGAngle"/>
 *         &lt;element name="V2" type="{}PCGAngle"/>
 *         &lt;element name="V3" type="{}PCGAngle"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGPointing", propOrder = {
    "id",
    "ra",
    "dec",
    "v2",
    "v3",
    "pointingSequenceNumber",
    "apertureName",
    "raUncertainty",
    "decUncertainty",
    "raProperMotion",
    "decProperMotion",
    "epoch",
    "annualParallax"
})
public class PCGPointing {

    // Each element name here is upper-case while the fields are lower-case. Without these mappings
    // JAXB would expect "id", "ra" and so on, and documents using "ID", "RA", "DEC", "V2" and "V3"
    // would no longer bind.
    @XmlElement(name = "ID")
    protected String id;
    @XmlElement(name = "RA")
    protected PCGAngle ra;
    // The getters and setters use the field names (getDec, setV2). The field names are the
    // ones listed in propOrder.
    @XmlElement(name = "DEC")
    protected PCGAngle dec;
    @XmlElement(name = "V2")
    protected PCGAngle v2;
    // None of the angles is checked or converted here; each one is whatever was parsed, or null if
    // absent.
    @XmlElement(name = "V3")
    protected PCGAngle v3;
    @XmlElement(name = "pointing-sequence-number")
    protected Integer pointingSequenceNumber;
    @XmlElement(name = "aperture-name")
    protected String apertureName;
    @XmlElement(name = "ra-uncertainty")
    protected PCGAngle raUncertainty;
    @XmlElement(name = "dec-uncertainty")
    protected PCGAngle decUncertainty;
    @XmlElement(name = "ra-proper-motion")
    protected PCGAngle raProperMotion;
    @XmlElement(name = "dec-proper-motion")
    protected PCGAngle decProperMotion;
    protected PCGTime epoch;
    @XmlElement(name = "annual-parallax")
    protected PCGAngle annualParallax;

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getID() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setID(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the ra property.
     * 
     * @return
     *     possible object is
     *     {@link PCGAngle }
     *     
     */
    public PCGAngle getRa() {
        return ra;
    }

    /**
     * Sets the value of the ra property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGAngle }
     *     
     */
    public void setRa(PCGAngle value) {
        this.ra = value;
    }

    /**
     * Gets the value of the dec property.
     * 
     * @return
     *     possible object is
     *     {@link PCGAngle }
     *     
     */
    public PCGAngle getDec() {
        return dec;
    }

    /**
     * Sets the value of the dec property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGAngle }
     *     
     */
    public void setDec(PCGAngle value) {
        this.dec = value;
    }

    /**
     * Gets the value of the v2 property.
     * 
     * @return
     *     possible object is
     *     {@link PCGAngle }
     *     
     */
    public PCGAngle getV2() {
        return v2;
    }

    /**
     * Sets the value of the v2 property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGAngle }
     *     
     */
    public void setV2(PCGAngle value) {
        this.v2 = value;
    }

    /**
     * Gets the value of the v3 property.
     * 
     * @return
     *     possible object is
     *     {@link PCGAngle }
     *     
     */
    public PCGAngle getV3() {
        return v3;
    }

    /**
     * Sets the value of the v3 property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGAngle }
     *     
     */
    public void setV3(PCGAngle value) {
        this.v3 = value;
    }

    public Integer getPointingSequenceNumber() {
        return pointingSequenceNumber;
    }

    public void setPointingSequenceNumber(Integer value) {
        this.pointingSequenceNumber = value;
    }

    public String getApertureName() {
        return apertureName;
    }

    public void setApertureName(String value) {
        this.apertureName = value;
    }

    public PCGAngle getRaUncertainty() {
        return raUncertainty;
    }

    public void setRaUncertainty(PCGAngle value) {
        this.raUncertainty = value;
    }

    public PCGAngle getDecUncertainty() {
        return decUncertainty;
    }

    public void setDecUncertainty(PCGAngle value) {
        this.decUncertainty = value;
    }

    public PCGAngle getRaProperMotion() {
        return raProperMotion;
    }

    public void setRaProperMotion(PCGAngle value) {
        this.raProperMotion = value;
    }

    public PCGAngle getDecProperMotion() {
        return decProperMotion;
    }

    public void setDecProperMotion(PCGAngle value) {
        this.decProperMotion = value;
    }

    public PCGTime getEpoch() {
        return epoch;
    }

    public void setEpoch(PCGTime value) {
        this.epoch = value;
    }

    public PCGAngle getAnnualParallax() {
        return annualParallax;
    }

    public void setAnnualParallax(PCGAngle value) {
        this.annualParallax = value;
    }

}
