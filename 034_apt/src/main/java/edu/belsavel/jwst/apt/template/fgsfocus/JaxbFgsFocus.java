package edu.belsavel.jwst.apt.template.fgsfocus;

import edu.belsavel.jwst.apt.instrument.fgs.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, and propOrder fixes the element order on output, so reordering this
 * list changes the XML produced.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "targetID",
    "detector",
    "readoutPattern",
    "groups",
    "integrations",
    "useDefault",
    "relativePositionList"
})
@XmlRootElement(name = "FgsFocus")
public class JaxbFgsFocus {

    // Any child element may be absent, and then its field stays null; none has a default value.
    @XmlElement(name = "TargetID")
    protected String targetID;
    @XmlElement(name = "Detector")
    protected JaxbDetectorType detector;
    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;
    // The wrapper types Integer and Boolean let an absent element stay null instead of reading as
    // 0 or false.
    @XmlElement(name = "Groups")
    protected Integer groups;
    @XmlElement(name = "Integrations")
    protected Integer integrations;
    @XmlElement(name = "UseDefault")
    protected Boolean useDefault;
    // The position list has a wrapper type of its own, so an absent list and an empty list can be
    // told apart.
    @XmlElement(name = "RelativePositionList")
    protected JaxbRelativePositionListType relativePositionList;

    /**
     * Gets the value of the targetID property.
     * 
     */
    public String getTargetID() {
        return targetID;
    }

    /**
     * Sets the value of the targetID property.
     * 
     */
    public void setTargetID(String value) {
        this.targetID = value;
    }

    /**
     * Gets the value of the detector property.
     * 
     */
    public JaxbDetectorType getDetector() {
        return detector;
    }

    /**
     * Sets the value of the detector property.
     * 
     */
    public void setDetector(JaxbDetectorType value) {
        this.detector = value;
    }

    /**
     * Gets the value of the readoutPattern property.
     * 
     */
    public JaxbReadoutPatternType getReadoutPattern() {
        return readoutPattern;
    }

    /**
     * Sets the value of the readoutPattern property.
     * 
     */
    public void setReadoutPattern(JaxbReadoutPatternType value) {
        this.readoutPattern = value;
    }

    /**
     * Gets the value of the groups property.
     * 
     */
    public Integer getGroups() {
        return groups;
    }

    /**
     * Sets the value of the groups property.
     * 
     */
    public void setGroups(Integer value) {
        this.groups = value;
    }

    /**
     * Gets the value of the integrations property.
     * 
     */
    public Integer getIntegrations() {
        return integrations;
    }

    /**
     * Sets the value of the integrations property.
     * 
     */
    public void setIntegrations(Integer value) {
        this.integrations = value;
    }

    /**
     * Gets the value of the useDefault property.
     * 
     */
    public Boolean isUseDefault() {
        return useDefault;
    }

    /**
     * Sets the value of the useDefault property.
     * 
     */
    public void setUseDefault(Boolean value) {
        this.useDefault = value;
    }

    /**
     * Gets the value of the relativePositionList property.
     * 
     */
    public JaxbRelativePositionListType getRelativePositionList() {
        return relativePositionList;
    }

    /**
     * Sets the value of the relativePositionList property.
     * 
     */
    public void setRelativePositionList(JaxbRelativePositionListType value) {
        this.relativePositionList = value;
    }

}
