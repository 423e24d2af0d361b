package edu.belsavel.jwst.apt.instrument.nirspec;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for PointingVerificationImageType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 *
 * <pre>
 * &lt;complexType name="PointingVerificationImageType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Filter" type="{http://www.belsavel.edu/JWST/APT/Instrument/Nirspec}FilterType" minOccurs="0"/>
 *         &lt;element name="ReadoutPattern" type="{http://www.belsavel.edu/JWST/APT/Instrument/Nirspec}ReadoutPatternType" minOccurs="0"/>
 *         &lt;element name="Groups" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Integrations" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="MsaAcquisitionConfigFile" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PointingVerificationImageType", propOrder = {
    "filter",
    "readoutPattern",
    "groups",
    "integrations",
    "msaAcquisitionConfigFile",
    "etcId"
})
public class JaxbPointingVerificationImageType {

    // All five elements are optional, so any getter may return null when the element was absent
    // from the XML.
    @XmlElement(name = "Filter")
    protected JaxbFilterType filter;
    // Both enum fields resolve to the nirspec package types, not the niriss ones with the same
    // simple names.
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    // Groups and Integrations are kept as raw strings with no numeric parsing or range check here.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    // Stored as given; no existence or format check happens on this path.
    @XmlElement(name = "MsaAcquisitionConfigFile")
    protected String msaAcquisitionConfigFile;

    /**
     * Gets the value of the filter property.
     *
     * @return
     *     possible object is
     *     {@link JaxbFilterType }
     *
     */
    public JaxbFilterType getFilter() {
        // Null means the Filter element was absent.
        return filter;
    }

    /**
     * Sets the value of the filter property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbFilterType }
     *
     */
    public void setFilter(JaxbFilterType value) {
        // Passing null drops the Filter element on marshalling.
        this.filter = value;
    }

    /**
     * Gets the value of the readoutPattern property.
     *
     * @return
     *     possible object is
     *     {@link JaxbReadoutPatternType }
     *
     */
    public String getReadoutPattern() {
        // Null when ReadoutPattern was not present.
        return readoutPattern;
    }

    /**
     * Sets the value of the readoutPattern property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbReadoutPatternType }
     *
     */
    public void setReadoutPattern(String value) {
        // Null omits the element.
        this.readoutPattern = value;
    }

    /**
     * Gets the value of the groups property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getGroups() {
        // Returned unparsed, so a non-numeric value passes through.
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
        // Accepts any text; validation, if any, happens elsewhere.
        this.groups = value;
    }

    /**
     * Gets the value of the integrations property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getIntegrations() {
        // Unparsed string, and null when absent.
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
        // Accepts any text or null.
        this.integrations = value;
    }

    /**
     * Gets the value of the msaAcquisitionConfigFile property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMsaAcquisitionConfigFile() {
        // Null when the element was absent.
        return msaAcquisitionConfigFile;
    }

    /**
     * Sets the value of the msaAcquisitionConfigFile property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMsaAcquisitionConfigFile(String value) {
        // Null omits the element from output.
        this.msaAcquisitionConfigFile = value;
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
