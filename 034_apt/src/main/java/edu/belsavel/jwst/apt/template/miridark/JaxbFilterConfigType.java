package edu.belsavel.jwst.apt.template.miridark;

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
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT/Template/MiriDark}ReadoutPattern"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT/Template/MiriDark}Groups"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT/Template/MiriDark}Integrations"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT/Template/MiriDark}Exposures"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT/Template/MiriDark}ActualExposureTime"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterConfigType", propOrder ={
        "readoutPattern",
        "groups",
        "integrations",
        "exposures",
        "actualExposureTime"
})
public class JaxbFilterConfigType {

    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;
    // Boxed so an absent element stays null instead of zero.
    @XmlElement(name = "Groups")
    protected Integer groups;
    @XmlElement(name = "Integrations")
    protected Integer integrations;
    // Null when Exposures is absent; this count exists only in this template's FilterConfigType.
    @XmlElement(name = "Exposures")
    protected Integer exposures;
    @XmlElement(name = "ActualExposureTime")
    protected String actualExposureTime;

    /**
     * Default no-arg constructor
     */
    public JaxbFilterConfigType() {
        super();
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
     * Gets the value of the exposures property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     */
    public Integer getExposures() {
        return exposures;
    }

    /**
     * Sets the value of the exposures property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     */
    public void setExposures(Integer value) {
        this.exposures = value;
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
