package edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, so the XML element order follows propOrder, not the getters; renaming
 * a field means updating propOrder too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {
        "grating",
        "filter",
        "readoutPattern",
        "groups",
        "integrations"
})
public class JaxbExposureType {

    // Each element is optional: a missing element leaves the field null, and a null field is left
    // out when writing.
    @XmlElement(name = "Grating")
    protected JaxbGratingType grating;
    @XmlElement(name = "Filter")
    protected JaxbFilterType filter;
    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;
    // Boxed Integer rather than int so an absent Groups element stays null instead of reading as
    // zero.
    @XmlElement(name = "Groups")
    protected Integer groups;
    // Same as groups: null means the element was not present, not zero integrations.
    @XmlElement(name = "Integrations")
    protected Integer integrations;

    /**
     * Gets the value of the grating property.
     */
    public JaxbGratingType getGrating() {
        return grating;
    }

    /**
     * Sets the value of the grating property.
     */
    public void setGrating(JaxbGratingType value) {
        this.grating = value;
    }

    /**
     * Gets the value of the filter property.
     */
    public JaxbFilterType getFilter() {
        return filter;
    }

    /**
     * Sets the value of the filter property.
     */
    public void setFilter(JaxbFilterType value) {
        this.filter = value;
    }

    /**
     * Gets the value of the readoutPattern property.
     */
    public JaxbReadoutPatternType getReadoutPattern() {
        return readoutPattern;
    }

    /**
     * Sets the value of the readoutPattern property.
     */
    public void setReadoutPattern(JaxbReadoutPatternType value) {
        this.readoutPattern = value;
    }

    /**
     * Gets the value of the groups property.
     */
    public Integer getGroups() {
        return groups;
    }

    /**
     * Sets the value of the groups property.
     */
    public void setGroups(Integer value) {
        this.groups = value;
    }

    /**
     * Gets the value of the integrations property.
     */
    public Integer getIntegrations() {
        return integrations;
    }

    /**
     * Sets the value of the integrations property.
     */
    public void setIntegrations(Integer value) {
        this.integrations = value;
    }

}
