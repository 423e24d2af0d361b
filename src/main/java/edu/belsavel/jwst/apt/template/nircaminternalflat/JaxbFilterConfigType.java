package edu.belsavel.jwst.apt.template.nircaminternalflat;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FilterConfigType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterConfigType", propOrder = {
    "shortFilter",
    "longFilter",
    "exposures",
    "integrations",
    "actualExposureTime"
})
public class JaxbFilterConfigType {

    // Element names are matched case-sensitively, so ShortFilter must keep its capital letters or
    // documents written against the schema will no longer bind to this field.
    @XmlElement(name = "ShortFilter")
    protected JaxbFilterType shortFilter;
    @XmlElement(name = "LongFilter")
    protected JaxbFilterType longFilter;
    // Exposures, Integrations and ActualExposureTime are kept as strings, so no number check
    // happens during unmarshalling and any text, including an empty element, is accepted as is.
    @XmlElement(name = "Exposures")
    protected String exposures;
    @XmlElement(name = "Integrations")
    protected String integrations;
    // The order of elements written out follows propOrder on the class, not the order of these
    // fields, so a new field must also be added there.
    @XmlElement(name = "ActualExposureTime")
    protected String actualExposureTime;

    /**
     * Gets the value of the shortFilter property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbFilterType }
     *     
     */
    public JaxbFilterType getShortFilter() {
        // This returns null when the ShortFilter element was absent from the input document.
        return shortFilter;
    }

    /**
     * Sets the value of the shortFilter property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbFilterType }
     *     
     */
    public void setShortFilter(JaxbFilterType value) {
        this.shortFilter = value;
    }

    /**
     * Gets the value of the longFilter property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbFilterType }
     *     
     */
    public JaxbFilterType getLongFilter() {
        return longFilter;
    }

    /**
     * Sets the value of the longFilter property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbFilterType }
     *     
     */
    public void setLongFilter(JaxbFilterType value) {
        this.longFilter = value;
    }

    /**
     * Gets the value of the exposures property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExposures() {
        return exposures;
    }

    /**
     * Sets the value of the exposures property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExposures(String value) {
        this.exposures = value;
    }

    /**
     * Gets the value of the integrations property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIntegrations() {
        return integrations;
    }

    /**
     * Sets the value of the integrations property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIntegrations(String value) {
        this.integrations = value;
    }

    /**
     * Gets the value of the actualExposureTime property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getActualExposureTime() {
        return actualExposureTime;
    }

    /**
     * Sets the value of the actualExposureTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setActualExposureTime(String value) {
        this.actualExposureTime = value;
    }

}
