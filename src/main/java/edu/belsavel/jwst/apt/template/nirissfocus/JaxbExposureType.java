package edu.belsavel.jwst.apt.template.nirissfocus;

import edu.belsavel.jwst.apt.instrument.niriss.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.niriss.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The NIRISS Exposure structure.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {
    "filter",
    "readoutPattern",
    "groups",
    "integrations",
    "etcId"
})
public class JaxbExposureType {

    // Filter and readout pattern come from the shared NIRISS instrument package, so a change to
    // those enums affects every template that uses them.
    @XmlElement(name = "Filter")
    protected JaxbFilterType filter;

    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;

    // Groups and Integrations are kept as raw text and never parsed, so a non-numeric or empty
    // value passes through unchanged.
    @XmlElement(name = "Groups")
    protected String groups;

    @XmlElement(name = "Integrations")
    protected String integrations;

    /**
     * The filter.
     *
     * @return
     *     possible object is
     *     {@link JaxbFilterType }
     *
     * @see JaxbFilterType
     */
    public JaxbFilterType getFilter() {
        // Returns null when the Filter element is absent; callers must handle that.
        return filter;
    }

    /**
     * @param value
     *     allowed object is
     *     {@link JaxbFilterType }
     *
     * @see JaxbFilterType
     */
    public void setFilter(JaxbFilterType value) {
        this.filter = value;
    }

    /**
     * The readout pattern.
     *
     * @return
     *     possible object is
     *     {@link JaxbReadoutPatternType }
     *
     * @see JaxbReadoutPatternType
     */
    public JaxbReadoutPatternType getReadoutPattern() {
        return readoutPattern;
    }

    /**
     * @param value
     *     allowed object is
     *     {@link JaxbReadoutPatternType }
     *
     * @see JaxbReadoutPatternType
     */
    public void setReadoutPattern(JaxbReadoutPatternType value) {
        this.readoutPattern = value;
    }

    /**
     * The number of groups per integration.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getGroups() {
        // Returns the text as read, or null when the element is missing; nothing here converts it
        // to a number.
        return groups;
    }

    /**
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setGroups(String value) {
        this.groups = value;
    }

    /**
     * The number of integrations in this exposure.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getIntegrations() {
        // Same as groups: raw text, null when absent, with no range check.
        return integrations;
    }

    /**
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setIntegrations(String value) {
        this.integrations = value;
    }

    @XmlElement(name = "EtcId")
    protected String etcId;

    public String getEtcId() {
        return etcId;
    }

    public void setEtcId(String value) {
        this.etcId = value;
    }
}
