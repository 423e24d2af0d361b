/*
 * Describes one anneal exposure as ten text child elements, which JAXB writes in exactly the
 * propOrder sequence from ReadoutPattern to Subarray. Every field is a String, including counts
 * such as Groups, Integrations and Exposures, so no numeric parsing, range check or default
 * happens here and values go out as they came in. Because access is by field, JAXB bypasses the
 * setters on both read and write, so a check added to a setter would not run during unmarshalling.
 */
package edu.belsavel.jwst.apt.template.nirspecmsaanneal;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the NirspecMSAAnnealExposure element of the proposal file (nirspecmsaanneal); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NirspecMSAAnnealExposure", propOrder = {"readoutPattern", "etcId", "grating", "lamp", "msaShutters", "exposures", "groups", "integrations", "operatingMode", "subarray"})
public class JaxbNirspecMSAAnnealExposure {

    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    // EtcId is a text reference; empty content reads as an empty string, while a missing element
    // leaves null.
    @XmlElement(name = "EtcId")
    protected String etcId;
    @XmlElement(name = "Grating")
    protected String grating;
    @XmlElement(name = "Lamp")
    protected String lamp;
    @XmlElement(name = "MsaShutters")
    protected String msaShutters;
    // Exposures, Groups and Integrations are kept as text; a caller needing numbers must parse
    // them and handle null when the element was absent.
    @XmlElement(name = "Exposures")
    protected String exposures;
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "OperatingMode")
    protected String operatingMode;
    // Subarray is last in propOrder; a new field must also be listed there, or JAXB rejects the
    // class when the context is built.
    @XmlElement(name = "Subarray")
    protected String subarray;

    public String getReadoutPattern() {
        return readoutPattern;
    }

    public void setReadoutPattern(String value) {
        this.readoutPattern = value;
    }

    public String getEtcId() {
        return etcId;
    }

    public void setEtcId(String value) {
        this.etcId = value;
    }

    public String getGrating() {
        return grating;
    }

    public void setGrating(String value) {
        this.grating = value;
    }

    public String getLamp() {
        return lamp;
    }

    public void setLamp(String value) {
        this.lamp = value;
    }

    public String getMsaShutters() {
        return msaShutters;
    }

    public void setMsaShutters(String value) {
        this.msaShutters = value;
    }

    public String getExposures() {
        return exposures;
    }

    public void setExposures(String value) {
        this.exposures = value;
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

    public String getOperatingMode() {
        return operatingMode;
    }

    public void setOperatingMode(String value) {
        this.operatingMode = value;
    }

    public String getSubarray() {
        return subarray;
    }

    public void setSubarray(String value) {
        this.subarray = value;
    }

}
