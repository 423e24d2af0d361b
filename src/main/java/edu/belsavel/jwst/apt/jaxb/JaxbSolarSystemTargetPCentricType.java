/*
 * Binds SolarSystemTargetPCentricType: required Long, Lat and EpochTimeScale attributes, plus
 * optional RLong, RLat, Rad, RRad and EPOCH, each bound field for field as a string. Like the
 * other level types, it extends the empty JaxbSolarSystemTargetLevelType. Its level-2 and level-3
 * variants extend it and add nothing. Values pass through unparsed, and because access is by
 * field, JAXB never calls the accessors.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SolarSystemTargetPCentricType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="SolarSystemTargetPCentricType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="SolarSystemTargetLevelType"&gt;
 *       &lt;attribute name="Long" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="Lat" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="RLong" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="RLat" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="Rad" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="RRad" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="EPOCH" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="EpochTimeScale" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetPCentricType")
@XmlSeeAlso({
    // Registering the two subclasses here lets the unmarshaller choose them by type name. Removing
    // one would leave the context unaware of it unless it is registered elsewhere.
    JaxbSolarSystemTargetPCentricTypeLevel3.class,
    JaxbSolarSystemTargetPCentricTypeLevel2.class
})
public class JaxbSolarSystemTargetPCentricType
    extends JaxbSolarSystemTargetLevelType
{

    // Leading underscore because long is reserved in Java; the XML name remains Long.
    @XmlAttribute(name = "Long", required = true)
    protected String _long;
    @XmlAttribute(name = "Lat", required = true)
    protected String lat;
    @XmlAttribute(name = "RLong")
    protected String rLong;
    @XmlAttribute(name = "RLat")
    protected String rLat;
    // Rad is optional here, unlike in the magneto and position-angle types, so this field can be
    // null even for a document that is valid against the schema.
    @XmlAttribute(name = "Rad")
    protected String rad;
    @XmlAttribute(name = "RRad")
    protected String rRad;
    // EPOCH is optional here while EpochTimeScale is required. The two fields are independent, so
    // a time scale can be present with no epoch.
    @XmlAttribute(name = "EPOCH")
    protected String epoch;
    // The required flag is declarative only. Nothing in this class checks it, and the setter takes
    // null.
    @XmlAttribute(name = "EpochTimeScale", required = true)
    protected String epochTimeScale;

    /**
     * Gets the value of the long property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLong() {
        return _long;
    }

    /**
     * Sets the value of the long property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLong(String value) {
        // Stores the given text as is. setLong("10.0") makes getLong return "10.0" and marshalling
        // write Long="10.0".
        this._long = value;
    }

    /**
     * Gets the value of the lat property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLat() {
        return lat;
    }

    /**
     * Sets the value of the lat property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLat(String value) {
        this.lat = value;
    }

    /**
     * Gets the value of the rLong property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRLong() {
        // Returns null when RLong was absent, which the schema allows, so callers must not assume
        // a value is present.
        return rLong;
    }

    /**
     * Sets the value of the rLong property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRLong(String value) {
        this.rLong = value;
    }

    /**
     * Gets the value of the rLat property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRLat() {
        return rLat;
    }

    /**
     * Sets the value of the rLat property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRLat(String value) {
        this.rLat = value;
    }

    /**
     * Gets the value of the rad property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRad() {
        return rad;
    }

    /**
     * Sets the value of the rad property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRad(String value) {
        // Passing null clears the optional Rad, so it is left out of the next marshalled element.
        this.rad = value;
    }

    /**
     * Gets the value of the rRad property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRRad() {
        return rRad;
    }

    /**
     * Sets the value of the rRad property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRRad(String value) {
        this.rRad = value;
    }

    /**
     * Gets the value of the epoch property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEPOCH() {
        return epoch;
    }

    /**
     * Sets the value of the epoch property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEPOCH(String value) {
        // No check ties this to EpochTimeScale; each setter changes only its own field.
        this.epoch = value;
    }

    /**
     * Gets the value of the epochTimeScale property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEpochTimeScale() {
        return epochTimeScale;
    }

    /**
     * Sets the value of the epochTimeScale property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEpochTimeScale(String value) {
        this.epochTimeScale = value;
    }

}
