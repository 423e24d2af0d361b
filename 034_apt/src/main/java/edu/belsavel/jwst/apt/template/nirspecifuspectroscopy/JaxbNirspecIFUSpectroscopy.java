package edu.belsavel.jwst.apt.template.nirspecifuspectroscopy;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReadoutPatternType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReferenceStarsType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "acqTargetID",
    "acqTargetFilter",
    "acqReadoutPattern",
    "msaAcquisitionConfigFile",
    "referenceStars",
    "exposures"
})
@XmlRootElement(name = "NirspecIFUSpectroscopy")
public class JaxbNirspecIFUSpectroscopy {

    // Elements bind in propOrder sequence: AcqTargetID, AcqTargetFilter, AcqReadoutPattern,
    // MsaAcquisitionConfigFile, ReferenceStars, Exposures. Any missing element leaves its field
    // null.
    @XmlElement(name = "AcqTargetID")
    protected String acqTargetID;
    @XmlElement(name = "AcqTargetFilter")
    protected JaxbFilterType acqTargetFilter;
    @XmlElement(name = "AcqReadoutPattern")
    protected JaxbReadoutPatternType acqReadoutPattern;
    // This is a plain string. Nothing here checks that the file exists or that the path is well
    // formed.
    @XmlElement(name = "MsaAcquisitionConfigFile")
    protected String msaAcquisitionConfigFile;
    @XmlElement(name = "ReferenceStars")
    protected JaxbReferenceStarsType referenceStars;
    // The wrapper may be null. Only the list inside JaxbExposuresType is created lazily; this
    // field is not.
    @XmlElement(name = "Exposures")
    protected JaxbExposuresType exposures;

    /**
     * Gets the value of the acqTargetID property.
     *
     * @return possible object is
     *         {@link String }
     *
     */
    public String getAcqTargetID() {
        return acqTargetID;
    }

    /**
     * Sets the value of the acqTargetID property.
     *
     * @param value allowed object is
     *              {@link String }
     *
     */
    public void setAcqTargetID(String value) {
        this.acqTargetID = value;
    }

    /**
     * Gets the value of the acqTargetFilter property.
     *
     * @return possible object is
     *         {@link JaxbFilterType }
     *
     */
    public JaxbFilterType getAcqTargetFilter() {
        return acqTargetFilter;
    }

    /**
     * Sets the value of the acqTargetFilter property.
     *
     * @param value allowed object is
     *              {@link JaxbFilterType }
     *
     */
    public void setAcqTargetFilter(JaxbFilterType value) {
        this.acqTargetFilter = value;
    }

    /**
     * Gets the value of the acqReadoutPattern property.
     *
     * @return possible object is
     *         {@link JaxbReadoutPatternType }
     *
     */
    public JaxbReadoutPatternType getAcqReadoutPattern() {
        return acqReadoutPattern;
    }

    /**
     * Sets the value of the acqReadoutPattern property.
     *
     * @param value allowed object is
     *              {@link JaxbReadoutPatternType }
     *
     */
    public void setAcqReadoutPattern(JaxbReadoutPatternType value) {
        this.acqReadoutPattern = value;
    }

    /**
     * Gets the value of the msaAcquisitionConfigFile property.
     *
     * @return possible object is
     *         {@link String }
     *
     */
    public String getMsaAcquisitionConfigFile() {
        return msaAcquisitionConfigFile;
    }

    /**
     * Sets the value of the msaAcquisitionConfigFile property.
     *
     * @param value allowed object is
     *              {@link String }
     *
     */
    public void setMsaAcquisitionConfigFile(String value) {
        this.msaAcquisitionConfigFile = value;
    }

    /**
     * Gets the value of the referenceStars property.
     *
     * @return possible object is
     *         {@link edu.belsavel.jwst.apt.instrument.nirspec.JaxbReferenceStarsType }
     *
     */
    public JaxbReferenceStarsType getReferenceStars() {
        return referenceStars;
    }

    /**
     * Sets the value of the referenceStars property.
     *
     * @param value allowed object is
     *              {@link edu.belsavel.jwst.apt.instrument.nirspec.JaxbReferenceStarsType }
     *
     */
    public void setReferenceStars(JaxbReferenceStarsType value) {
        this.referenceStars = value;
    }

    /**
     * Gets the value of the exposures property.
     *
     * @return possible object is
     *         {@link JaxbExposuresType }
     *
     */
    public JaxbExposuresType getExposures() {
        // Callers must null-check before calling getExposure on the result.
        return exposures;
    }

    /**
     * Sets the value of the exposures property.
     *
     * @param value allowed object is
     *              {@link JaxbExposuresType }
     *
     */
    public void setExposures(JaxbExposuresType value) {
        this.exposures = value;
    }

}
