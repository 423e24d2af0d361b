/*
 * Holds one filter setting of a coronagraphy template as JAXB reads it from or writes it to XML:
 * the filter, the requested and actual exposure times, the readout pattern, groups and
 * integrations. JAXB fills and reads the fields directly, and each accessor only returns or
 * replaces its field, with no checks.
 */
package edu.belsavel.jwst.apt.template.nircamcoron;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB bypasses the getters and setters. propOrder fixes the order in which
 * child elements are written, so a renamed or added field must also be named here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterConfigType", propOrder = {
    "filter",
    "requestedExposureTime",
    "readoutPattern",
    "groups",
    "integrations",
    "actualExposureTime"
})
public class JaxbFilterConfigType {

    @XmlElement(name = "Filter")
    protected JaxbFilterType filter;
    @XmlElement(name = "RequestedExposureTime")
    protected String requestedExposureTime;
    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;
    @XmlElement(name = "Groups")
    protected Integer groups;
    @XmlElement(name = "Integrations")
    protected Integer integrations;
    @XmlElement(name = "ActualExposureTime")
    protected String actualExposureTime;

    public JaxbFilterType getFilter() {
        return filter;
    }

    public void setFilter(JaxbFilterType value) {
        this.filter = value;
    }

    public String getRequestedExposureTime() {
        return requestedExposureTime;
    }

    public void setRequestedExposureTime(String value) {
        this.requestedExposureTime = value;
    }

    public JaxbReadoutPatternType getReadoutPattern() {
        return readoutPattern;
    }

    public void setReadoutPattern(JaxbReadoutPatternType value) {
        this.readoutPattern = value;
    }

    public Integer getGroups() {
        return groups;
    }

    public void setGroups(Integer value) {
        this.groups = value;
    }

    public Integer getIntegrations() {
        return integrations;
    }

    public void setIntegrations(Integer value) {
        this.integrations = value;
    }

    public String getActualExposureTime() {
        return actualExposureTime;
    }

    public void setActualExposureTime(String value) {
        this.actualExposureTime = value;
    }

}
