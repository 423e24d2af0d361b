/*
 * Binds SolarSystemTargetPositionAngleType: required Ang, Rad, EpochTimeScale and Ref attributes,
 * plus optional RAng, RRad and EPOCH, each mapped to one String field. It extends the empty
 * JaxbSolarSystemTargetLevelType and has level-2 and level-3 subclasses that add no fields. JAXB
 * accesses the fields directly, so the accessor pairs serve only Java callers and hold no logic.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SolarSystemTargetPositionAngleType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="SolarSystemTargetPositionAngleType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="SolarSystemTargetLevelType"&gt;
 *       &lt;attribute name="Ang" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="RAng" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="Rad" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="RRad" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="EPOCH" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="EpochTimeScale" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="Ref" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetPositionAngleType")
@XmlSeeAlso({
    // Registers both subclasses, so elements typed with their names unmarshal into them.
    JaxbSolarSystemTargetPositionAngleTypeLevel3.class,
    JaxbSolarSystemTargetPositionAngleTypeLevel2.class
})
public class JaxbSolarSystemTargetPositionAngleType
    extends JaxbSolarSystemTargetLevelType
{

    // Required by the schema, yet no code here enforces it; setAng accepts null.
    @XmlAttribute(name = "Ang", required = true)
    protected String ang;
    @XmlAttribute(name = "RAng")
    protected String rAng;
    // Rad is required in this type, unlike in JaxbSolarSystemTargetPCentricType, but the field is
    // still a nullable string with no check.
    @XmlAttribute(name = "Rad", required = true)
    protected String rad;
    @XmlAttribute(name = "RRad")
    protected String rRad;
    // EPOCH is optional here and can be null even when EpochTimeScale is set.
    @XmlAttribute(name = "EPOCH")
    protected String epoch;
    @XmlAttribute(name = "EpochTimeScale", required = true)
    protected String epochTimeScale;
    // Ref is required and kept as opaque text that this class never interprets.
    @XmlAttribute(name = "Ref", required = true)
    protected String ref;

    /**
     * Gets the value of the ang property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAng() {
        return ang;
    }

    /**
     * Sets the value of the ang property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAng(String value) {
        // Stores the text unchanged. setAng("90") makes getAng return "90" and the marshalled
        // element carry Ang="90".
        this.ang = value;
    }

    /**
     * Gets the value of the rAng property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRAng() {
        return rAng;
    }

    /**
     * Sets the value of the rAng property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRAng(String value) {
        // Optional attribute: passing null clears it, and it is then left out of the output.
        this.rAng = value;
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
        // Returns the raw string; any parsing is left to callers.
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
        // Changes only this field and leaves EPOCH untouched, so the two can drift apart without
        // any error.
        this.epochTimeScale = value;
    }

    /**
     * Gets the value of the ref property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRef() {
        return ref;
    }

    /**
     * Sets the value of the ref property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRef(String value) {
        // The code allows Ref to be replaced with null even though the schema marks it required.
        this.ref = value;
    }

}
