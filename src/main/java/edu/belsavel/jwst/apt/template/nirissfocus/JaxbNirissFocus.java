package edu.belsavel.jwst.apt.template.nirissfocus;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The NIRISS Focus Template.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "exposure",
    "useDefault",
    "relativePositionList"
})
@XmlRootElement(name = "NirissFocus")
public class JaxbNirissFocus {

    @XmlElement(name = "Exposure")
    protected JaxbExposureType exposure;

    // UseDefault is kept as free text, not a boolean, so any string survives a round trip.
    @XmlElement(name = "UseDefault")
    protected String useDefault;

    // The list wrapper is optional; null here means no RelativePositionList element, which differs
    // from an empty one.
    @XmlElement(name = "RelativePositionList")
    protected JaxbRelativePositionListType relativePositionList;

    /**
     * Gets the value of the exposure property.
     *
     * @return
     *     possible object is
     *     {@link JaxbExposureType }
     *
     * @see JaxbExposureType
     */
    public JaxbExposureType getExposure() {
        // Returns null when no Exposure element was present.
        return exposure;
    }

    /**
     * Sets the value of the exposure property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbExposureType }
     *
     * @see JaxbExposureType
     */
    public void setExposure(JaxbExposureType value) {
        this.exposure = value;
    }

    /**
     * Gets the value of the useDefault property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getUseDefault() {
        return useDefault;
    }

    /**
     * Sets the value of the useDefault property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setUseDefault(String value) {
        this.useDefault = value;
    }

    /**
     * Gets the value of the relativePositionList property.
     *
     * @return
     *     possible object is
     *     {@link JaxbRelativePositionListType }
     *
     * @see JaxbRelativePositionListType
     */
    public JaxbRelativePositionListType getRelativePositionList() {
        // Returns null, not an empty wrapper, when the element is missing; check before calling
        // getRelativePosition.
        return relativePositionList;
    }

    /**
     * Sets the value of the relativePositionList property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbRelativePositionListType }
     *
     * @see JaxbRelativePositionListType
     */
    public void setRelativePositionList(JaxbRelativePositionListType value) {
        this.relativePositionList = value;
    }
}
