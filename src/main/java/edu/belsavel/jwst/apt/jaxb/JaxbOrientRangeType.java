package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for OrientRangeType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="OrientRangeType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="OrientMin" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="OrientMax" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Mode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrientRangeType")
public class JaxbOrientRangeType {

    /**
     * OrientMin, OrientMax and Mode are strings and are not validated. OrientMin is not forced to
     * be at most OrientMax, so any ordering rule belongs elsewhere.
     */
    @XmlAttribute(name = "OrientMin")
    protected String orientMin;
    @XmlAttribute(name = "OrientMax")
    protected String orientMax;
    @XmlAttribute(name = "Mode")
    protected String mode;

    /**
     * Gets the value of the orientMin property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOrientMin() {
        return orientMin;
    }

    /**
     * Sets the value of the orientMin property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOrientMin(String value) {
        this.orientMin = value;
    }

    /**
     * Gets the value of the orientMax property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOrientMax() {
        return orientMax;
    }

    /**
     * Sets the value of the orientMax property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOrientMax(String value) {
        this.orientMax = value;
    }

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

}
