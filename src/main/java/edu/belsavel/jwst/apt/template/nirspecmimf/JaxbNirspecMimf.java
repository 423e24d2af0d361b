package edu.belsavel.jwst.apt.template.nirspecmimf;

import java.util.List;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbMimfSearchType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

// JAXB class containing the data for a NIRSpec MIMF template
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "msaAcquisitionConfigFile",
    "targetID",
    "filter",
    "readoutPattern",
    "groups",
    "integrations",
    "mimfSearch",
    "etcId",
    "configuration"
})
@XmlRootElement(name = "NirspecMimf")
public class JaxbNirspecMimf {

    // Field access means JAXB uses these fields, not the accessors; the element order comes from
    // propOrder above.
    @XmlElement(name = "MsaAcquisitionConfigFile")
    protected String msaAcquisitionConfigFile;
    // The target is referred to by ID string only; no lookup or check is done here.
    @XmlElement(name = "TargetID")
    protected String targetID;
    // Filter reuses the shared NIRSpec instrument type, so changes to that type affect every
    // template that uses it.
    @XmlElement(name = "Filter")
    protected JaxbFilterType filter;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    // Groups and Integrations are strings, so values like "0" or "abc" survive unmarshalling
    // unchanged.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    // Listed last in propOrder, so MimfSearch must come last in the XML.
    @XmlElement(name = "MimfSearch")
    protected JaxbMimfSearchType mimfSearch;
    
    /**
     * Gets the value of the msaAcquisitionConfigFile property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getMsaAcquisitionConfigFile() {
        // Returns null when the element was absent.
        return msaAcquisitionConfigFile;
    }

    /**
     * Sets the value of the msaAcquisitionConfigFile property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setMsaAcquisitionConfigFile(String value) {
        this.msaAcquisitionConfigFile = value;
    }

    /**
     * Gets the value of the targetID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getTargetID() {
        return targetID;
    }

    /**
     * Sets the value of the targetID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setTargetID(String value) {
        // Stored as given, with no trimming or validation.
        this.targetID = value;
    }

    /**
     * Gets the value of the filter property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbFilterType }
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
     */
    public void setFilter(JaxbFilterType value) {
        // Passing null leaves out the Filter element when marshalling.
        this.filter = value;
    }

    /**
     * Gets the value of the readoutPattern property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbReadoutPatternType }
     */
    public String getReadoutPattern() {
        return readoutPattern;
    }

    /**
     * Sets the value of the readoutPattern property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbReadoutPatternType }
     */
    public void setReadoutPattern(String value) {
        this.readoutPattern = value;
    }

    /**
     * Gets the value of the groups property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getGroups() {
        return groups;
    }

    /**
     * Sets the value of the groups property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setGroups(String value) {
        // Any text is accepted; callers that need a number must parse it and handle failure.
        this.groups = value;
    }

    /**
     * Gets the value of the integrations property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getIntegrations() {
        return integrations;
    }

    /**
     * Sets the value of the integrations property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setIntegrations(String value) {
        // Any text is accepted, as with groups.
        this.integrations = value;
    }

    /**
     * Gets the value of the mimfSearch property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbMimfSearchType }
     */
    public JaxbMimfSearchType getMimfSearch() {
        return mimfSearch;
    }

    /**
     * Sets the value of the mimfSearch property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbMimfSearchType }
     */
    public void setMimfSearch(JaxbMimfSearchType value) {
        // Stores the given object by reference.
        this.mimfSearch = value;
    }


    @XmlElement(name = "EtcId")
    protected String etcId;

    public String getEtcId() {
        return etcId;
    }

    public void setEtcId(String value) {
        this.etcId = value;
    }

    @XmlElement(name = "Configuration")
    protected List<edu.belsavel.jwst.apt.instrument.nirspec.JaxbConfigurationType> configuration;

    public List<edu.belsavel.jwst.apt.instrument.nirspec.JaxbConfigurationType> getConfiguration() {
        if (configuration == null) {
            configuration = new java.util.ArrayList<>();
        }
        return configuration;
    }
}
