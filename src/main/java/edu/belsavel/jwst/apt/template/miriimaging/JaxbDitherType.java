package edu.belsavel.jwst.apt.template.miriimaging;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DitherType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="DitherType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT/Template/MiriImaging}PredefinedDither"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT/Template/MiriImaging}CustomDither"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DitherType", propOrder ={
        "predefinedDither",
        "customDither"
})
public class JaxbDitherType {

    // Both dither forms are separate fields; nothing here stops both or neither being set.
    @XmlElement(name = "PredefinedDither")
    protected JaxbPredefinedDitherType predefinedDither;
    @XmlElement(name = "CustomDither")
    protected JaxbCustomDitherType customDither;

    /**
     * Default no-arg constructor
     */
    public JaxbDitherType() {
        super();
    }

    /**
     * Gets the value of the predefinedDither property.
     *
     * @return
     *     possible object is
     *     {@link edu.belsavel.jwst.apt.template.miriimaging.JaxbPredefinedDitherType }
     */
    public JaxbPredefinedDitherType getPredefinedDither() {
        return predefinedDither;
    }

    /**
     * Sets the value of the predefinedDither property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbPredefinedDitherType }
     */
    public void setPredefinedDither(JaxbPredefinedDitherType value) {
        this.predefinedDither = value;
    }

    /**
     * Gets the value of the customDither property.
     *
     * @return
     *     possible object is
     *     {@link JaxbCustomDitherType }
     */
    public JaxbCustomDitherType getCustomDither() {
        return customDither;
    }

    /**
     * Sets the value of the customDither property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbCustomDitherType }
     */
    public void setCustomDither(JaxbCustomDitherType value) {
        this.customDither = value;
    }

}
