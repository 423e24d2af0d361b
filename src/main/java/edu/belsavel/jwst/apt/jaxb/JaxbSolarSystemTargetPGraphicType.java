/*
 * Binds SolarSystemTargetPGraphicType: required Long, Lat and EpochTimeScale attributes, plus
 * optional RLong, RLat, Altitude, RAlt and EPOCH, all as plain strings. Its layout matches
 * JaxbSolarSystemTargetPCentricType except that Altitude and RAlt replace Rad and RRad. The two
 * classes share no Java parent beyond the empty level type, so code that handles both must treat
 * them separately.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SolarSystemTargetPGraphicType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="SolarSystemTargetPGraphicType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="SolarSystemTargetLevelType"&gt;
 *       &lt;attribute name="Long" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="Lat" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="RLong" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="RLat" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="Altitude" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="RAlt" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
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
@XmlType(name = "SolarSystemTargetPGraphicType")
@XmlSeeAlso({
    // Makes the level-2 and level-3 subclasses known to the JAXB context, so their type names
    // unmarshal to them.
    JaxbSolarSystemTargetPGraphicTypeLevel2.class,
    JaxbSolarSystemTargetPGraphicTypeLevel3.class
})
public class JaxbSolarSystemTargetPGraphicType
    extends JaxbSolarSystemTargetLevelType
{

    // Named _long because long is a Java keyword; the bound attribute is still Long.
    @XmlAttribute(name = "Long", required = true)
    protected String _long;
    @XmlAttribute(name = "Lat", required = true)
    protected String lat;
    @XmlAttribute(name = "RLong")
    protected String rLong;
    @XmlAttribute(name = "RLat")
    protected String rLat;
    // Optional, so null whenever Altitude is absent. A null value is not written back, so round
    // trips carry no empty attributes.
    @XmlAttribute(name = "Altitude")
    protected String altitude;
    // Held separately from altitude; setting one never updates the other.
    @XmlAttribute(name = "RAlt")
    protected String rAlt;
    @XmlAttribute(name = "EPOCH")
    protected String epoch;
    // Required only by annotation. setEpochTimeScale takes null, and nothing here rejects it.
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
        // Overwrites the field with the raw text. For example, setLong("270") followed by
        // getLong() returns "270" unchanged, with no range or format check.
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
     * Gets the value of the altitude property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAltitude() {
        // Returns the stored text or null, so callers who need a number parse it themselves.
        return altitude;
    }

    /**
     * Sets the value of the altitude property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAltitude(String value) {
        // Accepts any string, such as "-5", because the code does no parsing. Null removes
        // Altitude from the next written element.
        this.altitude = value;
    }

    /**
     * Gets the value of the rAlt property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRAlt() {
        return rAlt;
    }

    /**
     * Sets the value of the rAlt property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRAlt(String value) {
        this.rAlt = value;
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
        // EPOCH is optional in this type. Null is allowed and drops the attribute on output.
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
