/*
 * Binds the MiriMRS XML element to a plain bean for JAXB. With field access JAXB reads and writes
 * the fields directly and does not call the accessors, so logic added to a getter or setter is
 * skipped during XML conversion. Output element order comes from propOrder, not from declaration
 * position, so the fields declared after the accessors still follow ActualExposureTime. Most
 * values stay unparsed strings; the rest reference MIRI instrument types and this package's
 * ExposureList and Dithers types. A null field writes no element, and a missing element leaves its
 * field null.
 */
package edu.belsavel.jwst.apt.template.mirimrs;

import edu.belsavel.jwst.apt.instrument.miri.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbReadoutPatternType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbWavelengthType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder must list each mapped field by its Java field name, not its XML name; a field added
 * without an entry here, or an entry with no matching field, makes JAXB reject the class when its
 * context is built.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"acqTargetID","acqFilter","wavelength", "readoutPattern", "groupsShort", "groupsLong", "integrationsShort", "integrationsLong", "actualExposureTime",
    "detector",
    "acqReadoutPattern",
    "acqGroups",
    "acqEtcId",
    "primaryChannel",
    "gratingWheelADirection",
    "simultaneousImaging",
    "subarray",
    "exposureList",
    "dithers"
})
@XmlRootElement(name = "MiriMRS")
public class JaxbMiriMRS {

    // Raw text with no format check here; an empty string is written as an empty AcqTargetID
    // element, while null omits it.
    @XmlElement(name = "AcqTargetID")
    protected String acqTargetID;

    // Shares the miri JaxbFilterType with JaxbMiriLRS and JaxbMiriImagingFlat, so a change to that
    // type alters this element as well.
    @XmlElement(name = "AcqFilter")
    protected JaxbFilterType acqFilter;

    // Same miri JaxbWavelengthType that JaxbMiriMRSFlat uses for its Wavelength element.
    @XmlElement(name = "Wavelength")
    protected JaxbWavelengthType wavelength;

    // Typed field, while acqReadoutPattern below is plain text, so moving a value between them
    // needs a conversion.
    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;

    // The short and long groups and integrations are four independent strings; nothing here keeps
    // them consistent, so callers must set each one.
    @XmlElement(name = "GroupsShort")
    protected String groupsShort;

    @XmlElement(name = "GroupsLong")
    protected String groupsLong;

    @XmlElement(name = "IntegrationsShort")
    protected String integrationsShort;

    @XmlElement(name = "IntegrationsLong")
    protected String integrationsLong;

    // Stored exactly as given; no code here derives it from the groups or integrations values.
    @XmlElement(name = "ActualExposureTime")
    protected String actualExposureTime;

    /**
     * Gets the value of the acqTargetID property.
     * 
     */
    public String getAcqTargetID() {
        return acqTargetID;
    }

    /**
     * Sets the value of the acqTargetID property.
     * 
     */
    public void setAcqTargetID(String acqTargetID) {
        this.acqTargetID = acqTargetID;
    }
    
    /**
     * Gets the value of the acqFilter property.
     * 
     */
    public JaxbFilterType getAcqFilter() {
        return acqFilter;
    }

    /**
     * Sets the value of the acqFilter property.
     * 
     */
    public void setAcqFilter(JaxbFilterType acqFilter) {
        this.acqFilter = acqFilter;
    }
    
    /**
     * Gets the value of the wavelength property.
     * 
     */
    public JaxbWavelengthType getWavelength() {
        return wavelength;
    }

