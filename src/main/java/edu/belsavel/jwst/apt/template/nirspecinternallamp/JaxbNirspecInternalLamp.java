package edu.belsavel.jwst.apt.template.nirspecinternallamp;

import java.util.List;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

// JAXB class containing the data for a NIRSpec Internal Lamp template
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "operatingMode",
    "msaConfigFile",
    "exposures",
    "readoutPattern",
    "groups",
    "integrations",
    "lamp",
    "grating",
    "exposureList",
    "configuration"
})
@XmlRootElement(name = "NirspecInternalLamp")
public class JaxbNirspecInternalLamp {
    
    // Field access means JAXB reads and writes these fields directly, bypassing the setters, so
    // any logic added to a setter will not run during unmarshalling.
    @XmlElement(name = "OperatingMode")
    protected JaxbOperatingMode operatingMode;
    // Element names are case-sensitive and must match the schema exactly; renaming the Java field
    // is harmless, but changing the name attribute breaks existing documents.
    @XmlElement(name = "MsaConfigFile")
    protected String msaConfigFile;
    // Exposures, Groups and Integrations are kept as raw text, so a non-numeric or empty value
    // unmarshals without error and must be checked by whoever reads it.
    @XmlElement(name = "Exposures")
    protected String exposures;
    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    // An absent Lamp element leaves this field null after unmarshalling; callers must handle null
    // for every element here.
    @XmlElement(name = "Lamp")
    protected JaxbLamp lamp;
    // Grating is written last because propOrder lists it last; adding a field means adding its
    // name to propOrder as well, or JAXB rejects the class.
    @XmlElement(name = "Grating")
    protected JaxbGratingType grating;

    /**
     * Gets the value of the operatingMode property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbOperatingMode }
     */
    public JaxbOperatingMode getOperatingMode() {
        // Returns the stored reference as is; null means the element was absent.
        return operatingMode;
    }

    /**
     * Sets the value of the operatingMode property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbOperatingMode }
     */
    public void setOperatingMode(JaxbOperatingMode value) {
        // Passing null removes the element from marshalled output instead of writing an empty one.
        this.operatingMode = value;
    }

    /**
     * Gets the value of the msaConfigFile property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getMsaConfigFile() {
        return msaConfigFile;
    }

    /**
     * Sets the value of the msaConfigFile property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setMsaConfigFile(String value) {
        // The file name is stored verbatim; nothing here checks that the file exists.
        this.msaConfigFile = value;
    }

    /**
     * Gets the value of the exposures property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getExposures() {
        return exposures;
    }

    /**
     * Sets the value of the exposures property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setExposures(String value) {
        // Any string is accepted, including one that does not parse as a number.
        this.exposures = value;
    }
    
    /**
     * Gets the value of the readoutPattern property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbReadoutPatternType }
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
     */
    public void setReadoutPattern(JaxbReadoutPatternType value) {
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
        // Stored as text so the value round-trips exactly as it appeared in the XML.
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
        // Stored as text; numeric validation happens elsewhere, if anywhere.
        this.integrations = value;
    }

    /**
     * Gets the value of the lamp property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbLamp }
     */
    public JaxbLamp getLamp() {
        return lamp;
    }

    /**
     * Sets the value of the lamp property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbLamp }
     */
    public void setLamp(JaxbLamp value) {
        // Holds the caller's object directly, so later changes to it show up in this template.
        this.lamp = value;
    }

    /**
     * Gets the value of the grating property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbGratingType }
     */
    public JaxbGratingType getGrating() {
        return grating;
    }

    /**
     * Sets the value of the grating property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbGratingType }
     */
    public void setGrating(JaxbGratingType value) {
        // Setting null drops the Grating element from the output.
        this.grating = value;
    }


    @XmlElement(name = "ExposureList")
    protected edu.belsavel.jwst.apt.template.nirspecinternallamp.JaxbExposureListType exposureList;

    public edu.belsavel.jwst.apt.template.nirspecinternallamp.JaxbExposureListType getExposureList() {
        return exposureList;
    }

    public void setExposureList(edu.belsavel.jwst.apt.template.nirspecinternallamp.JaxbExposureListType value) {
        this.exposureList = value;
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
