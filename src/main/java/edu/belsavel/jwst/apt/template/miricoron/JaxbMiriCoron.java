package edu.belsavel.jwst.apt.template.miricoron;

import edu.belsavel.jwst.apt.instrument.miri.JaxbFilterType;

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
    "acqTargetID",
    "acqFilter",
    "filters",
    "acqReadoutPattern",
    "acqGroups",
    "acqEtcId",
    "acqQuadrant",
    "secondExposure",
    "dither",
    "psfJustification",
    "psfReferenceObservations",
    "psfReference"
})
@XmlRootElement(name = "MiriCoron")
public class JaxbMiriCoron {

    // The acquisition target and filter are kept apart from the science filter configurations held
    // in Filters.
    @XmlElement(name = "AcqTargetID")
    protected String acqTargetID;
    // This uses the MIRI filter enum shared with the instrument package.
    @XmlElement(name = "AcqFilter")
    protected JaxbFilterType acqFilter;
    // When absent, this is null instead of an empty container.
    @XmlElement(name = "Filters")
    protected JaxbFiltersType filters;

    /**
     * Gets the value of the acqTargetID property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getAcqTargetID() {
        return acqTargetID;
    }

    /**
     * Sets the value of the acqTargetID property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setAcqTargetID(String value) {
        this.acqTargetID = value;
    }

    /**
     * Gets the value of the acqFilter property.
     *
     * @return possible object is
     * {@link JaxbFilterType }
     *
     */
    public JaxbFilterType getAcqFilter() {
        return acqFilter;
    }

    /**
     * Sets the value of the acqFilter property.
     *
     * @param value allowed object is
     * {@link JaxbFilterType }
     *
     */
    public void setAcqFilter(JaxbFilterType value) {
        this.acqFilter = value;
    }

    /**
     * Gets the value of the filters property.
     *
     * @return possible object is
     * {@link JaxbFiltersType }
     *
     */
    public JaxbFiltersType getFilters() {
        return filters;
    }

    /**
     * Sets the value of the filters property.
     *
     * @param value allowed object is
     * {@link JaxbFiltersType }
     *
     */
    public void setFilters(JaxbFiltersType value) {
        this.filters = value;
    }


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

    @XmlElement(name = "AcqQuadrant")
    protected String acqQuadrant;

    public String getAcqQuadrant() {
        return acqQuadrant;
    }

    public void setAcqQuadrant(String value) {
        this.acqQuadrant = value;
    }

    @XmlElement(name = "SecondExposure")
    protected String secondExposure;

    public String getSecondExposure() {
        return secondExposure;
    }

    public void setSecondExposure(String value) {
        this.secondExposure = value;
    }

    @XmlElement(name = "Dither")
    protected String dither;

    public String getDither() {
        return dither;
    }

    public void setDither(String value) {
        this.dither = value;
    }

    @XmlElement(name = "PsfJustification")
    protected Boolean psfJustification;

    public Boolean isPsfJustification() {
        return psfJustification;
    }

    public void setPsfJustification(Boolean value) {
        this.psfJustification = value;
    }

    @XmlElement(name = "PsfReferenceObservations")
    protected String psfReferenceObservations;

    public String getPsfReferenceObservations() {
        return psfReferenceObservations;
    }

    public void setPsfReferenceObservations(String value) {
        this.psfReferenceObservations = value;
    }

    @XmlElement(name = "PsfReference")
    protected Boolean psfReference;

    public Boolean isPsfReference() {
        return psfReference;
    }

    public void setPsfReference(Boolean value) {
        this.psfReference = value;
    }
}