    /**
     * Sets the value of the wavelength property.
     * 
     */
    public void setWavelength(JaxbWavelengthType wavelength) {
        this.wavelength = wavelength;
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
    public void setReadoutPattern(JaxbReadoutPatternType readoutPattern) {
        this.readoutPattern = readoutPattern;
    }

    /**
     * Gets the value of the groupsShort property.
     * 
     */
    public String getGroupsShort() {
        return groupsShort;
    }

    /**
     * Sets the value of the groupsShort property.
     * 
     */
    public void setGroupsShort(String groupsShort) {
        this.groupsShort = groupsShort;
    }

    /**
     * Gets the value of the groupsLong property.
     * 
     */
    public String getGroupsLong() {
        return groupsLong;
    }

    /**
     * Sets the value of the groupsLong property.
     * 
     */
    public void setGroupsLong(String groupsLong) {
        this.groupsLong = groupsLong;
    }

    /**
     * Gets the value of the integrationsShort property.
     * 
     */
    public String getIntegrationsShort() {
        return integrationsShort;
    }

    /**
     * Sets the value of the integrationsShort property.
     * 
     */
    public void setIntegrationsShort(String integrationsShort) {
        this.integrationsShort = integrationsShort;
    }

    /**
     * Gets the value of the integrationsLong property.
     * 
     */
    public String getIntegrationsLong() {
        return integrationsLong;
    }

    /**
     * Sets the value of the integrationsLong property.
     * 
     */
    public void setIntegrationsLong(String integrationsLong) {
        this.integrationsLong = integrationsLong;
    }

    /**
     * Gets the value of the actualExposureTime property.
     * 
     */
    public String getActualExposureTime() {
        return actualExposureTime;
    }

    /**
     * Sets the value of the actualExposureTime property.
     * 
     */
    public void setActualExposureTime(String actualExposureTime) {
        this.actualExposureTime = actualExposureTime;
    }


    // Declared after the accessors, yet written immediately after ActualExposureTime and before
    // AcqReadoutPattern because of its propOrder position.
    @XmlElement(name = "Detector")
    protected String detector;

    public String getDetector() {
        return detector;
    }

    public void setDetector(String value) {
        this.detector = value;
    }

    // Plain String, unlike the typed readoutPattern, so any text round-trips without checking.
    @XmlElement(name = "AcqReadoutPattern")
    protected String acqReadoutPattern;

    public String getAcqReadoutPattern() {
        return acqReadoutPattern;
    }

    public void setAcqReadoutPattern(String value) {
        this.acqReadoutPattern = value;
    }

    @XmlElement(name = "AcqGroups")
    protected String acqGroups;

    public String getAcqGroups() {
        return acqGroups;
    }

    public void setAcqGroups(String value) {
        this.acqGroups = value;
    }

    @XmlElement(name = "AcqEtcId")
    protected String acqEtcId;

    public String getAcqEtcId() {
        return acqEtcId;
    }

    public void setAcqEtcId(String value) {
        this.acqEtcId = value;
    }

    // primaryChannel, gratingWheelADirection and simultaneousImaging are all kept as strings, so
    // no enumeration or boolean parsing happens on unmarshal.
    @XmlElement(name = "PrimaryChannel")
    protected String primaryChannel;

    public String getPrimaryChannel() {
        return primaryChannel;
    }

    public void setPrimaryChannel(String value) {
        this.primaryChannel = value;
    }

    @XmlElement(name = "GratingWheelADirection")
    protected String gratingWheelADirection;

    public String getGratingWheelADirection() {
        return gratingWheelADirection;
    }

    public void setGratingWheelADirection(String value) {
        this.gratingWheelADirection = value;
    }

    @XmlElement(name = "SimultaneousImaging")
    protected String simultaneousImaging;

    public String getSimultaneousImaging() {
        return simultaneousImaging;
    }

    public void setSimultaneousImaging(String value) {
        this.simultaneousImaging = value;
    }

    // Plain text, whereas JaxbMiriLRS types its Subarray with JaxbSubarrayType.
    @XmlElement(name = "Subarray")
    protected String subarray;

    public String getSubarray() {
        return subarray;
    }

    public void setSubarray(String value) {
        this.subarray = value;
    }

    // The setter keeps the passed object by reference, so edits made to it afterwards appear in
    // the next marshal.
    @XmlElement(name = "ExposureList")
    protected edu.belsavel.jwst.apt.template.mirimrs.JaxbExposureListType exposureList;

    public edu.belsavel.jwst.apt.template.mirimrs.JaxbExposureListType getExposureList() {
        return exposureList;
    }

    public void setExposureList(edu.belsavel.jwst.apt.template.mirimrs.JaxbExposureListType value) {
        this.exposureList = value;
    }

    // Same reference behaviour as exposureList; null leaves out the whole Dithers element, the
    // last one in propOrder.
    @XmlElement(name = "Dithers")
    protected edu.belsavel.jwst.apt.template.mirimrs.JaxbMrsDithersType dithers;

    public edu.belsavel.jwst.apt.template.mirimrs.JaxbMrsDithersType getDithers() {
        return dithers;
    }

    public void setDithers(edu.belsavel.jwst.apt.template.mirimrs.JaxbMrsDithersType value) {
        this.dithers = value;
    }
}
