/*
 * Binds SolarSystemTargetMagnetoType: three required attributes, Long, Lat and Rad, plus five
 * optional ones, PoleLong, PoleLat, OLong, OLat and ORad, all kept as untouched strings. It
 * extends the empty JaxbSolarSystemTargetLevelType and is the parent of the torus, level-2 and
 * level-3 magneto types. JAXB fills and reads the eight fields directly and bypasses the
 * accessors, which each get or replace a single field.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SolarSystemTargetMagnetoType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="SolarSystemTargetMagnetoType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="SolarSystemTargetLevelType"&gt;
 *       &lt;attribute name="Long" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="Lat" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="Rad" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="PoleLong" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="PoleLat" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="OLong" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="OLat" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="ORad" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetMagnetoType")
@XmlSeeAlso({
    // Lets JAXB resolve these three subclasses by type name when reading, so they share this
    // attribute set without declaring it again.
    JaxbSolarSystemTargetTorusType.class,
    JaxbSolarSystemTargetMagnetoTypeLevel2.class,
    JaxbSolarSystemTargetMagnetoTypeLevel3.class
})
public class JaxbSolarSystemTargetMagnetoType
    extends JaxbSolarSystemTargetLevelType
{

    // Named with a leading underscore because long is a Java keyword. The XML attribute and the
    // getLong and setLong accessors still use Long.
    @XmlAttribute(name = "Long", required = true)
    protected String _long;
    // Required in the schema only. Nothing here rejects a null, so callers reading Lat should
    // still guard against it.
    @XmlAttribute(name = "Lat", required = true)
    protected String lat;
    // Required here, unlike Rad in JaxbSolarSystemTargetPCentricType, but it is still a nullable
    // string with no check.
    @XmlAttribute(name = "Rad", required = true)
    protected String rad;
    // The optional attributes from here down stay null when absent. Null ones are omitted when the
    // object is written, so a round trip adds no empty attributes.
    @XmlAttribute(name = "PoleLong")
    protected String poleLong;
    @XmlAttribute(name = "PoleLat")
    protected String poleLat;
    // A separate attribute from Long, so setting one leaves the other untouched.
    @XmlAttribute(name = "OLong")
    protected String oLong;
    @XmlAttribute(name = "OLat")
    protected String oLat;
    @XmlAttribute(name = "ORad")
    protected String oRad;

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
        // Replaces the value with no parsing. For example, setLong("45") followed by marshalling
        // writes Long="45" exactly.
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
     * Gets the value of the rad property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRad() {
        // Returns the stored text, so callers who need a number must parse it and handle a
        // NumberFormatException themselves.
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
        this.rad = value;
    }

    /**
     * Gets the value of the poleLong property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPoleLong() {
        // Returns null when PoleLong was absent, which the schema allows.
        return poleLong;
    }

    /**
     * Sets the value of the poleLong property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPoleLong(String value) {
        this.poleLong = value;
    }

    /**
     * Gets the value of the poleLat property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPoleLat() {
        return poleLat;
    }

    /**
     * Sets the value of the poleLat property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPoleLat(String value) {
        this.poleLat = value;
    }

    /**
     * Gets the value of the oLong property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOLong() {
        return oLong;
    }

    /**
     * Sets the value of the oLong property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOLong(String value) {
        this.oLong = value;
    }

    /**
     * Gets the value of the oLat property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOLat() {
        return oLat;
    }

    /**
     * Sets the value of the oLat property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOLat(String value) {
        this.oLat = value;
    }

    /**
     * Gets the value of the oRad property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getORad() {
        return oRad;
    }

    /**
     * Sets the value of the oRad property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setORad(String value) {
        // As with the other optional setters, passing null removes ORad from the next marshalled
        // output.
        this.oRad = value;
    }

}
