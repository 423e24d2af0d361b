package edu.belsavel.jwst.apt.template.nirissimaging;

import edu.belsavel.jwst.apt.instrument.niriss.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.niriss.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The NIRISS Exposure structure: a set of exposure parameters.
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

    // This is a separate class from the focus template's ExposureType, despite having the same XML
    // type name and fields.
    @XmlElement(name = "Filter")
    protected JaxbFilterType filter;

    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;

    @XmlElement(name = "Groups")
    protected String groups;

    @XmlElement(name = "Integrations")
    protected String integrations;

    /**
     * The filter used for this exposure.
     *
     * @return
     *     possible object is
     *     {@link JaxbFilterType }
     *
     * @see JaxbFilterType
     */
    public JaxbFilterType getFilter() {
        return filter;
    }

    /**
     * Sets the value of the filter property.
     *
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
     * The readout pattern used for this exposure.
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
     * Sets the value of the readoutPattern property.
     *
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
     * The number of groups per integration for this exposure.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getGroups() {
        // Raw text from the document, or null; it is never parsed or range-checked here.
        return groups;
    }

    /**
     * Sets the value of the groups property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setGroups(String value) {
        this.groups = value;
    }

    /**
     * The number of integrations for this exposure.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getIntegrations() {
        // Raw text, or null when absent; the caller must convert and validate it.
        return integrations;
    }

    /**
     * Sets the value of the integrations property.
     *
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
