package edu.belsavel.jwst.apt.template.mirilrs;

import edu.belsavel.jwst.apt.instrument.miri.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbReadoutPatternType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbSubarrayType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means the XML element names come only from the annotations on the fields, not from
 * the accessor names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"acqTargetID","acqFilter","subarray", "readoutPattern", "groups", "integrations", "actualExposureTime", "ditherType", "numberOfSpectralSteps", "spectralStepOffset", "numberOfSpatialSteps", "spatialStepOffset",
    "acqReadoutPattern",
    "acqGroups",
    "acqEtcId",
    "optionalVerificationImage",
    "exposures",
    "etcId",
    "verificationFilter",
    "verificationReadoutPattern",
    "verificationGroups",
    "verificationIntegrations"
})
@XmlRootElement(name = "MiriLRS")
public class JaxbMiriLRS {

    @XmlElement(name = "AcqTargetID")
    protected String acqTargetID;

    @XmlElement(name = "AcqFilter")
    protected JaxbFilterType acqFilter;

    @XmlElement(name = "Subarray")
    protected JaxbSubarrayType subarray;

    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;

    // Groups, integrations, exposure time and step values are all held as strings, so parsing and
    // range checks are left to the code that reads them.
    @XmlElement(name = "Groups")
    protected String groups;

    @XmlElement(name = "Integrations")
    protected String integrations;

    @XmlElement(name = "ActualExposureTime")
    protected String actualExposureTime;
    
    // Unmarshalling a DitherType that is not one of the enum constants leaves this field null; the
    // failure is not raised here.
    @XmlElement(name = "DitherType")
    protected JaxbMiriLrsDitherType ditherType;

    // The step count and offset fields are written even when ditherType is NONE, provided they are
    // non-null.
    @XmlElement(name = "NumberOfSpectralSteps")
    protected String numberOfSpectralSteps;
    
    @XmlElement(name = "SpectralStepOffset")
    protected String spectralStepOffset;

    @XmlElement(name = "NumberOfSpatialSteps")
    protected String numberOfSpatialSteps;
    
    @XmlElement(name = "SpatialStepOffset")
    protected String spatialStepOffset;
    
    /**
     * Gets the value of the acqTargetID property.
     * 
     */
    public String getAcqTargetID() {
        return acqTargetID;
    }

    /**
     * Sets the value of the acqTargetID property.
     * 
     */
    public void setAcqTargetID(String acqTargetID) {
        this.acqTargetID = acqTargetID;
    }
    
    /**
     * Gets the value of the acqFilter property.
     * 
     */
    public JaxbFilterType getAcqFilter() {
        return acqFilter;
    }

    /**
     * Sets the value of the acqFilter property.
     * 
     */
    public void setAcqFilter(JaxbFilterType acqFilter) {
        this.acqFilter = acqFilter;
    }
    
    /**
     * Gets the value of the subarray property.
     * 
     */
    public JaxbSubarrayType getSubarray() {
        return subarray;
    }

    /**
     * Sets the value of the subarray property.
     * 
     */
    public void setSubarray(JaxbSubarrayType subarray) {
        this.subarray = subarray;
    }
    
    /**
     * Gets the value of the readoutPattern property.
     * 
     */
    public String getReadoutPattern() {
        return readoutPattern;
    }

    /**
     * Sets the value of the readoutPattern property.
     * 
     */
    public void setReadoutPattern(String readoutPattern) {
        this.readoutPattern = readoutPattern;
    }

    /**
     * Gets the value of the groups property.
     * 
     */
    public String getGroups() {
        return groups;
    }

    /**
     * Sets the value of the groups property.
     * 
     */
    public void setGroups(String groups) {
        this.groups = groups;
    }

    /**
     * Gets the value of the integrations property.
     * 
     */
    public String getIntegrations() {
        return integrations;
    }

    /**
     * Sets the value of the integrations property.
     * 
     */
    public void setIntegrations(String integrations) {
        this.integrations = integrations;
    }

    /**
     * Gets the value of the actualExposureTime property.
     * 
     */
    public String getActualExposureTime() {
        return actualExposureTime;
    }

    /**
     * Sets the value of the actualExposureTime property.
     * 
     */
    public void setActualExposureTime(String actualExposureTime) {
        this.actualExposureTime = actualExposureTime;
    }
    
