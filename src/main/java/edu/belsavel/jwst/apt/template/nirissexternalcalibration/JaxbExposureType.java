/*
 * Holds one exposure's eight settings as plain strings, bound to the ExposureType XML element
 * through JAXB field access. Unmarshalling fills the fields directly and marshalling reads them
 * back without calling the accessors, which exist only for Java callers. An element that is absent
 * leaves its field null, and a null field is left out of the output.
 */
package edu.belsavel.jwst.apt.template.nirissexternalcalibration;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the ExposureType element of the proposal file (nirissexternalcalibration); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {"subarray", "apertureOverride", "pupilWheel", "filterWheel", "readoutPattern", "groups", "integrations", "etcId"})
public class JaxbExposureType {

    // propOrder names fields, not elements, so renaming a field means updating that list as well,
    // or JAXB rejects the class when it builds its context.
    @XmlElement(name = "Subarray")
    protected String subarray;
    @XmlElement(name = "ApertureOverride")
    protected String apertureOverride;
    @XmlElement(name = "PupilWheel")
    protected String pupilWheel;
    @XmlElement(name = "FilterWheel")
    protected String filterWheel;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "EtcId")
    protected String etcId;

    public String getSubarray() {
        return subarray;
    }

    public void setSubarray(String value) {
        this.subarray = value;
    }

    public String getApertureOverride() {
        return apertureOverride;
    }

    public void setApertureOverride(String value) {
        this.apertureOverride = value;
    }

    public String getPupilWheel() {
        return pupilWheel;
    }

    public void setPupilWheel(String value) {
        this.pupilWheel = value;
    }

    public String getFilterWheel() {
        return filterWheel;
    }

    public void setFilterWheel(String value) {
        this.filterWheel = value;
    }

    // Readout pattern is plain text here, so any value binds and nothing checks it against a known
    // set of patterns.
    public String getReadoutPattern() {
        return readoutPattern;
    }

    public void setReadoutPattern(String value) {
        this.readoutPattern = value;
    }

    // Groups and Integrations arrive as text, so a caller must parse them and handle null, empty
    // or non-numeric values.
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
