/*
 * JAXB binding for the pure-parallel exposure of MIRI WFSS: mode, filter, disperser, readout
 * pattern, groups, integrations and an ETC identifier, written in that order. Every value is kept
 * as text, so numbers and identifiers are neither parsed nor checked here. JAXB accesses the
 * fields directly, and a missing element leaves null.
 */
package edu.belsavel.jwst.apt.template.miriwfss;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the PureParallelExposureType element of the proposal file (miriwfss); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PureParallelExposureType", propOrder = {"mode", "filter", "disperser", "readoutPattern", "groups", "integrations", "etcId"})
public class JaxbPureParallelExposureType {

    // The mode is free text; no enumeration restricts it in this class.
    @XmlElement(name = "Mode")
    protected String mode;
    @XmlElement(name = "Filter")
    protected String filter;
    @XmlElement(name = "Disperser")
    protected String disperser;
    // The readout pattern is stored as given; this class does no lookup or validation on it.
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    // Groups and integrations are counts kept as strings, so a blank or non-numeric value passes
    // through unchanged.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    // The ETC identifier is stored as text and never resolved by this class.
    @XmlElement(name = "EtcId")
    protected String etcId;

    // Plain accessors: setting null removes the element from the next marshalled output.
    public String getMode() {
        return mode;
    }

    public void setMode(String value) {
        this.mode = value;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String value) {
        this.filter = value;
    }

    public String getDisperser() {
        return disperser;
    }

    public void setDisperser(String value) {
        this.disperser = value;
    }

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

    public String getEtcId() {
        return etcId;
    }

    public void setEtcId(String value) {
        this.etcId = value;
    }

}
