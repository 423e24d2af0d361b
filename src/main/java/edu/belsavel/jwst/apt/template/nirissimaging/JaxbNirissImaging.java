package edu.belsavel.jwst.apt.template.nirissimaging;

import edu.belsavel.jwst.apt.instrument.niriss.JaxbSubarrayType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The NIRISS Imaging Template.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "subarray",
    "exposureList",
    "dither"
})
@XmlRootElement(name = "NirissImaging")
public class JaxbNirissImaging {

    @XmlElement(name = "Subarray")
    protected JaxbSubarrayType subarray;

    // Null when the ExposureList element is absent; it is not created lazily, unlike the list
    // inside it.
    @XmlElement(name = "ExposureList")
    protected JaxbExposureListType exposureList;

    /**
     * Gets the value of the subarray property.
     *
     * @return
     *     possible object is
     *     {@link JaxbSubarrayType }
     *
     * @see JaxbSubarrayType
     *
     */
    public JaxbSubarrayType getSubarray() {
        // Returns null when no Subarray element was given.
        return subarray;
    }

    /**
     * Sets the value of the subarray property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbSubarrayType }
     *
     * @see JaxbSubarrayType
     *
     */
    public void setSubarray(JaxbSubarrayType value) {
        this.subarray = value;
    }

    /**
     * Gets the value of the exposureList property.
     *
     * @return
     *     possible object is
     *     {@link JaxbExposureListType }
     *
     * @see JaxbExposureListType
     *
     */
    public JaxbExposureListType getExposureList() {
        return exposureList;
    }

    /**
     * Sets the value of the exposureList property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbExposureListType }
     *
     * @see JaxbExposureListType
     *
     */
    public void setExposureList(JaxbExposureListType value) {
        this.exposureList = value;
    }

    @XmlElement(name = "Dither")
    protected edu.belsavel.jwst.apt.template.nirissimaging.JaxbNirissImagingDither dither;

    public edu.belsavel.jwst.apt.template.nirissimaging.JaxbNirissImagingDither getDither() {
        return dither;
    }

    public void setDither(edu.belsavel.jwst.apt.template.nirissimaging.JaxbNirissImagingDither value) {
        this.dither = value;
    }
}
