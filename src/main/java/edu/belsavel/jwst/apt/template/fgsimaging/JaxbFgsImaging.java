package edu.belsavel.jwst.apt.template.fgsimaging;

import edu.belsavel.jwst.apt.instrument.fgs.JaxbDetectorType;
import edu.belsavel.jwst.apt.instrument.fgs.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "targetID",
    "primaryDithers",
    "subpixelDithers",
    "detector",
    "readoutPattern",
    "groups",
    "integrations"
})
@XmlRootElement(name = "FgsImaging")
public class JaxbFgsImaging {

    // Marshalled order is the propOrder sequence: TargetID, PrimaryDithers, SubpixelDithers,
    // Detector, ReadoutPattern, Groups, Integrations.
    @XmlElement(name = "TargetID")
    protected String targetID;
    // Both dither counts are Strings, so no parsing or range check happens here.
    @XmlElement(name = "PrimaryDithers")
    protected String primaryDithers;
    @XmlElement(name = "SubpixelDithers")
    protected String subpixelDithers;
    @XmlElement(name = "Detector")
    protected JaxbDetectorType detector;
    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;
    @XmlElement(name = "Groups")
    protected String groups;
    // An unset Integrations stays null and is omitted from the output.
    @XmlElement(name = "Integrations")
    protected String integrations;

    /**
     * Gets the value of the targetID property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getTargetID() {
        return targetID;
    }

    /**
     * Sets the value of the targetID property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setTargetID(String value) {
        this.targetID = value;
    }

    /**
     * Gets the value of the primaryDithers property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getPrimaryDithers() {
        return primaryDithers;
    }

    /**
     * Sets the value of the primaryDithers property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setPrimaryDithers(String value) {
        this.primaryDithers = value;
    }

    /**
     * Gets the value of the subpixelDithers property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getSubpixelDithers() {
        return subpixelDithers;
    }

    /**
     * Sets the value of the subpixelDithers property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setSubpixelDithers(String value) {
        this.subpixelDithers = value;
    }

    /**
     * Gets the value of the detector property.
     *
     * @return possible object is
     * {@link JaxbDetectorType }
     *
     */
    public JaxbDetectorType getDetector() {
        return detector;
    }

    /**
     * Sets the value of the detector property.
     *
     * @param value allowed object is
     * {@link JaxbDetectorType }
     *
     */
    public void setDetector(JaxbDetectorType value) {
        this.detector = value;
    }

    /**
     * Gets the value of the readoutPattern property.
     *
     * @return possible object is
     * {@link JaxbReadoutPatternType }
     *
     */
    public JaxbReadoutPatternType getReadoutPattern() {
        return readoutPattern;
    }

    /**
     * Sets the value of the readoutPattern property.
     *
     * @param value allowed object is
     * {@link JaxbReadoutPatternType }
     *
     */
    public void setReadoutPattern(JaxbReadoutPatternType value) {
        this.readoutPattern = value;
    }

    /**
     * Gets the value of the groups property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getGroups() {
        return groups;
    }

    /**
     * Sets the value of the groups property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setGroups(String value) {
        this.groups = value;
    }

    /**
     * Gets the value of the integrations property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getIntegrations() {
        return integrations;
    }

    /**
     * Sets the value of the integrations property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setIntegrations(String value) {
        this.integrations = value;
    }

}
