package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AbstractSelectedTargetType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 *
 * <pre>
 * &lt;complexType name="AbstractSelectedTargetType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.belsavel.edu/JWST/APT}AbstractTargetType">
 *       &lt;sequence>
 *         &lt;element name="Redshift" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="RAProperMotion" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DecProperMotion" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="RAProperMotionUnits" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DecProperMotionUnits" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Epoch" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="AnnualParallax" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractSelectedTargetType", propOrder = {
    "redshift",
    "raProperMotion",
    "decProperMotion",
    "raProperMotionUnits",
    "decProperMotionUnits",
    "epoch",
    "annualParallax"
})
@XmlSeeAlso({
    // Registers the concrete target subclasses for xsi:type resolution.
    JaxbFixedTargetType.class,
    JaxbOffsetTargetType.class,
    JaxbSolarSystemTargetType.class
})
public abstract class JaxbAbstractSelectedTargetType
    extends JaxbAbstractTargetType
{

    // All seven elements are optional strings held without parsing, so values such as redshift or
    // parallax are not checked as numbers.
    @XmlElement(name = "Redshift")
    protected String redshift;
    // Proper motion values and their units are stored separately, and nothing ties a value to its
    // unit.
    @XmlElement(name = "RAProperMotion")
    protected String raProperMotion;
    @XmlElement(name = "DecProperMotion")
    protected String decProperMotion;
    @XmlElement(name = "RAProperMotionUnits")
    protected String raProperMotionUnits;
    @XmlElement(name = "DecProperMotionUnits")
    protected String decProperMotionUnits;
    // Epoch is free text; no date or format parsing happens here.
    @XmlElement(name = "Epoch")
    protected String epoch;
    @XmlElement(name = "AnnualParallax")
    protected String annualParallax;

    /**
     * Gets the value of the redshift property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRedshift() {
        // Null when Redshift was absent.
        return redshift;
    }

    /**
     * Sets the value of the redshift property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRedshift(String value) {
        this.redshift = value;
    }

    /**
     * Gets the value of the raProperMotion property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRAProperMotion() {
        // Raw string, and null when absent.
        return raProperMotion;
    }

    /**
     * Sets the value of the raProperMotion property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRAProperMotion(String value) {
        // Accepts any text, including a value whose units field is unset.
        this.raProperMotion = value;
    }

    /**
     * Gets the value of the decProperMotion property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDecProperMotion() {
        // Null when absent.
        return decProperMotion;
    }

    /**
     * Sets the value of the decProperMotion property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDecProperMotion(String value) {
        // Stored as given, unparsed.
        this.decProperMotion = value;
    }

    /**
     * Gets the value of the raProperMotionUnits property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRAProperMotionUnits() {
        // May be null even when RAProperMotion is set.
        return raProperMotionUnits;
    }

    /**
     * Sets the value of the raProperMotionUnits property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRAProperMotionUnits(String value) {
        // Stored independently of the motion value.
        this.raProperMotionUnits = value;
    }

    /**
     * Gets the value of the decProperMotionUnits property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDecProperMotionUnits() {
        // May be null even when DecProperMotion is set.
        return decProperMotionUnits;
    }

    /**
     * Sets the value of the decProperMotionUnits property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDecProperMotionUnits(String value) {
        // Not validated against the value.
        this.decProperMotionUnits = value;
    }

    /**
     * Gets the value of the epoch property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getEpoch() {
        // Null when absent.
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
    public void setEpoch(String value) {
        // Accepts any string.
        this.epoch = value;
    }

    /**
     * Gets the value of the annualParallax property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAnnualParallax() {
        // Raw text, and null when absent.
        return annualParallax;
    }

    /**
     * Sets the value of the annualParallax property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAnnualParallax(String value) {
        // Stored unparsed.
        this.annualParallax = value;
    }

}
