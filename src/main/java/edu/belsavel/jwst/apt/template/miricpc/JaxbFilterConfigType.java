/*
 * Carries one filter configuration as thirteen optional values, twelve kept as raw text and one as
 * a nested JaxbSubarrayType. JAXB binds the fields directly and the accessors only store and
 * return them unchanged, so nothing here parses, checks or derives one value from another.
 */
package edu.belsavel.jwst.apt.template.miricpc;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the FilterConfigType element of the proposal file (miricpc); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterConfigType", propOrder = {"exposures", "etcId", "etcIdLong", "etcIdShort", "readoutPatternLong", "readoutPatternShort", "subarrayLong", "subarrayShort", "subarray", "readoutPattern", "filter", "groups", "integrations"})
public class JaxbFilterConfigType {

    // Every field must appear in propOrder and every propOrder name must match a field; otherwise
    // JAXB rejects the class when its context is built.
    @XmlElement(name = "Exposures")
    protected String exposures;
    @XmlElement(name = "EtcId")
    protected String etcId;
    // EtcIdLong and EtcIdShort are separate elements with no link to EtcId, so setting one leaves
    // the others as they were.
    @XmlElement(name = "EtcIdLong")
    protected String etcIdLong;
    @XmlElement(name = "EtcIdShort")
    protected String etcIdShort;
    @XmlElement(name = "ReadoutPatternLong")
    protected String readoutPatternLong;
    @XmlElement(name = "ReadoutPatternShort")
    protected String readoutPatternShort;
    // SubarrayLong and SubarrayShort are text, unlike Subarray below, whose content is bound
    // through JaxbSubarrayType's own mapping.
    @XmlElement(name = "SubarrayLong")
    protected String subarrayLong;
    @XmlElement(name = "SubarrayShort")
    protected String subarrayShort;
    @XmlElement(name = "Subarray")
    protected edu.belsavel.jwst.apt.instrument.miri.JaxbSubarrayType subarray;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    @XmlElement(name = "Filter")
    protected String filter;
    // Groups and Integrations are text, so a value such as "abc" is kept as given; no numeric
    // range or format is checked here.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;

    // Each getter returns its field as stored, or null when the element was absent and no setter
    // has run.
    public String getExposures() {
        return exposures;
    }

    public void setExposures(String value) {
        this.exposures = value;
    }

    public String getEtcId() {
        return etcId;
    }

    public void setEtcId(String value) {
        this.etcId = value;
    }

    public String getEtcIdLong() {
        return etcIdLong;
    }

    public void setEtcIdLong(String value) {
        this.etcIdLong = value;
    }

    public String getEtcIdShort() {
        return etcIdShort;
    }

    public void setEtcIdShort(String value) {
        this.etcIdShort = value;
    }

    public String getReadoutPatternLong() {
        return readoutPatternLong;
    }

    public void setReadoutPatternLong(String value) {
        this.readoutPatternLong = value;
    }

    public String getReadoutPatternShort() {
        return readoutPatternShort;
    }

    public void setReadoutPatternShort(String value) {
        this.readoutPatternShort = value;
    }

    public String getSubarrayLong() {
        return subarrayLong;
    }

    public void setSubarrayLong(String value) {
        this.subarrayLong = value;
    }

    public String getSubarrayShort() {
        return subarrayShort;
    }

    public void setSubarrayShort(String value) {
        this.subarrayShort = value;
    }

    public edu.belsavel.jwst.apt.instrument.miri.JaxbSubarrayType getSubarray() {
        return subarray;
    }

    // Stores the given JaxbSubarrayType object itself, so later changes to that object show up
    // when this bean is written.
    public void setSubarray(edu.belsavel.jwst.apt.instrument.miri.JaxbSubarrayType value) {
        this.subarray = value;
    }

    public String getReadoutPattern() {
        return readoutPattern;
    }

    public void setReadoutPattern(String value) {
        this.readoutPattern = value;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String value) {
        this.filter = value;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String value) {
        this.groups = value;
    }

    // Integrations is last in propOrder, so it is the final child element written.
    public String getIntegrations() {
        return integrations;
    }

    public void setIntegrations(String value) {
        this.integrations = value;
    }

}
