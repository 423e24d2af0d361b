package edu.belsavel.jwst.apt.template.nirspecmos;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbAutocalType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

// JAXB class containing the data for a single NIRSpec MOS exposure
// The order is indicated by javax.xml.bind.annotation.XmlType's propOrder field
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {
    "grating",
    "filter",
    "readoutPattern",
    "groups",
    "integrations",
    "autocal",
    "etcId"
})

public class JaxbExposureType {

    // A named, non-root type: it appears only nested inside the Exposures element of a MOS
    // template, never as a document root.
    @XmlElement(name = "Grating")
    protected JaxbGratingType grating;
    // Field access means JAXB skips these setters; keep any validation out of them, or it will not
    // run on load.
    @XmlElement(name = "Filter")
    protected JaxbFilterType filter;
    // Same readout-pattern type as the template-level acquisition fields, shared from the
    // instrument package.
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    // Kept as text, so malformed counts load silently and must be checked by the consumer.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    // Autocal comes last in propOrder; fields in this class and names in propOrder must match one
    // to one.
    @XmlElement(name = "Autocal")
    protected JaxbAutocalType autocal;

    /**
     * Gets the value of the grating property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbGratingType }
     */
    public JaxbGratingType getGrating() {
        // Returns null when this exposure had no Grating element.
        return grating;
    }

    /**
     * Sets the value of the grating property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbGratingType }
     */
    public void setGrating(JaxbGratingType value) {
        this.grating = value;
    }

    /**
     * Gets the value of the filter property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbFilterType }
     */
    public JaxbFilterType getFilter() {
        return filter;
    }

    /**
     * Sets the value of the filter property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbFilterType }
     */
    public void setFilter(JaxbFilterType value) {
        this.filter = value;
    }

    /**
     * Gets the value of the readoutPattern property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbReadoutPatternType }
     */
    public String getReadoutPattern() {
        return readoutPattern;
    }

    /**
     * Sets the value of the readoutPattern property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbReadoutPatternType }
     */
    public void setReadoutPattern(String value) {
        this.readoutPattern = value;
    }

    /**
     * Gets the value of the groups property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getGroups() {
        return groups;
    }

    /**
     * Sets the value of the groups property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setGroups(String value) {
        // Stored verbatim as text.
        this.groups = value;
    }

    /**
     * Gets the value of the integrations property.
     * 
     * @return
     *     possible object is
     *     {@link String }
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
     */
    public void setIntegrations(String value) {
        // Stored verbatim as text.
        this.integrations = value;
    }

    /**
     * Gets the value of the autocal property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbAutocalType }
     */
    public JaxbAutocalType getAutocal() {
        return autocal;
    }

    /**
     * Sets the value of the autocal property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbAutocalType }
     */
    public void setAutocal(JaxbAutocalType value) {
        // Passing null leaves out the Autocal element for this exposure.
        this.autocal = value;
    }


    @XmlElement(name = "EtcId")
    protected String etcId;

    public String getEtcId() {
        return etcId;
    }

    public void setEtcId(String value) {
        this.etcId = value;
    }
}
