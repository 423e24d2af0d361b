package edu.belsavel.jwst.apt.template.wfscglobalalignment;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for NirCamType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="NirCamType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Filter" type="{http://www.belsavel.edu/JWST/APT/Instrument/NIRCam}FilterType"/>
 *         &lt;element name="Groups" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Integrations" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ActualExposureTime" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NirCamType", propOrder = {
        "filter",
        "groups",
        "integrations",
        "actualExposureTime",
    "etcId",
    "shortFilter",
    "longFilter",
    "readoutPattern"
})
public class JaxbNirCamType {

    // The names in propOrder must match these field names. The count and time values are kept as
    // strings and passed through unparsed.
    @XmlElement(name = "Filter")
    protected JaxbFilterType filter;
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "ActualExposureTime")
    protected String actualExposureTime;

    /**
     * Gets the value of the filter property.
     *
     * @return possible object is
     * {@link JaxbFilterType }
     */
    public JaxbFilterType getFilter() {
        // May be null when Filter is missing and validation is off.
        return filter;
    }

    /**
     * Sets the value of the filter property.
     *
     * @param value allowed object is
     *              {@link JaxbFilterType }
     */
    public void setFilter(JaxbFilterType value) {
        this.filter = value;
    }

    /**
     * Gets the value of the groups property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getGroups() {
        // Raw text, not checked as a number.
        return groups;
    }

    /**
     * Sets the value of the groups property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setGroups(String value) {
        this.groups = value;
    }

    /**
     * Gets the value of the integrations property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getIntegrations() {
        // Raw text, not checked as a number.
        return integrations;
    }

    /**
     * Sets the value of the integrations property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setIntegrations(String value) {
        this.integrations = value;
    }

    /**
     * Gets the value of the actualExposureTime property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getActualExposureTime() {
        // Raw text; the caller must parse it.
        return actualExposureTime;
    }

    /**
     * Sets the value of the actualExposureTime property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setActualExposureTime(String value) {
        this.actualExposureTime = value;
    }


    @XmlElement(name = "EtcId")
    protected String etcId;

    public String getEtcId() {
        return etcId;
    }

    public void setEtcId(String value) {
        this.etcId = value;
    }

    @XmlElement(name = "ShortFilter")
    protected String shortFilter;

    public String getShortFilter() {
        return shortFilter;
    }

    public void setShortFilter(String value) {
        this.shortFilter = value;
    }

    @XmlElement(name = "LongFilter")
    protected String longFilter;

    public String getLongFilter() {
        return longFilter;
    }

    public void setLongFilter(String value) {
        this.longFilter = value;
    }

    @XmlElement(name = "ReadoutPattern")
    protected edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType readoutPattern;

    public edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType getReadoutPattern() {
        return readoutPattern;
    }

    public void setReadoutPattern(edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType value) {
        this.readoutPattern = value;
    }
}
