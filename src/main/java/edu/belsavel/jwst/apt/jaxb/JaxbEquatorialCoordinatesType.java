package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Equatorial coordinates held in the Value attribute, with optional RA and Dec uncertainties.
 *
 * <p>Java class for EquatorialCoordinatesType complex type.</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EquatorialCoordinatesType", propOrder = {
    "raUncertainty",
    "decUncertainty"
})
public class JaxbEquatorialCoordinatesType {

    // Both uncertainty elements are optional and read back as null when absent.
    @XmlElement(name = "RAUncertainty")
    protected JaxbRAUncertaintyType raUncertainty;
    @XmlElement(name = "DecUncertainty")
    protected JaxbDecUncertaintyType decUncertainty;
    // Value is a plain attribute string; this class does no coordinate parsing or format checks.
    @XmlAttribute(name = "Value")
    protected String value;

    /**
     * Gets the value of the raUncertainty property.
     *
     * @return possible object is {@link JaxbRAUncertaintyType }
     *
     */
    public JaxbRAUncertaintyType getRAUncertainty() {
        // The accessor name capitalizes RA, unlike the field, so property-name lookups must use
        // RAUncertainty.
        return raUncertainty;
    }

    /**
     * Sets the value of the raUncertainty property.
     *
     * @param value
     *        allowed object is {@link JaxbRAUncertaintyType }
     *
     */
    public void setRAUncertainty(JaxbRAUncertaintyType value) {
        this.raUncertainty = value;
    }

    /**
     * Gets the value of the decUncertainty property.
     *
     * @return possible object is {@link JaxbDecUncertaintyType }
     *
     */
    public JaxbDecUncertaintyType getDecUncertainty() {
        return decUncertainty;
    }

    /**
     * Sets the value of the decUncertainty property.
     *
     * @param value
     *        allowed object is {@link JaxbDecUncertaintyType }
     *
     */
    public void setDecUncertainty(JaxbDecUncertaintyType value) {
        this.decUncertainty = value;
    }

    /**
     * Gets the value of the value property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value
     *        allowed object is {@link String }
     *
     */
    public void setValue(String value) {
        this.value = value;
    }

}
