package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AbstractSelectedTargetType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="AbstractSelectedTargetType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.belsavel.edu/JWST/APT}AbstractTargetType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT}Redshift" minOccurs="0"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT}RAProperMotion" minOccurs="0"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT}DecProperMotion" minOccurs="0"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT}Epoch" minOccurs="0"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT}AnnualParallax" minOccurs="0"/>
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
    "epoch",
    "annualParallax"
})
@XmlSeeAlso({
    // These subclasses must stay listed so that JAXB can bind them through this abstract type.
    JaxbFixedTargetType.class,
    JaxbOffsetTargetType.class
})
public abstract class JaxbAbstractSelectedTargetType
    extends JaxbAbstractTargetType
{

    // All five elements are optional (minOccurs 0), so each field may be null after unmarshalling.
    @XmlElement(name = "Redshift")
    protected String redshift;
    // The value is held as raw text, and no numeric parsing or range check happens here.
    @XmlElement(name = "RAProperMotion")
    protected String raProperMotion;
    @XmlElement(name = "DecProperMotion")
    protected String decProperMotion;
    @XmlElement(name = "Epoch")
    protected String epoch;
    // The value is stored as text, and nothing here validates it.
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
        // Returns null when no Redshift element was present.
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
        // Returns null when absent, and any unit or format is left to callers.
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
        this.decProperMotion = value;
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
        // Returns null when absent; the text is not checked for format.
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
        this.annualParallax = value;
    }

}
