package edu.belsavel.jwst.apt.template.fgsfocus;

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
    "detector",
    "readoutPattern",
    "groups",
    "integrations",
    "useDefault",
    "relativePositionList",
    "etcId"
})
@XmlRootElement(name = "FgsFocus")
public class JaxbFgsFocus {

    // Field order on the wire follows propOrder, not declaration order. Keep propOrder in step
    // whenever a field is added or renamed.
    @XmlElement(name = "TargetID")
    protected String targetID;
    @XmlElement(name = "Detector")
    protected JaxbDetectorType detector;
    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    // UseDefault is a String, not a boolean, so any text that is read in is kept unparsed.
    @XmlElement(name = "UseDefault")
    protected String useDefault;
    // When the RelativePositionList element is absent, this field stays null rather than holding
    // an empty list type.
    @XmlElement(name = "RelativePositionList")
    protected JaxbRelativePositionListType relativePositionList;

    /**
     * Gets the value of the targetID property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getTargetID() {
        // TargetID is kept as plain text, and nothing here checks that it refers to an existing
        // target.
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
     * Gets the value of the detector property.
     *
     * @return possible object is
     * {@link JaxbDetectorType }
     *
     */
    public JaxbDetectorType getDetector() {
        // The detector enum type is shared with the other FGS templates, so changing it affects
        // all of them.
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

    /**
     * Gets the value of the useDefault property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getUseDefault() {
        return useDefault;
    }

    /**
     * Sets the value of the useDefault property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setUseDefault(String value) {
        this.useDefault = value;
    }

    /**
     * Gets the value of the relativePositionList property.
     *
     * @return possible object is
     * {@link JaxbRelativePositionListType }
     *
     */
    public JaxbRelativePositionListType getRelativePositionList() {
        // The result can be null, so check it before using any nested positions.
        return relativePositionList;
    }

    /**
     * Sets the value of the relativePositionList property.
     *
     * @param value allowed object is
     * {@link JaxbRelativePositionListType }
     *
     */
    public void setRelativePositionList(JaxbRelativePositionListType value) {
        this.relativePositionList = value;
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
