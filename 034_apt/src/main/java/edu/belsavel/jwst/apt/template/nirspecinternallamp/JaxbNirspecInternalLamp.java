package edu.belsavel.jwst.apt.template.nirspecinternallamp;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "operatingMode",
    "msaConfigFile",
    "exposures",
    "readoutPattern",
    "groups",
    "integrations",
    "lamp",
    "grating"
})
@XmlRootElement(name = "NirspecInternalLamp")
public class JaxbNirspecInternalLamp {

    // The first three entries of propOrder are OperatingMode, MsaConfigFile and Exposures; the
    // fields bind in that sequence.
    @XmlElement(name = "OperatingMode")
    protected JaxbOperatingMode operatingMode;
    @XmlElement(name = "MsaConfigFile")
    protected String msaConfigFile;
    // Here Exposures is a bare Integer count, unlike the IFU template, where Exposures is a list
    // wrapper.
    @XmlElement(name = "Exposures")
    protected Integer exposures;
    // The order continues with ReadoutPattern, Groups, Integrations, Lamp and Grating.
    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;
    // The Integer counts are null when their element is absent. Unboxing one without a check
    // throws NullPointerException, and no range is checked here.
    @XmlElement(name = "Groups")
    protected Integer groups;
    @XmlElement(name = "Integrations")
    protected Integer integrations;
    // JaxbLamp.fromValue rejects unknown text, but JAXB itself may leave this null for an
    // unmatched value.
    @XmlElement(name = "Lamp")
    protected JaxbLamp lamp;
    @XmlElement(name = "Grating")
    protected JaxbGratingType grating;

    /**
     * Gets the value of the operatingMode property.
     *
     * @return possible object is
     *         {@link JaxbOperatingMode }
     *
     */
    public JaxbOperatingMode getOperatingMode() {
        return operatingMode;
    }

    /**
     * Sets the value of the operatingMode property.
     *
     * @param value allowed object is
     *              {@link JaxbOperatingMode }
     *
     */
    public void setOperatingMode(JaxbOperatingMode value) {
        this.operatingMode = value;
    }

    /**
     * Gets the value of the msaConfigFile property.
     *
     * @return possible object is
     *         {@link String }
     *
     */
    public String getMsaConfigFile() {
        return msaConfigFile;
    }

    /**
     * Sets the value of the msaConfigFile property.
     *
     * @param value allowed object is
     *              {@link String }
     *
     */
    public void setMsaConfigFile(String value) {
        this.msaConfigFile = value;
    }

    /**
     * Gets the value of the exposures property.
     *
     * @return possible object is
     *         {@link Integer }
     *
     */
    public Integer getExposures() {
        return exposures;
    }

    /**
     * Sets the value of the exposures property.
     *
     * @param value allowed object is
     *              {@link Integer }
     *
     */
    public void setExposures(Integer value) {
        this.exposures = value;
    }

    /**
     * Gets the value of the readoutPattern property.
     *
     * @return possible object is
     *         {@link edu.belsavel.jwst.apt.instrument.nirspec.JaxbReadoutPatternType }
     *
     */
    public JaxbReadoutPatternType getReadoutPattern() {
        return readoutPattern;
    }

    /**
     * Sets the value of the readoutPattern property.
     *
     * @param value allowed object is
     *              {@link edu.belsavel.jwst.apt.instrument.nirspec.JaxbReadoutPatternType }
     *
     */
    public void setReadoutPattern(JaxbReadoutPatternType value) {
        this.readoutPattern = value;
    }

    /**
     * Gets the value of the groups property.
     *
     * @return possible object is
     *         {@link Integer }
     *
     */
    public Integer getGroups() {
        return groups;
    }

    /**
     * Sets the value of the groups property.
     *
     * @param value allowed object is
     *              {@link Integer }
     *
     */
    public void setGroups(Integer value) {
        this.groups = value;
    }

    /**
     * Gets the value of the integrations property.
     *
     * @return possible object is
     *         {@link Integer }
     *
     */
    public Integer getIntegrations() {
        return integrations;
    }

    /**
     * Sets the value of the integrations property.
     *
     * @param value allowed object is
     *              {@link Integer }
     *
     */
    public void setIntegrations(Integer value) {
        this.integrations = value;
    }

    /**
     * Gets the value of the lamp property.
     *
     * @return possible object is
     *         {@link JaxbLamp }
     *
     */
    public JaxbLamp getLamp() {
        return lamp;
    }

    /**
     * Sets the value of the lamp property.
     *
     * @param value allowed object is
     *              {@link JaxbLamp }
     *
     */
    public void setLamp(JaxbLamp value) {
        this.lamp = value;
    }

    /**
     * Gets the value of the grating property.
     *
     * @return possible object is
     *         {@link edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType }
     *
     */
    public JaxbGratingType getGrating() {
        return grating;
    }

    /**
     * Sets the value of the grating property.
     *
     * @param value allowed object is
     *              {@link edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType }
     *
     */
    public void setGrating(JaxbGratingType value) {
        this.grating = value;
    }

}
