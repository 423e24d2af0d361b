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
 * Field access with propOrder fixes the element sequence, from AcqTargetID through
 * ActualExposureTime.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"acqTargetID","acqFilter","wavelength", "readoutPattern", "groupsShort", "groupsLong", "integrationsShort", "integrationsLong", "actualExposureTime"})
@XmlRootElement(name = "MiriMRS")
public class JaxbMiriMRS {

    @XmlElement(name = "AcqTargetID")
    protected String acqTargetID;

    @XmlElement(name = "AcqFilter")
    protected JaxbFilterType acqFilter;

    // This uses the MIRI wavelength type, which is the same one JaxbMiriMRSFlat uses, so both
    // templates accept the same set of values.
    @XmlElement(name = "Wavelength")
    protected JaxbWavelengthType wavelength;

    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;

    // The Short and Long pairs are independent strings. Nothing here keeps their values consistent
    // with each other or with the wavelength.
    @XmlElement(name = "GroupsShort")
    protected String groupsShort;

    @XmlElement(name = "GroupsLong")
    protected String groupsLong;

    @XmlElement(name = "IntegrationsShort")
    protected String integrationsShort;

    @XmlElement(name = "IntegrationsLong")
    protected String integrationsLong;

    // ActualExposureTime is stored as text and is not derived from the group and integration
    // counts in this class.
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

}
