/*
 * Binds the NircamCoron XML element to a bean that JAXB fills and serializes through its fields
 * directly, so the getters and setters take no part in XML conversion. The package ObjectFactory
 * creates this class and the JaxbFiltersType held under Filters. Output order follows propOrder,
 * starting with CoronMask, whatever order the fields are declared in. Most values are unparsed
 * strings; psfJustification and psfReference are Boolean objects, and acqFilter, acqReadoutPattern
 * and confirmationReadoutPattern use NIRCam instrument types. A null field writes no element, and
 * an absent element leaves its field null.
 */
package edu.belsavel.jwst.apt.template.nircamcoron;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An empty type name leaves this element without a named schema type; each mapped field must
 * appear in propOrder, or JAXB fails when the context is created.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"coronMask","acqTargetID","acqFilter","acqReadoutPattern", "acqGroups", "filters",
    "acqTargetBrightness",
    "acqEtcId",
    "optionalConfirmationImage",
    "confirmationGroups",
    "confirmationIntegrations",
    "subarray",
    "ditherPattern",
    "psfJustification",
    "psfReferenceObservations",
    "confirmationReadoutPattern",
    "psfReference"
})
@XmlRootElement(name = "NircamCoron")
public class JaxbNircamCoron {

    // Free text, first in output order; nothing here restricts it to known values.
    @XmlElement(name = "CoronMask")
    protected String coronMask;

    @XmlElement(name = "AcqTargetID")
    protected String acqTargetID;

    // Same nircam JaxbFilterType that JaxbFilterConfigType uses for its Filter, ShortFilter and
    // LongFilter elements.
    @XmlElement(name = "AcqFilter")
    protected JaxbFilterType acqFilter;

    // Shares the nircam JaxbReadoutPatternType with confirmationReadoutPattern, so both accept the
    // same values.
    @XmlElement(name = "AcqReadoutPattern")
    protected JaxbReadoutPatternType acqReadoutPattern;
    
    @XmlElement(name = "AcqGroups")
    protected String acqGroups;

    // The setter stores the JaxbFiltersType by reference, so later edits to that object show up
    // when marshalled.
    @XmlElement(name = "Filters")
    protected JaxbFiltersType filters;

    /**
     * Gets the value of the coronMask property.
     * 
     */
    public String getCoronMask() {
        return coronMask;
    }

    /**
     * Sets the value of the coronMask property.
     * 
     */
    public void setCoronMask(String coronMask) {
        this.coronMask = coronMask;
    }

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
     * Gets the value of the acqReadoutPattern property.
     * 
     */
    public JaxbReadoutPatternType getAcqReadoutPattern() {
        return acqReadoutPattern;
    }

    /**
     * Sets the value of the acqReadoutPattern property.
     * 
     */
    public void setAcqReadoutPattern(JaxbReadoutPatternType acqReadoutPattern) {
        this.acqReadoutPattern = acqReadoutPattern;
    }
    
    /**
     * Gets the value of the acqGroups property.
     * 
     */
    public String getAcqGroups() {
        return acqGroups;
    }

    /**
     * Sets the value of the acqGroups property.
     * 
     */
    public void setAcqGroups(String acqGroups) {
        this.acqGroups = acqGroups;
    }

    /**
     * Gets the value of the filters property.
     * 
     */
    public JaxbFiltersType getFilters() {
        return filters;
    }

    /**
     * Sets the value of the filters property.
     * 
     */
    public void setFilters(JaxbFiltersType filters) {
        this.filters = filters;
    }


    // Declared after the accessors but written right after Filters, where propOrder places it.
    @XmlElement(name = "AcqTargetBrightness")
    protected String acqTargetBrightness;

    public String getAcqTargetBrightness() {
        return acqTargetBrightness;
    }

    public void setAcqTargetBrightness(String value) {
        this.acqTargetBrightness = value;
    }

    @XmlElement(name = "AcqEtcId")
    protected String acqEtcId;

    public String getAcqEtcId() {
        return acqEtcId;
    }

    public void setAcqEtcId(String value) {
        this.acqEtcId = value;
    }

    // A String, not a Boolean like psfReference, so its text is neither parsed nor checked.
    @XmlElement(name = "OptionalConfirmationImage")
    protected String optionalConfirmationImage;

    public String getOptionalConfirmationImage() {
        return optionalConfirmationImage;
    }

    public void setOptionalConfirmationImage(String value) {
        this.optionalConfirmationImage = value;
    }

    // No code here links the confirmation groups and integrations to optionalConfirmationImage;
    // each is set and written on its own.
    @XmlElement(name = "ConfirmationGroups")
    protected String confirmationGroups;

    public String getConfirmationGroups() {
        return confirmationGroups;
    }

    public void setConfirmationGroups(String value) {
        this.confirmationGroups = value;
    }

    @XmlElement(name = "ConfirmationIntegrations")
    protected String confirmationIntegrations;

    public String getConfirmationIntegrations() {
        return confirmationIntegrations;
    }

    public void setConfirmationIntegrations(String value) {
        this.confirmationIntegrations = value;
    }

    @XmlElement(name = "Subarray")
    protected String subarray;

    public String getSubarray() {
        return subarray;
    }

    public void setSubarray(String value) {
        this.subarray = value;
    }

    @XmlElement(name = "DitherPattern")
    protected String ditherPattern;

    public String getDitherPattern() {
        return ditherPattern;
    }

    public void setDitherPattern(String value) {
        this.ditherPattern = value;
    }

    // Boxed Boolean so a missing element reads as null rather than false; unboxing it directly, as
    // in if (isPsfJustification()), throws NullPointerException when unset.
    @XmlElement(name = "PsfJustification")
    protected Boolean psfJustification;

    // Uses the is prefix while returning Boolean; because JAXB binds the field, the accessor name
    // has no effect on the mapping.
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

    @XmlElement(name = "ConfirmationReadoutPattern")
    protected edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType confirmationReadoutPattern;

    public edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType getConfirmationReadoutPattern() {
        return confirmationReadoutPattern;
    }

    public void setConfirmationReadoutPattern(edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType value) {
        this.confirmationReadoutPattern = value;
    }

    // Boxed like psfJustification, so callers must tell null, meaning no PsfReference element,
    // apart from false; it is the last element written.
    @XmlElement(name = "PsfReference")
    protected Boolean psfReference;

    public Boolean isPsfReference() {
        return psfReference;
    }

    public void setPsfReference(Boolean value) {
        this.psfReference = value;
    }
}
