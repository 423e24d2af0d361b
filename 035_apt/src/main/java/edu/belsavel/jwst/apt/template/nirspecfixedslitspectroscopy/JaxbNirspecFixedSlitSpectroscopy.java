package edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReadoutPatternType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReferenceStarsType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbSlitType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbSubarrayType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Anonymous type bound to the NirspecFixedSlitSpectroscopy root element; propOrder sets the
 * element order written on marshalling, and renaming a field without updating it breaks the JAXB
 * context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "acqTargetID",
        "acqTargetFilter",
        "acqReadoutPattern",
        "msaAcquisitionConfigFile",
        "referenceStars",
        "slit",
        "subarray",
        "primaryPositions",
        "subpixelPattern",
        "fillWavelengthGap",
        "exposures"
})
@XmlRootElement(name = "NirspecFixedSlitSpectroscopy")
public class JaxbNirspecFixedSlitSpectroscopy {

    @XmlElement(name = "AcqTargetID")
    protected String acqTargetID;
    @XmlElement(name = "AcqTargetFilter")
    protected JaxbFilterType acqTargetFilter;
    @XmlElement(name = "AcqReadoutPattern")
    protected JaxbReadoutPatternType acqReadoutPattern;
    @XmlElement(name = "MsaAcquisitionConfigFile")
    protected String msaAcquisitionConfigFile;
    @XmlElement(name = "ReferenceStars")
    protected JaxbReferenceStarsType referenceStars;
    @XmlElement(name = "Slit")
    protected JaxbSlitType slit;
    @XmlElement(name = "Subarray")
    protected JaxbSubarrayType subarray;
    @XmlElement(name = "PrimaryPositions")
    protected JaxbPrimaryPositionsType primaryPositions;
    @XmlElement(name = "SubpixelPattern")
    protected JaxbSubpixelPatternType subpixelPattern;
    @XmlElement(name = "FillWavelengthGap")
    protected String fillWavelengthGap;
    @XmlElement(name = "Exposures")
    protected JaxbExposuresType exposures;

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

    public String getMsaAcquisitionConfigFile() {
        return msaAcquisitionConfigFile;
    }

    public void setMsaAcquisitionConfigFile(String value) {
        this.msaAcquisitionConfigFile = value;
    }

    public JaxbReferenceStarsType getReferenceStars() {
        return referenceStars;
    }

    public void setReferenceStars(JaxbReferenceStarsType value) {
        this.referenceStars = value;
    }

    public JaxbSlitType getSlit() {
        return slit;
    }

    public void setSlit(JaxbSlitType value) {
        this.slit = value;
    }

    public JaxbSubarrayType getSubarray() {
        return subarray;
    }

    public void setSubarray(JaxbSubarrayType value) {
        this.subarray = value;
    }

    public JaxbPrimaryPositionsType getPrimaryPositions() {
        return primaryPositions;
    }

    public void setPrimaryPositions(JaxbPrimaryPositionsType value) {
        this.primaryPositions = value;
    }

    public JaxbSubpixelPatternType getSubpixelPattern() {
        return subpixelPattern;
    }

    public void setSubpixelPattern(JaxbSubpixelPatternType value) {
        this.subpixelPattern = value;
    }

    public String getFillWavelengthGap() {
        return fillWavelengthGap;
    }

    public void setFillWavelengthGap(String value) {
        this.fillWavelengthGap = value;
    }

    public JaxbExposuresType getExposures() {
        return exposures;
    }

    public void setExposures(JaxbExposuresType value) {
        this.exposures = value;
    }

}
