package edu.belsavel.jwst.apt.template.miricoron;

import edu.belsavel.jwst.apt.instrument.miri.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbMaskType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for FilterConfigType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterConfigType", propOrder = {
    "mask",
    "filter",
    "readoutPattern",
    "groups",
    "integrations",
    "actualExposureTime",
    "exposures",
    "etcId",
    "subarray"
})
public class JaxbFilterConfigType {

    // This class has no XmlRootElement, so it appears only nested inside another element, never as
    // a document root.
    @XmlElement(name = "Mask")
    protected JaxbMaskType mask;
    @XmlElement(name = "Filter")
    protected JaxbFilterType filter;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    // Groups, Integrations and ActualExposureTime are Strings, and no arithmetic ties them
    // together in this class.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    // The stored value is whatever text was read or set. Nothing in this class computes it.
    @XmlElement(name = "ActualExposureTime")
    protected String actualExposureTime;

    /**
     * Gets the value of the mask property.
     *
     * @return possible object is
     * {@link JaxbMaskType }
     *
     */
    public JaxbMaskType getMask() {
        return mask;
    }

    /**
     * Sets the value of the mask property.
     *
     * @param value allowed object is
     * {@link JaxbMaskType }
     *
     */
    public void setMask(JaxbMaskType value) {
        this.mask = value;
    }

    /**
     * Gets the value of the filter property.
     *
     * @return possible object is
     * {@link JaxbFilterType }
     *
     */
    public JaxbFilterType getFilter() {
        return filter;
    }

    /**
     * Sets the value of the filter property.
     *
     * @param value allowed object is
     * {@link JaxbFilterType }
     *
     */
    public void setFilter(JaxbFilterType value) {
        this.filter = value;
    }

    /**
     * Gets the value of the readoutPattern property.
     *
     * @return possible object is
     * {@link JaxbReadoutPatternType }
     *
     */
    public String getReadoutPattern() {
        return readoutPattern;
    }

    /**
     * Sets the value of the readoutPattern property.
     *
     * @param value allowed object is
     * {@link JaxbReadoutPatternType }
     *
     */
    public void setReadoutPattern(String value) {
        this.readoutPattern = value;
    }

    /**
     * Gets the value of the groups property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getGroups() {
        return groups;
    }

    /**
     * Sets the value of the groups property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setGroups(String value) {
        this.groups = value;
    }

    /**
     * Gets the value of the integrations property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getIntegrations() {
        return integrations;
    }

    /**
     * Sets the value of the integrations property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setIntegrations(String value) {
        this.integrations = value;
    }

    /**
     * Gets the value of the actualExposureTime property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getActualExposureTime() {
        return actualExposureTime;
    }

    /**
     * Sets the value of the actualExposureTime property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setActualExposureTime(String value) {
        this.actualExposureTime = value;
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

    @XmlElement(name = "Subarray")
    protected edu.belsavel.jwst.apt.instrument.miri.JaxbSubarrayType subarray;

    public edu.belsavel.jwst.apt.instrument.miri.JaxbSubarrayType getSubarray() {
        return subarray;
    }

    public void setSubarray(edu.belsavel.jwst.apt.instrument.miri.JaxbSubarrayType value) {
        this.subarray = value;
    }
}
