package edu.belsavel.jwst.apt.template.nircamcoron;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is a named schema type with no root element, so it appears only nested inside another
 * element and cannot be marshalled on its own.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterConfigType", propOrder = {"filter","readoutPattern", "groups", "integrations", "actualExposureTime",
    "etcId",
    "shortFilter",
    "longFilter"
})
public class JaxbFilterConfigType {

    // This is the NIRCam filter type, not the MIRI one, because of the import; the two packages
    // share a simple class name.
    @XmlElement(name = "Filter")
    protected JaxbFilterType filter;

    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;

    // Groups, integrations and exposure time are free text, and any consistency between them is
    // checked elsewhere, if at all.
    @XmlElement(name = "Groups")
    protected String groups;

    @XmlElement(name = "Integrations")
    protected String integrations;

    @XmlElement(name = "ActualExposureTime")
    protected String actualExposureTime;

    /**
     * Gets the value of the filter property.
     * 
     */
    public JaxbFilterType getFilter() {
        return filter;
    }

    /**
     * Sets the value of the filter property.
     * 
     */
    public void setFilter(JaxbFilterType filter) {
        this.filter = filter;
    }
    
    /**
     * Gets the value of the readoutPattern property.
     * 
     */
    public JaxbReadoutPatternType getReadoutPattern() {
        return readoutPattern;
    }

    /**
     * Sets the value of the readoutPattern property.
     * 
     */
    public void setReadoutPattern(JaxbReadoutPatternType readoutPattern) {
        this.readoutPattern = readoutPattern;
    }

    /**
     * Gets the value of the groups property.
     * 
     */
    public String getGroups() {
        return groups;
    }

    /**
     * Sets the value of the groups property.
     * 
     */
    public void setGroups(String groups) {
        this.groups = groups;
    }

    /**
     * Gets the value of the integrations property.
     * 
     */
    public String getIntegrations() {
        return integrations;
    }

    /**
     * Sets the value of the integrations property.
     * 
     */
    public void setIntegrations(String integrations) {
        this.integrations = integrations;
    }

    /**
     * Gets the value of the actualExposureTime property.
     * 
     */
    public String getActualExposureTime() {
        return actualExposureTime;
    }

    /**
     * Sets the value of the actualExposureTime property.
     * 
     */
    public void setActualExposureTime(String actualExposureTime) {
        this.actualExposureTime = actualExposureTime;
    }


    @XmlElement(name = "EtcId")
    protected String etcId;

    public String getEtcId() {
        return etcId;
    }

    public void setEtcId(String value) {
        this.etcId = value;
    }

    @XmlElement(name = "ShortFilter")
    protected edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType shortFilter;

    public edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType getShortFilter() {
        return shortFilter;
    }

    public void setShortFilter(edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType value) {
        this.shortFilter = value;
    }

    @XmlElement(name = "LongFilter")
    protected edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType longFilter;

    public edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType getLongFilter() {
        return longFilter;
    }

    public void setLongFilter(edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType value) {
        this.longFilter = value;
    }
}
