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
 * The empty type name makes this an anonymous type bound only to the root element below; the XML
 * children must appear in propOrder order.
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
        "exposures"
})
@XmlRootElement(name = "NirspecFixedSlitSpectroscopy")
public class JaxbNirspecFixedSlitSpectroscopy {

    // Every child element is optional; unmarshalling leaves absent ones null and marshalling omits
    // null ones.
    @XmlElement(name = "AcqTargetID")
    protected String acqTargetID;
    @XmlElement(name = "AcqTargetFilter")
    protected JaxbFilterType acqTargetFilter;
    @XmlElement(name = "AcqReadoutPattern")
    protected JaxbReadoutPatternType acqReadoutPattern;
    // Stored as a plain string; nothing here checks that the path exists.
    @XmlElement(name = "MsaAcquisitionConfigFile")
    protected String msaAcquisitionConfigFile;
    @XmlElement(name = "ReferenceStars")
    protected JaxbReferenceStarsType referenceStars;
    @XmlElement(name = "Slit")
    protected JaxbSlitType slit;
    @XmlElement(name = "Subarray")
    protected JaxbSubarrayType subarray;
    // Unlike the list inside it, this wrapper is not created lazily, so getExposures returns null
    // when the element is absent.
    @XmlElement(name = "Exposures")
    protected JaxbExposuresType exposures;

    /**
     * The ID of the target used for acquisition exposures.
     *
     */
    public String getAcqTargetID() {
        return acqTargetID;
    }

    /**
     * The ID of the target used for acquisition exposures.
     *
     */
    public void setAcqTargetID(String value) {
        this.acqTargetID = value;
    }

    /**
     * The instrument filter used for acquisition exposures.
     *
     */
    public JaxbFilterType getAcqTargetFilter() {
        return acqTargetFilter;
    }

    /**
     * The instrument filter used for acquisition exposures.
     *
     */
    public void setAcqTargetFilter(JaxbFilterType value) {
        this.acqTargetFilter = value;
    }

    /**
     * Identifies the ReadoutPattern used for acquisition exposures.
     *
     */
    public JaxbReadoutPatternType getAcqReadoutPattern() {
        return acqReadoutPattern;
    }

    /**
     * Identifies the ReadoutPattern used for acquisition exposures.
     *
     */
    public void setAcqReadoutPattern(JaxbReadoutPatternType value) {
        this.acqReadoutPattern = value;
    }

    /**
     * The path and file name of the MSA configuration file used for acquisition.
     *
     */
    public String getMsaAcquisitionConfigFile() {
        return msaAcquisitionConfigFile;
    }

    /**
     * The path and file name of the MSA configuration file used for acquisition.
     *
     */
    public void setMsaAcquisitionConfigFile(String value) {
        this.msaAcquisitionConfigFile = value;
    }

    /**
     * ReferenceStars is a list of reference stars for TA acquisition exposures.
     *
     */
    public JaxbReferenceStarsType getReferenceStars() {
        return referenceStars;
    }

    /**
     * ReferenceStars is a list of reference stars for TA acquisition exposures.
     *
     */
    public void setReferenceStars(JaxbReferenceStarsType value) {
        this.referenceStars = value;
    }

    /**
     * The FS aperture slit to be used for acquisition and science exposures.
     *
     */
    public JaxbSlitType getSlit() {
        return slit;
    }

    /**
     * The FS aperture slit to be used for acquisition and science exposures.
     *
     */
    public void setSlit(JaxbSlitType value) {
        this.slit = value;
    }

    /**
     * The subarray used for science exposures.
     *
     */
    public JaxbSubarrayType getSubarray() {
        return subarray;
    }

    /**
     * The subarray used for science exposures.
     *
     */
    public void setSubarray(JaxbSubarrayType value) {
        this.subarray = value;
    }

    /**
     * List of all NIRSpec Exposure configurations and associated exposure parameter values.
     *
     */
    public JaxbExposuresType getExposures() {
        // Callers must null-check before calling getExposure on the result.
        return exposures;
    }

    /**
     * List of all NIRSpec Exposure configurations and associated exposure parameter values.
     *
     */
    public void setExposures(JaxbExposuresType value) {
        this.exposures = value;
    }

}
