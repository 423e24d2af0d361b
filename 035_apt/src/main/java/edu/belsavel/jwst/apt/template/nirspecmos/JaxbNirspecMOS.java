package edu.belsavel.jwst.apt.template.nirspecmos;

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
    "exposures"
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
    protected JaxbReadoutPatternType acqReadoutPattern;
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
    public JaxbReadoutPatternType getAcqReadoutPattern() {
        return acqReadoutPattern;
    }

    /**
     * Sets the value of the acqReadoutPattern property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbReadoutPatternType }
     */
    public void setAcqReadoutPattern(JaxbReadoutPatternType value) {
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

}
