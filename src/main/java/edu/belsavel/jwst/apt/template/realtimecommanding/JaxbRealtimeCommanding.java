package edu.belsavel.jwst.apt.template.realtimecommanding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="RealtimeDuration" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="HandoffWindowDuration" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="InitialSetupDuration" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="CleanupDuration" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "realtimeDuration",
        "handoffWindowDuration",
        "initialSetupDuration",
        "cleanupDuration",
    "apertureOverride",
    "scienceInstrument"
})
@XmlRootElement(name = "RealtimeCommanding")
public class JaxbRealtimeCommanding {

    // With field access, JAXB binds these fields directly, so renaming a field breaks the
    // propOrder list above. All four elements are optional, so each may be null after
    // unmarshalling.
    @XmlElement(name = "RealtimeDuration")
    protected String realtimeDuration;
    @XmlElement(name = "HandoffWindowDuration")
    protected String handoffWindowDuration;
    @XmlElement(name = "InitialSetupDuration")
    protected String initialSetupDuration;
    @XmlElement(name = "CleanupDuration")
    protected String cleanupDuration;

    /**
     * Gets the value of the realtimeDuration property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getRealtimeDuration() {
        // Null when the element was absent; the string is passed through unparsed, so no duration
        // format is checked here.
        return realtimeDuration;
    }

    /**
     * Sets the value of the realtimeDuration property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setRealtimeDuration(String value) {
        // Null removes the element from marshalled output.
        this.realtimeDuration = value;
    }

    /**
     * Gets the value of the handoffWindowDuration property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getHandoffWindowDuration() {
        // Null when absent; any text is accepted as is.
        return handoffWindowDuration;
    }

    /**
     * Sets the value of the handoffWindowDuration property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setHandoffWindowDuration(String value) {
        this.handoffWindowDuration = value;
    }

    /**
     * Gets the value of the initialSetupDuration property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getInitialSetupDuration() {
        // Null when absent; no format check is made.
        return initialSetupDuration;
    }

    /**
     * Sets the value of the initialSetupDuration property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setInitialSetupDuration(String value) {
        this.initialSetupDuration = value;
    }

    /**
     * Gets the value of the cleanupDuration property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getCleanupDuration() {
        // Null when absent; unparsed text.
        return cleanupDuration;
    }

    /**
     * Sets the value of the cleanupDuration property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setCleanupDuration(String value) {
        // Null removes the element from output.
        this.cleanupDuration = value;
    }


    @XmlElement(name = "ApertureOverride")
    protected String apertureOverride;

    public String getApertureOverride() {
        return apertureOverride;
    }

    public void setApertureOverride(String value) {
        this.apertureOverride = value;
    }

    @XmlElement(name = "ScienceInstrument")
    protected String scienceInstrument;

    public String getScienceInstrument() {
        return scienceInstrument;
    }

    public void setScienceInstrument(String value) {
        this.scienceInstrument = value;
    }
}
