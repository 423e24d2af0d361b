/*
 * Holds the settings of a NIRSpec focus template as a JAXB-bound object, read from and written to
 * the NirspecFocus element through its protected fields rather than its accessors. The getters and
 * setters only read and assign fields, leaving all validation to callers, and a null field
 * produces no element when marshalled. Configuration is the only repeating element and is exposed
 * as a lazily created, live list.
 */
package edu.belsavel.jwst.apt.template.nirspecfocus;

import java.util.List;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Anonymous type bound to the NirspecFocus root element; propOrder fixes element order and must
 * name every bound field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "msaAcquisitionConfigFile",
        "targetID",
        "filter",
        "readoutPattern",
        "groups",
        "integrations",
        "relativePositions",
    "etcId",
    "configuration"
})
@XmlRootElement(name = "NirspecFocus")
public class JaxbNirspecFocus {

    @XmlElement(name = "MsaAcquisitionConfigFile")
    protected String msaAcquisitionConfigFile;
    @XmlElement(name = "TargetID")
    protected String targetID;
    @XmlElement(name = "Filter")
    protected JaxbFilterType filter;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    // Groups and Integrations are held as text, so their counts are neither parsed nor
    // range-checked here. A caller reading "5" must convert it to the integer 5 and must deal with
    // non-numeric text itself.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    // A nested complex element that stays null when RelativePositions is absent from the input.
    @XmlElement(name = "RelativePositions")
    protected JaxbRelativePositions relativePositions;

    public String getMsaAcquisitionConfigFile() {
        return msaAcquisitionConfigFile;
    }

    public void setMsaAcquisitionConfigFile(String value) {
        this.msaAcquisitionConfigFile = value;
    }

    public String getTargetID() {
        return targetID;
    }

    public void setTargetID(String value) {
        this.targetID = value;
    }

    public JaxbFilterType getFilter() {
        return filter;
    }

    public void setFilter(JaxbFilterType value) {
        this.filter = value;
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

    public JaxbRelativePositions getRelativePositions() {
        return relativePositions;
    }

    public void setRelativePositions(JaxbRelativePositions value) {
        this.relativePositions = value;
    }


    // Placed after the other scalar fields, matching its position near the end of propOrder, so
    // EtcId is written after RelativePositions.
    @XmlElement(name = "EtcId")
    protected String etcId;

    public String getEtcId() {
        return etcId;
    }

    public void setEtcId(String value) {
        this.etcId = value;
    }

    // Each repeated Configuration element maps to one entry, in document order. Without a setter,
    // the contents change only through the list returned below.
    @XmlElement(name = "Configuration")
    protected List<edu.belsavel.jwst.apt.instrument.nirspec.JaxbConfigurationType> configuration;

    public List<edu.belsavel.jwst.apt.instrument.nirspec.JaxbConfigurationType> getConfiguration() {
        // Creates the list on first call so callers never get null. The same instance is returned
        // on every later call, so additions to it persist and are marshalled.
        if (configuration == null) {
            configuration = new java.util.ArrayList<>();
        }
        return configuration;
    }
}
