/*
 * Describes one ConfigurationPointing entry: the MptGenerated flag, the exposure spec,
 * configuration and pointing names, two offsets, a nod pattern and the confirmation readout
 * settings. JAXB maps each field to one element in propOrder and omits fields that are null.
 */
package edu.belsavel.jwst.apt.template.nirspecmos;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the ConfigurationPointingType element of the proposal file (nirspecmos); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigurationPointingType", propOrder = {"mptGenerated", "exposureSpec", "configuration", "pointing", "dispersionOffset", "crossDispersionOffset", "nodPattern", "confirmationReadoutPattern", "confirmationGroups"})
public class JaxbConfigurationPointingType {

    // Null when the element is missing. Use Boolean.TRUE.equals on the getter result to treat a
    // missing value as false.
    @XmlElement(name = "MptGenerated")
    protected Boolean mptGenerated;
    // ExposureSpec, Configuration and Pointing are stored as text and not resolved to any object
    // here, so a name that matches nothing still round-trips.
    @XmlElement(name = "ExposureSpec")
    protected String exposureSpec;
    @XmlElement(name = "Configuration")
    protected String configuration;
    @XmlElement(name = "Pointing")
    protected String pointing;
    // The offsets are Double wrappers, so an absent element stays null instead of becoming 0.0.
    // Present text is parsed as a double, so "1.5" reads back as 1.5.
    @XmlElement(name = "DispersionOffset")
    protected Double dispersionOffset;
    @XmlElement(name = "CrossDispersionOffset")
    protected Double crossDispersionOffset;
    @XmlElement(name = "NodPattern")
    protected String nodPattern;
    @XmlElement(name = "ConfirmationReadoutPattern")
    protected String confirmationReadoutPattern;
    // Kept as a string, so it is written back exactly as read, with no numeric check.
    @XmlElement(name = "ConfirmationGroups")
    protected String confirmationGroups;

    public Boolean isMptGenerated() {
        return mptGenerated;
    }

    public void setMptGenerated(Boolean value) {
        this.mptGenerated = value;
    }

    public String getExposureSpec() {
        return exposureSpec;
    }

    public void setExposureSpec(String value) {
        this.exposureSpec = value;
    }

    public String getConfiguration() {
        return configuration;
    }

    public void setConfiguration(String value) {
        this.configuration = value;
    }

    public String getPointing() {
        return pointing;
    }

    public void setPointing(String value) {
        this.pointing = value;
    }

    // Unboxing a null offset into a double throws, so callers should test for null first.
    public Double getDispersionOffset() {
        return dispersionOffset;
    }

    public void setDispersionOffset(Double value) {
        this.dispersionOffset = value;
    }

    public Double getCrossDispersionOffset() {
        return crossDispersionOffset;
    }

    public void setCrossDispersionOffset(Double value) {
        this.crossDispersionOffset = value;
    }

    public String getNodPattern() {
        return nodPattern;
    }

    public void setNodPattern(String value) {
        this.nodPattern = value;
    }

    public String getConfirmationReadoutPattern() {
        return confirmationReadoutPattern;
    }

    public void setConfirmationReadoutPattern(String value) {
        this.confirmationReadoutPattern = value;
    }

    public String getConfirmationGroups() {
        return confirmationGroups;
    }

    public void setConfirmationGroups(String value) {
        this.confirmationGroups = value;
    }

}
