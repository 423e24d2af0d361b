package edu.belsavel.jwst.apt.template.nirspecmos;

import java.util.List;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbPointingVerificationImageType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReadoutPatternType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReferenceStarsType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbTaMethodType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

// JAXB class containing the data for a NIRSpec MOS template
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "taMethod",
    "irImageAvailable",
    "acqTargetID",
    "acqTargetFilter",
    "acqReadoutPattern",
    "acqMsaAcquisitionConfigFile",
    "referenceStars",
    "pointingVerificationImage",
    "optionalConfirmationImage",
    "confirmationReadoutPattern",
    "confirmationGroups",
    "msaAcquisitionConfigFile",
    "exposures",
    "hffReadoutMode",
    "acqEtcId",
    "ditherType",
    "aperture",
    "plan",
    "plans",
    "aperturePA",
    "theta",
    "primaryCandidateSet",
    "fillerCandidateSet",
    "spectralOffsetMap",
    "spectralOffsetThreshold",
    "acqSubarray",
    "configurationPointings",
    "mptGenerated",
    "configuration",
    "gratingFilters",
    "msaSlitlet"
})
@XmlRootElement(name = "NirspecMOS")
public class JaxbNirspecMOS {

    // All thirteen elements must appear in propOrder order; renaming a field without updating
    // propOrder makes JAXB context creation fail.
    @XmlElement(name = "TaMethod")
    protected JaxbTaMethodType taMethod;
    // Flag kept as raw text rather than a boolean, so any string, including one other than true or
    // false, is accepted.
    @XmlElement(name = "IRImageAvailable")
    protected String irImageAvailable;
    @XmlElement(name = "AcqTargetID")
    protected String acqTargetID;
    @XmlElement(name = "AcqTargetFilter")
    protected JaxbFilterType acqTargetFilter;
    @XmlElement(name = "AcqReadoutPattern")
    protected String acqReadoutPattern;
    // This field is distinct from msaAcquisitionConfigFile below; the two map to different
    // elements and are not kept in sync.
    @XmlElement(name = "AcqMsaAcquisitionConfigFile")
    protected String acqMsaAcquisitionConfigFile;
    @XmlElement(name = "ReferenceStars")
    protected JaxbReferenceStarsType referenceStars;
    @XmlElement(name = "PointingVerificationImage")
    protected JaxbPointingVerificationImageType pointingVerificationImage;
    // Also raw text; nothing here ties it to the confirmation readout and groups fields that
    // follow.
    @XmlElement(name = "OptionalConfirmationImage")
    protected String optionalConfirmationImage;
    @XmlElement(name = "ConfirmationReadoutPattern")
    protected JaxbReadoutPatternType confirmationReadoutPattern;
    // Stored as text, with no numeric check.
    @XmlElement(name = "ConfirmationGroups")
    protected String confirmationGroups;
    @XmlElement(name = "MsaAcquisitionConfigFile")
    protected String msaAcquisitionConfigFile;
    // Wrapper object for the list of exposures; null means no Exposures element was present.
    @XmlElement(name = "Exposures")
    protected JaxbExposuresType exposures;

    /**
     * Gets the value of the taMethod property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbTaMethodType }
     */
    public JaxbTaMethodType getTaMethod() {
        return taMethod;
    }

    /**
     * Sets the value of the taMethod property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbTaMethodType }
     */
    public void setTaMethod(JaxbTaMethodType value) {
        this.taMethod = value;
    }

    /**
     * Gets the value of the irImageAvailable property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getIRImageAvailable() {
        // The accessor name uses IR in capitals while the field uses ir; JAXB binds by field name,
        // so this mismatch does not matter here.
        return irImageAvailable;
    }

    /**
     * Sets the value of the irImageAvailable property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setIRImageAvailable(String value) {
        this.irImageAvailable = value;
    }

    /**
     * Gets the value of the acqTargetID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getAcqTargetID() {
        return acqTargetID;
    }

    /**
     * Sets the value of the acqTargetID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setAcqTargetID(String value) {
        this.acqTargetID = value;
    }

    /**
     * Gets the value of the acqTargetFilter property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbFilterType }
     */
    public JaxbFilterType getAcqTargetFilter() {
        return acqTargetFilter;
    }

