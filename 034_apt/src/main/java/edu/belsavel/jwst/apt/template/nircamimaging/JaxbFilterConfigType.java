/*
 * Describes one filter configuration of an imaging template: a short and long filter pair, the
 * readout pattern, group and integration counts, and requested and actual exposure times, bound to
 * the named schema type FilterConfigType. JaxbFiltersType keeps a list of these, and
 * JaxbNircamImaging reaches that list through its Filters element. JAXB reads and writes the
 * fields directly in the propOrder sequence.
 */
package edu.belsavel.jwst.apt.template.nircamimaging;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterConfigType", propOrder = {
    "shortFilter",
    "longFilter",
    "requestedExposureTime",
    "readoutPattern",
    "groups",
    "integrations",
    "actualExposureTime"
})
public class JaxbFilterConfigType {

    @XmlElement(name = "ShortFilter")
    protected JaxbFilterType shortFilter;
    @XmlElement(name = "LongFilter")
    protected JaxbFilterType longFilter;
    // Exposure times stay raw strings, so no numeric parsing or unit check happens here; any
    // conversion is up to the code that reads them.
    @XmlElement(name = "RequestedExposureTime")
    protected String requestedExposureTime;
    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;
    // Boxed so a missing Groups or Integrations element is null rather than 0.
    @XmlElement(name = "Groups")
    protected Integer groups;
    @XmlElement(name = "Integrations")
    protected Integer integrations;
    // Held apart from the requested time; this class derives neither one from the other nor from
    // groups and integrations.
    @XmlElement(name = "ActualExposureTime")
    protected String actualExposureTime;

    public JaxbFilterType getShortFilter() {
        return shortFilter;
    }

    public void setShortFilter(JaxbFilterType value) {
        this.shortFilter = value;
    }

    public JaxbFilterType getLongFilter() {
        return longFilter;
    }

    public void setLongFilter(JaxbFilterType value) {
        this.longFilter = value;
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
