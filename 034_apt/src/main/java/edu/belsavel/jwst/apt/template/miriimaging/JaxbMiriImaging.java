package edu.belsavel.jwst.apt.template.miriimaging;

import edu.belsavel.jwst.apt.instrument.miri.JaxbObjectTypeType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbSubarrayType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB representation of the instrument-specific data for an APT MIRI Imaging template.
 * <p/>
 * <p>Java class for anonymous complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT/Template/MiriImaging}ObjectType"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT/Template/MiriImaging}Subarray"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT/Template/MiriImaging}Filters"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT/Template/MiriImaging}Dither"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder ={
        "objectType",
        "subarray",
        "filters",
        "dither"
})
@XmlRootElement(name = "MiriImaging")
public class JaxbMiriImaging {

    // Field access: JAXB sets these fields directly, skipping the setters.
    @XmlElement(name = "ObjectType")
    protected JaxbObjectTypeType objectType;
    @XmlElement(name = "Subarray")
    protected JaxbSubarrayType subarray;
    @XmlElement(name = "Filters")
    protected JaxbFiltersType filters;
    // Null when Dither is absent; callers must check before reading either dither form.
    @XmlElement(name = "Dither")
    protected JaxbDitherType dither;

    /**
     * Default no-arg constructor
     */
    public JaxbMiriImaging() {
        super();
    }

    /**
     * Gets the value of the objectType property.
     *
     * @return
     *     possible object is
     *     {@link edu.belsavel.jwst.apt.instrument.miri.JaxbObjectTypeType }
     */
    public JaxbObjectTypeType getObjectType() {
        return objectType;
    }

    /**
     * Sets the value of the objectType property.
     *
     * @param value
     *     allowed object is
     *     {@link edu.belsavel.jwst.apt.instrument.miri.JaxbObjectTypeType }
     */
    public void setObjectType(JaxbObjectTypeType value) {
        this.objectType = value;
    }

    /**
     * Gets the value of the subarray property.
     *
     * @return
     *     possible object is
     *     {@link edu.belsavel.jwst.apt.instrument.miri.JaxbSubarrayType }
     */
    public JaxbSubarrayType getSubarray() {
        return subarray;
    }

    /**
     * Sets the value of the subarray property.
     *
     * @param value
     *     allowed object is
     *     {@link edu.belsavel.jwst.apt.instrument.miri.JaxbSubarrayType }
     */
    public void setSubarray(JaxbSubarrayType value) {
        this.subarray = value;
    }

    /**
     * Gets the value of the filters property.
     *
     * @return
     *     possible object is
     *     {@link JaxbFiltersType }
     */
    public JaxbFiltersType getFilters() {
        return filters;
    }

    /**
     * Sets the value of the filters property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbFiltersType }
     */
    public void setFilters(JaxbFiltersType value) {
        this.filters = value;
    }

    /**
     * Gets the value of the dither property.
     *
     * @return
     *     possible object is
     *     {@link JaxbDitherType }
     */
    public JaxbDitherType getDither() {
        return dither;
    }

    /**
     * Sets the value of the dither property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbDitherType }
     */
    public void setDither(JaxbDitherType value) {
        this.dither = value;
    }

}
