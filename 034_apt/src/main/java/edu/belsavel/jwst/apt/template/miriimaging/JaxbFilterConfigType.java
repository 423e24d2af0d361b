package edu.belsavel.jwst.apt.template.miriimaging;

import edu.belsavel.jwst.apt.instrument.miri.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FilterConfigType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="FilterConfigType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT/Template/MiriImaging}Filter"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT/Template/MiriImaging}RequestedExposureTime"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT/Template/MiriImaging}ReadoutPattern"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT/Template/MiriImaging}Groups"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT/Template/MiriImaging}Integrations"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT/Template/MiriImaging}ActualExposureTime"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterConfigType", propOrder ={
        "filter",
        "requestedExposureTime",
        "readoutPattern",
        "groups",
        "integrations",
        "actualExposureTime"
})
public class JaxbFilterConfigType {

    @XmlElement(name = "Filter")
    protected JaxbFilterType filter;
    // Kept as text, so no number format or range is checked.
    @XmlElement(name = "RequestedExposureTime")
    protected String requestedExposureTime;
    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;
    // Boxed so an absent element reads as null, not zero.
    @XmlElement(name = "Groups")
    protected Integer groups;
    @XmlElement(name = "Integrations")
    protected Integer integrations;
    // Text, and not derived here from groups, integrations or readout pattern.
    @XmlElement(name = "ActualExposureTime")
    protected String actualExposureTime;

    /**
     * Default no-arg constructor
     */
    public JaxbFilterConfigType() {
        super();
    }

    /**
     * Gets the value of the filter property.
     *
     * @return
     *     possible object is
     *     {@link edu.belsavel.jwst.apt.instrument.miri.JaxbFilterType }
     */
    public JaxbFilterType getFilter() {
        return filter;
    }

    /**
     * Sets the value of the filter property.
     *
     * @param value
     *     allowed object is
     *     {@link edu.belsavel.jwst.apt.instrument.miri.JaxbFilterType }
     */
    public void setFilter(JaxbFilterType value) {
        this.filter = value;
    }

    /**
     * Gets the value of the requestedExposureTime property.
     *
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getRequestedExposureTime() {
        return requestedExposureTime;
    }

    /**
     * Sets the value of the requestedExposureTime property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setRequestedExposureTime(String value) {
        this.requestedExposureTime = value;
    }

    /**
     * Gets the value of the readoutPattern property.
     *
     * @return
     *     possible object is
     *     {@link edu.belsavel.jwst.apt.instrument.miri.JaxbReadoutPatternType }
     */
    public JaxbReadoutPatternType getReadoutPattern() {
        return readoutPattern;
    }

    /**
     * Sets the value of the readoutPattern property.
     *
     * @param value
     *     allowed object is
     *     {@link edu.belsavel.jwst.apt.instrument.miri.JaxbReadoutPatternType }
     */
    public void setReadoutPattern(JaxbReadoutPatternType value) {
        this.readoutPattern = value;
    }

    /**
     * Gets the value of the groups property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     */
    public Integer getGroups() {
        return groups;
    }

    /**
     * Sets the value of the groups property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     */
    public void setGroups(Integer value) {
        this.groups = value;
    }

    /**
     * Gets the value of the integrations property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     */
    public Integer getIntegrations() {
        return integrations;
    }

    /**
     * Sets the value of the integrations property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     */
    public void setIntegrations(Integer value) {
        this.integrations = value;
    }

    /**
     * Gets the value of the actualExposureTime property.
     *
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getActualExposureTime() {
        return actualExposureTime;
    }

    /**
     * Sets the value of the actualExposureTime property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setActualExposureTime(String value) {
        this.actualExposureTime = value;
    }

}