    /**
     * Gets the value of the ditherType property.
     * 
     */
    public JaxbMiriLrsDitherType getDitherType() {
        return ditherType;
    }

    /**
     * Sets the value of the ditherType property.
     * 
     */
    public void setDitherType(JaxbMiriLrsDitherType ditherType) {
        this.ditherType = ditherType;
    }

    /**
     * Gets the value of the numberOfSpectralSteps property.
     * 
     */
    public String getNumberOfSpectralSteps() {
        return numberOfSpectralSteps;
    }

    /**
     * Sets the value of the numberOfSpectralSteps property.
     * 
     */
    public void setNumberOfSpectralSteps(String numberOfSpectralSteps) {
        this.numberOfSpectralSteps = numberOfSpectralSteps;
    }
    
    /**
     * Gets the value of the spectralStepOffset property.
     * 
     */
    public String getSpectralStepOffset() {
        return spectralStepOffset;
    }

    /**
     * Sets the value of the spectralStepOffset property.
     * 
     */
    public void setSpectralStepOffset(String spectralStepOffset) {
        this.spectralStepOffset = spectralStepOffset;
    }

    /**
     * Gets the value of the numberOfSpatialSteps property.
     * 
     */
    public String getNumberOfSpatialSteps() {
        return numberOfSpatialSteps;
    }

    /**
     * Sets the value of the numberOfSpatialSteps property.
     * 
     */
    public void setNumberOfSpatialSteps(String numberOfSpatialSteps) {
        this.numberOfSpatialSteps = numberOfSpatialSteps;
    }
    
    /**
     * Gets the value of the spatialStepOffset property.
     * 
     */
    public String getSpatialStepOffset() {
        return spatialStepOffset;
    }

    /**
     * Sets the value of the spatialStepOffset property.
     * 
     */
    public void setSpatialStepOffset(String spatialStepOffset) {
        this.spatialStepOffset = spatialStepOffset;
    }


    @XmlElement(name = "AcqReadoutPattern")
    protected String acqReadoutPattern;

    public String getAcqReadoutPattern() {
        return acqReadoutPattern;
    }

    public void setAcqReadoutPattern(String value) {
        this.acqReadoutPattern = value;
    }

    @XmlElement(name = "AcqGroups")
    protected String acqGroups;

    public String getAcqGroups() {
        return acqGroups;
    }

    public void setAcqGroups(String value) {
        this.acqGroups = value;
    }

    @XmlElement(name = "AcqEtcId")
    protected String acqEtcId;

    public String getAcqEtcId() {
        return acqEtcId;
    }

    public void setAcqEtcId(String value) {
        this.acqEtcId = value;
    }

    @XmlElement(name = "OptionalVerificationImage")
    protected String optionalVerificationImage;

    public String getOptionalVerificationImage() {
        return optionalVerificationImage;
    }

    public void setOptionalVerificationImage(String value) {
        this.optionalVerificationImage = value;
    }

    @XmlElement(name = "Exposures")
    protected String exposures;

    public String getExposures() {
        return exposures;
    }

    public void setExposures(String value) {
        this.exposures = value;
    }

    @XmlElement(name = "EtcId")
    protected String etcId;

    public String getEtcId() {
        return etcId;
    }

    public void setEtcId(String value) {
        this.etcId = value;
    }

    @XmlElement(name = "VerificationFilter")
    protected String verificationFilter;

    public String getVerificationFilter() {
        return verificationFilter;
    }

    public void setVerificationFilter(String value) {
        this.verificationFilter = value;
    }

    @XmlElement(name = "VerificationReadoutPattern")
    protected String verificationReadoutPattern;

    public String getVerificationReadoutPattern() {
        return verificationReadoutPattern;
    }

    public void setVerificationReadoutPattern(String value) {
        this.verificationReadoutPattern = value;
    }

    @XmlElement(name = "VerificationGroups")
    protected String verificationGroups;

    public String getVerificationGroups() {
        return verificationGroups;
    }

    public void setVerificationGroups(String value) {
        this.verificationGroups = value;
    }

    @XmlElement(name = "VerificationIntegrations")
    protected String verificationIntegrations;

    public String getVerificationIntegrations() {
        return verificationIntegrations;
    }

    public void setVerificationIntegrations(String value) {
        this.verificationIntegrations = value;
    }
}