    /**
     * Sets the value of the acqTargetFilter property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbFilterType }
     */
    public void setAcqTargetFilter(JaxbFilterType value) {
        this.acqTargetFilter = value;
    }

    /**
     * Gets the value of the acqReadoutPattern property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbReadoutPatternType }
     */
    public String getAcqReadoutPattern() {
        return acqReadoutPattern;
    }

    /**
     * Sets the value of the acqReadoutPattern property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbReadoutPatternType }
     */
    public void setAcqReadoutPattern(String value) {
        this.acqReadoutPattern = value;
    }

    /**
     * Gets the value of the acqMsaAcquisitionConfigFile property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getAcqMsaAcquisitionConfigFile() {
        return acqMsaAcquisitionConfigFile;
    }

    /**
     * Sets the value of the acqMsaAcquisitionConfigFile property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setAcqMsaAcquisitionConfigFile(String value) {
        // Stored independently of msaAcquisitionConfigFile; setting one does not change the other.
        this.acqMsaAcquisitionConfigFile = value;
    }


    /**
     * Gets the value of the referenceStars property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbReferenceStarsType }
     */
    public JaxbReferenceStarsType getReferenceStars() {
        return referenceStars;
    }

    /**
     * Sets the value of the referenceStars property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbReferenceStarsType }
     */
    public void setReferenceStars(JaxbReferenceStarsType value) {
        // Holds the caller's object by reference, so the caller's later changes show up here.
        this.referenceStars = value;
    }


    /**
     * Gets the value of the pointingVerificationImage property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbPointingVerificationImageType }
     */
    public JaxbPointingVerificationImageType getPointingVerificationImage() {
        return pointingVerificationImage;
    }

    /**
     * Sets the value of the pointingVerificationImage property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbPointingVerificationImageType }
     */
    public void setPointingVerificationImage(JaxbPointingVerificationImageType value) {
        this.pointingVerificationImage = value;
    }

    /**
     * Gets the value of the optionalConfirmationImage property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getOptionalConfirmationImage() {
        return optionalConfirmationImage;
    }

    /**
     * Sets the value of the optionalConfirmationImage property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setOptionalConfirmationImage(String value) {
        // Any string is accepted as is.
        this.optionalConfirmationImage = value;
    }

    /**
     * Gets the value of the confirmationReadoutPattern property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbReadoutPatternType }
     */
    public JaxbReadoutPatternType getConfirmationReadoutPattern() {
        return confirmationReadoutPattern;
    }

    /**
     * Sets the value of the confirmationReadoutPattern property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbReadoutPatternType }
     */
    public void setConfirmationReadoutPattern(JaxbReadoutPatternType value) {
        this.confirmationReadoutPattern = value;
    }


    /**
     * Gets the value of the confirmationGroups property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getConfirmationGroups() {
        return confirmationGroups;
    }

    /**
     * Sets the value of the confirmationGroups property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setConfirmationGroups(String value) {
        // Any text is accepted; parsing is left to the caller.
        this.confirmationGroups = value;
    }
    
    /**
     * Gets the value of the msaAcquisitionConfigFile property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getMsaAcquisitionConfigFile() {
        return msaAcquisitionConfigFile;
    }

    /**
     * Sets the value of the msaAcquisitionConfigFile property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setMsaAcquisitionConfigFile(String value) {
        // Stored independently of acqMsaAcquisitionConfigFile.
        this.msaAcquisitionConfigFile = value;
    }
    
    /**
     * Gets the value of the exposures property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbExposuresType }
     */
    public JaxbExposuresType getExposures() {
        return exposures;
    }

    /**
     * Sets the value of the exposures property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbExposuresType }
     */
    public void setExposures(JaxbExposuresType value) {
        // Replaces the whole exposures wrapper; passing null drops the Exposures element from the
        // output.
        this.exposures = value;
    }


    @XmlElement(name = "HffReadoutMode")
    protected Boolean hffReadoutMode;

    public Boolean isHffReadoutMode() {
        return hffReadoutMode;
    }

    public void setHffReadoutMode(Boolean value) {
        this.hffReadoutMode = value;
    }

    @XmlElement(name = "AcqEtcId")
    protected String acqEtcId;

    public String getAcqEtcId() {
        return acqEtcId;
    }

    public void setAcqEtcId(String value) {
        this.acqEtcId = value;
    }

    @XmlElement(name = "DitherType")
    protected String ditherType;

