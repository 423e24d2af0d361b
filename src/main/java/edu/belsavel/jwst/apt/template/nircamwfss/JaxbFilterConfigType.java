/*
 * Binds a FilterConfigType element whose filters are plain strings and whose readout pattern uses
 * the NIRCam readout pattern type. JAXB accesses the fields directly and writes LongFilter first,
 * ahead of ShortFilter, then the readout pattern, the counts and EtcId.
 */
package edu.belsavel.jwst.apt.template.nircamwfss;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the FilterConfigType element of the proposal file (nircamwfss); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterConfigType", propOrder = {"longFilter", "shortFilter", "readoutPattern", "groups", "integrations", "etcId"})
public class JaxbFilterConfigType {

    // LongFilter leads propOrder, and that listing alone puts it first in the output; the order in
    // which fields are declared has no effect.
    @XmlElement(name = "LongFilter")
    protected String longFilter;
    @XmlElement(name = "ShortFilter")
    protected String shortFilter;
    // This is the only non-String field, and an absent ReadoutPattern element leaves it null.
    @XmlElement(name = "ReadoutPattern")
    protected edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType readoutPattern;
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "EtcId")
    protected String etcId;

    // Getters return each field as stored, which is null for any element missing from the input.
    public String getLongFilter() {
        return longFilter;
    }

    public void setLongFilter(String value) {
        this.longFilter = value;
    }

    public String getShortFilter() {
        return shortFilter;
    }

    public void setShortFilter(String value) {
        this.shortFilter = value;
    }

    public edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType getReadoutPattern() {
        return readoutPattern;
    }

    public void setReadoutPattern(edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType value) {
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

    public String getEtcId() {
        return etcId;
    }

    public void setEtcId(String value) {
        this.etcId = value;
    }

}
