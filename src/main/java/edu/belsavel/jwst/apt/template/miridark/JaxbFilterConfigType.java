/*
 * Carries one filter configuration of sixteen optional text values for JAXB to read and write; the
 * fields are bound directly, and the accessors store and return each String unchanged. Groups,
 * Integrations, EtcId and ReadoutPattern appear plain and with Long and Short suffixes, Subarray
 * only with the suffixes, and each is a separate element that nothing here keeps consistent with
 * the others.
 */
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
        "actualExposureTime",
    "etcId",
    "etcIdLong",
    "etcIdShort",
    "readoutPatternLong",
    "readoutPatternShort",
    "subarrayLong",
    "subarrayShort"
})
public class JaxbFilterConfigType {

    // Declaration order matches propOrder here, but only propOrder sets the written order, so the
    // fields declared further down still come out from EtcId onward right after
    // ActualExposureTime.
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    // Groups, Integrations and Exposures sit beside the Long and Short variants; a missing element
    // leaves its field null rather than zero.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "Exposures")
    protected String exposures;
    // The Long and Short elements are independent: writing GroupsLong as "5" leaves Groups and
    // GroupsShort null unless they are set too.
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

    // Each getter returns the stored String as is, with no default when it is null.
    public String getReadoutPattern() {
        return readoutPattern;
    }

    public void setReadoutPattern(String value) {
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

    // Returns the text as stored; nothing here computes it from Groups, Integrations or Exposures.
    public String getActualExposureTime() {
        return actualExposureTime;
    }

    public void setActualExposureTime(String value) {
        this.actualExposureTime = value;
    }


    // Fields declared below the accessors are still mapped and placed by propOrder; a new field
    // here without a propOrder entry makes JAXB reject the class.
    @XmlElement(name = "EtcId")
    protected String etcId;

    public String getEtcId() {
        return etcId;
    }

    public void setEtcId(String value) {
        this.etcId = value;
    }

    // EtcIdLong and EtcIdShort, like EtcId above, carry text only; no id format is checked.
    @XmlElement(name = "EtcIdLong")
    protected String etcIdLong;

    public String getEtcIdLong() {
        return etcIdLong;
    }

    public void setEtcIdLong(String value) {
        this.etcIdLong = value;
    }

    @XmlElement(name = "EtcIdShort")
    protected String etcIdShort;

    public String getEtcIdShort() {
        return etcIdShort;
    }

    public void setEtcIdShort(String value) {
        this.etcIdShort = value;
    }

    // ReadoutPatternLong and ReadoutPatternShort are plain text, so no fixed list of values is
    // enforced on them when reading.
    @XmlElement(name = "ReadoutPatternLong")
    protected String readoutPatternLong;

    public String getReadoutPatternLong() {
        return readoutPatternLong;
    }

    public void setReadoutPatternLong(String value) {
        this.readoutPatternLong = value;
    }

    @XmlElement(name = "ReadoutPatternShort")
    protected String readoutPatternShort;

    public String getReadoutPatternShort() {
        return readoutPatternShort;
    }

    public void setReadoutPatternShort(String value) {
        this.readoutPatternShort = value;
    }

    @XmlElement(name = "SubarrayLong")
    protected String subarrayLong;

    public String getSubarrayLong() {
        return subarrayLong;
    }

    public void setSubarrayLong(String value) {
        this.subarrayLong = value;
    }

    // SubarrayShort is last in propOrder, so it is the final child element written for this type.
    @XmlElement(name = "SubarrayShort")
    protected String subarrayShort;

    public String getSubarrayShort() {
        return subarrayShort;
    }

    public void setSubarrayShort(String value) {
        // A null value clears the field, and JAXB then leaves the SubarrayShort element out when
        // writing.
        this.subarrayShort = value;
    }
}
