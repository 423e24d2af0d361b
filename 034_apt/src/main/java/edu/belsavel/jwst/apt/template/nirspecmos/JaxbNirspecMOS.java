/*
 * Root element of the NirspecMOS template: JAXB maps each child element to a field, and propOrder
 * fixes the marshalled sequence, with acquisition settings first, then confirmation-image
 * settings, then the MSA configuration file and the exposure list. The filter and readout-pattern
 * types come from the shared nirspec instrument package, the same package the nested exposure type
 * draws on. Every field is a nullable wrapper or reference, and the accessors neither validate nor
 * default it.
 */
package edu.belsavel.jwst.apt.template.nirspecmos;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReadoutPatternType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReferenceStarsType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The empty XmlType name makes this an anonymous type, reachable only through the NirspecMOS root
 * element declared below.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "irImageAvailable",
    "acqTargetID",
    "acqTargetFilter",
    "acqReadoutPattern",
    "acqMsaAcquisitionConfigFile",
    "referenceStars",
    "optionalConfirmationImage",
    "confirmationReadoutPattern",
    "confirmationGroups",
    "msaAcquisitionConfigFile",
    "exposures"
})
@XmlRootElement(name = "NirspecMOS")
public class JaxbNirspecMOS {

    // The Boolean wrapper keeps three states: true, false, and null when the element was absent.
    @XmlElement(name = "IRImageAvailable")
    protected Boolean irImageAvailable;
    @XmlElement(name = "AcqTargetID")
    protected String acqTargetID;
    @XmlElement(name = "AcqTargetFilter")
    protected JaxbFilterType acqTargetFilter;
    @XmlElement(name = "AcqReadoutPattern")
    protected JaxbReadoutPatternType acqReadoutPattern;
    @XmlElement(name = "AcqMsaAcquisitionConfigFile")
    protected String acqMsaAcquisitionConfigFile;
    @XmlElement(name = "ReferenceStars")
    protected JaxbReferenceStarsType referenceStars;
    // Nothing here ties the confirmation fields that follow to this flag, so they can be set or
    // read whatever its value.
    @XmlElement(name = "OptionalConfirmationImage")
    protected Boolean optionalConfirmationImage;
    @XmlElement(name = "ConfirmationReadoutPattern")
    protected JaxbReadoutPatternType confirmationReadoutPattern;
    @XmlElement(name = "ConfirmationGroups")
    protected Integer confirmationGroups;
    // Separate from acqMsaAcquisitionConfigFile above; both are plain strings that may differ or
    // be null independently.
    @XmlElement(name = "MsaAcquisitionConfigFile")
    protected String msaAcquisitionConfigFile;
    // Wrapper for the Exposure list; it stays null until set or unmarshalled, so getExposures may
    // return null even though the inner list getter never does.
    @XmlElement(name = "Exposures")
    protected JaxbExposuresType exposures;

    // Returns the raw wrapper, so testing it directly in an if statement throws
    // NullPointerException when the element was missing.
    public Boolean isIRImageAvailable() {
        return irImageAvailable;
    }

    public void setIRImageAvailable(Boolean value) {
        this.irImageAvailable = value;
    }

    public String getAcqTargetID() {
        return acqTargetID;
    }

    public void setAcqTargetID(String value) {
        this.acqTargetID = value;
    }

    public JaxbFilterType getAcqTargetFilter() {
        return acqTargetFilter;
    }

    public void setAcqTargetFilter(JaxbFilterType value) {
        this.acqTargetFilter = value;
    }

    public JaxbReadoutPatternType getAcqReadoutPattern() {
        return acqReadoutPattern;
    }

    public void setAcqReadoutPattern(JaxbReadoutPatternType value) {
        this.acqReadoutPattern = value;
    }

    public String getAcqMsaAcquisitionConfigFile() {
        return acqMsaAcquisitionConfigFile;
    }

    public void setAcqMsaAcquisitionConfigFile(String value) {
        this.acqMsaAcquisitionConfigFile = value;
    }

    public JaxbReferenceStarsType getReferenceStars() {
        return referenceStars;
    }

    public void setReferenceStars(JaxbReferenceStarsType value) {
        this.referenceStars = value;
    }

    public Boolean isOptionalConfirmationImage() {
        return optionalConfirmationImage;
    }

    public void setOptionalConfirmationImage(Boolean value) {
        this.optionalConfirmationImage = value;
    }

    public JaxbReadoutPatternType getConfirmationReadoutPattern() {
        return confirmationReadoutPattern;
    }

    public void setConfirmationReadoutPattern(JaxbReadoutPatternType value) {
        this.confirmationReadoutPattern = value;
    }

    public Integer getConfirmationGroups() {
        return confirmationGroups;
    }

    public void setConfirmationGroups(Integer value) {
        this.confirmationGroups = value;
    }

    public String getMsaAcquisitionConfigFile() {
        return msaAcquisitionConfigFile;
    }

    public void setMsaAcquisitionConfigFile(String value) {
        this.msaAcquisitionConfigFile = value;
    }

    public JaxbExposuresType getExposures() {
        return exposures;
    }

    public void setExposures(JaxbExposuresType value) {
        this.exposures = value;
    }
}
