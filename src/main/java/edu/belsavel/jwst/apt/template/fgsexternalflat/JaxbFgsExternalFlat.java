package edu.belsavel.jwst.apt.template.fgsexternalflat;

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
    "detector",
    "readoutPattern",
    "groups",
    "integrations"
})
@XmlRootElement(name = "FgsExternalFlat")
public class JaxbFgsExternalFlat {

    // Field access is used, so JAXB binds these fields directly and the getters and setters are
    // bypassed during marshalling. The element names here must match the schema's element names
    // exactly.
    @XmlElement(name = "Detector")
    protected JaxbDetectorType detector;
    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;
    // Groups and Integrations are held as String rather than a number, so no numeric range or
    // format is checked on this side. An unset field stays null.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;

    /**
     * Gets the value of the detector property.
     *
     * @return possible object is
     * {@link JaxbDetectorType }
     *
     */
    public JaxbDetectorType getDetector() {
        // This may return null when the Detector element was absent from the XML. Callers must
        // check for null.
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
        // Passing null clears the field, and the Detector element is then left out when
        // marshalling.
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