    public String getDitherType() {
        return ditherType;
    }

    public void setDitherType(String value) {
        this.ditherType = value;
    }

    @XmlElement(name = "Aperture")
    protected String aperture;

    public String getAperture() {
        return aperture;
    }

    public void setAperture(String value) {
        this.aperture = value;
    }

    @XmlElement(name = "Plan")
    protected String plan;

    public String getPlan() {
        return plan;
    }

    public void setPlan(String value) {
        this.plan = value;
    }

    @XmlElement(name = "Plans")
    protected String plans;

    public String getPlans() {
        return plans;
    }

    public void setPlans(String value) {
        this.plans = value;
    }

    @XmlElement(name = "AperturePA")
    protected String aperturePA;

    public String getAperturePA() {
        return aperturePA;
    }

    public void setAperturePA(String value) {
        this.aperturePA = value;
    }

    @XmlElement(name = "Theta")
    protected String theta;

    public String getTheta() {
        return theta;
    }

    public void setTheta(String value) {
        this.theta = value;
    }

    @XmlElement(name = "PrimaryCandidateSet")
    protected String primaryCandidateSet;

    public String getPrimaryCandidateSet() {
        return primaryCandidateSet;
    }

    public void setPrimaryCandidateSet(String value) {
        this.primaryCandidateSet = value;
    }

    @XmlElement(name = "FillerCandidateSet")
    protected String fillerCandidateSet;

    public String getFillerCandidateSet() {
        return fillerCandidateSet;
    }

    public void setFillerCandidateSet(String value) {
        this.fillerCandidateSet = value;
    }

    @XmlElement(name = "SpectralOffsetMap")
    protected String spectralOffsetMap;

    public String getSpectralOffsetMap() {
        return spectralOffsetMap;
    }

    public void setSpectralOffsetMap(String value) {
        this.spectralOffsetMap = value;
    }

    @XmlElement(name = "SpectralOffsetThreshold")
    protected Double spectralOffsetThreshold;

    public Double getSpectralOffsetThreshold() {
        return spectralOffsetThreshold;
    }

    public void setSpectralOffsetThreshold(Double value) {
        this.spectralOffsetThreshold = value;
    }

    @XmlElement(name = "AcqSubarray")
    protected edu.belsavel.jwst.apt.instrument.nirspec.JaxbSubarrayType acqSubarray;

    public edu.belsavel.jwst.apt.instrument.nirspec.JaxbSubarrayType getAcqSubarray() {
        return acqSubarray;
    }

    public void setAcqSubarray(edu.belsavel.jwst.apt.instrument.nirspec.JaxbSubarrayType value) {
        this.acqSubarray = value;
    }

    @XmlElement(name = "ConfigurationPointings")
    protected edu.belsavel.jwst.apt.template.nirspecmos.JaxbConfigurationPointingsType configurationPointings;

    public edu.belsavel.jwst.apt.template.nirspecmos.JaxbConfigurationPointingsType getConfigurationPointings() {
        return configurationPointings;
    }

    public void setConfigurationPointings(edu.belsavel.jwst.apt.template.nirspecmos.JaxbConfigurationPointingsType value) {
        this.configurationPointings = value;
    }

    @XmlElement(name = "MptGenerated")
    protected Boolean mptGenerated;

    public Boolean isMptGenerated() {
        return mptGenerated;
    }

    public void setMptGenerated(Boolean value) {
        this.mptGenerated = value;
    }

    @XmlElement(name = "Configuration")
    protected List<edu.belsavel.jwst.apt.instrument.nirspec.JaxbConfigurationType> configuration;

    public List<edu.belsavel.jwst.apt.instrument.nirspec.JaxbConfigurationType> getConfiguration() {
        if (configuration == null) {
            configuration = new java.util.ArrayList<>();
        }
        return configuration;
    }

    @XmlElement(name = "GratingFilters")
    protected List<String> gratingFilters;

    public List<String> getGratingFilters() {
        if (gratingFilters == null) {
            gratingFilters = new java.util.ArrayList<>();
        }
        return gratingFilters;
    }

    @XmlElement(name = "MsaSlitlet")
    protected String msaSlitlet;

    public String getMsaSlitlet() {
        return msaSlitlet;
    }

    public void setMsaSlitlet(String value) {
        this.msaSlitlet = value;
    }
}
