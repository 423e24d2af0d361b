package edu.belsavel.jwst.apt.template.miridark;

import edu.belsavel.jwst.apt.instrument.miri.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Maps the MIRI dark template's per-filter settings. Counts and the exposure time are kept as
 * strings exactly as they appear in the XML, so no numeric range or format is checked here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterConfigType", propOrder = {
        "readoutPattern",
        "groups",
        "integrations",
        "exposures",
        "groupsLong",
        "integrationsLong",
        "groupsShort",
        "integrationsShort",
        "actualExposureTime"
})
public class JaxbFilterConfigType {

    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;
    // Groups, Integrations and Exposures sit beside the Long and Short variants; a missing element
    // leaves its field null rather than zero.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "Exposures")
    protected String exposures;
    @XmlElement(name = "GroupsLong")
    protected String groupsLong;
    @XmlElement(name = "IntegrationsLong")
    protected String integrationsLong;
    @XmlElement(name = "GroupsShort")
    protected String groupsShort;
    @XmlElement(name = "IntegrationsShort")
    protected String integrationsShort;
    // Written last; any parse into a number is left to the caller.
    @XmlElement(name = "ActualExposureTime")
    protected String actualExposureTime;

    public JaxbReadoutPatternType getReadoutPattern() {
        return readoutPattern;
    }

    public void setReadoutPattern(JaxbReadoutPatternType value) {
        this.readoutPattern = value;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String value) {
        this.groups = value;
    }

    public String getIntegrations() {
        return integrations;
    }

    public void setIntegrations(String value) {
        this.integrations = value;
    }

    public String getExposures() {
        return exposures;
    }

    public void setExposures(String value) {
        this.exposures = value;
    }

    public String getGroupsLong() {
        return groupsLong;
    }

    public void setGroupsLong(String value) {
        this.groupsLong = value;
    }

    public String getIntegrationsLong() {
        return integrationsLong;
    }

    public void setIntegrationsLong(String value) {
        this.integrationsLong = value;
    }

    public String getGroupsShort() {
        return groupsShort;
    }

    public void setGroupsShort(String value) {
        this.groupsShort = value;
    }

    public String getIntegrationsShort() {
        return integrationsShort;
    }

    public void setIntegrationsShort(String value) {
        this.integrationsShort = value;
    }

    public String getActualExposureTime() {
        return actualExposureTime;
    }

    public void setActualExposureTime(String value) {
        this.actualExposureTime = value;
    }

}
