/*
 * Adds seven required string attributes, E, I, O, W, EQUINOX, EPOCH and EpochTimeScale, to
 * whatever JaxbLevel1Type supplies. It is the shared parent of the two level-1 types named in
 * XmlSeeAlso. Each attribute maps one-to-one onto a field that JAXB reads and writes directly, and
 * each accessor only returns or replaces that field. All values stay unparsed text, so any numeric
 * meaning is left to callers.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SolarSystemTargetLevel1BaseType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="SolarSystemTargetLevel1BaseType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="Level1Type"&gt;
 *       &lt;attribute name="E" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="I" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="O" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="W" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="EQUINOX" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="EPOCH" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="EpochTimeScale" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetLevel1BaseType")
@XmlSeeAlso({
    // Registers the two subclasses with the JAXB context, so elements carrying their type names
    // unmarshal into them instead of into this base class.
    JaxbLevel1CometType.class,
    JaxbLevel1AsteroidType.class
})
public class JaxbSolarSystemTargetLevel1BaseType
    extends JaxbLevel1Type
{

    // Marked required, but the flag is only declared here. The setter accepts null, and no code in
    // this class rejects a missing value.
    @XmlAttribute(name = "E", required = true)
    protected String e;
    @XmlAttribute(name = "I", required = true)
    protected String i;
    @XmlAttribute(name = "O", required = true)
    protected String o;
    @XmlAttribute(name = "W", required = true)
    protected String w;
    // The Java field is lower case, while the XML name and the accessors use EQUINOX. Renaming the
    // field does not change the attribute; only the name in the annotation does.
    @XmlAttribute(name = "EQUINOX", required = true)
    protected String equinox;
    // Stored as written, so EPOCH="12.5" stays the string "12.5". No conversion using
    // EpochTimeScale is applied.
    @XmlAttribute(name = "EPOCH", required = true)
    protected String epoch;
    // Appears next to EPOCH in the schema but is held separately. Setting one never updates the
    // other.
    @XmlAttribute(name = "EpochTimeScale", required = true)
    protected String epochTimeScale;

    /**
     * Gets the value of the e property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getE() {
        return e;
    }

    /**
     * Sets the value of the e property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setE(String value) {
        // Overwrites the field without parsing. setE("3") followed by getE() returns "3" exactly.
        this.e = value;
    }

    /**
     * Gets the value of the i property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getI() {
        return i;
    }

    /**
     * Sets the value of the i property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setI(String value) {
        this.i = value;
    }

    /**
     * Gets the value of the o property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getO() {
        return o;
    }

    /**
     * Sets the value of the o property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setO(String value) {
        this.o = value;
    }

    /**
     * Gets the value of the w property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getW() {
        return w;
    }

    /**
     * Sets the value of the w property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setW(String value) {
        this.w = value;
    }

    /**
     * Gets the value of the equinox property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEQUINOX() {
        return equinox;
    }

    /**
     * Sets the value of the equinox property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEQUINOX(String value) {
        // Overwrites the field with no format check, so any string is written back verbatim on the
        // next marshal. Passing null drops the attribute from the output even though the schema
        // requires it.
        this.equinox = value;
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
        // Changes only the epoch field. EpochTimeScale keeps its old value, so callers updating
        // both must call both setters.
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
