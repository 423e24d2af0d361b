/*
 * Holds the settings of one NirissAmi template as a plain bean that JAXB binds field by field,
 * because field access is set. The XML names therefore come from the field annotations, and the
 * getters and setters play no part in the mapping. Marshalling writes the thirteen elements in the
 * propOrder sequence and leaves out any whose field is null. Unmarshalling fills only the fields
 * whose elements appear in the file. The exposure list is a separate JaxbExposureListType object
 * that is shared by reference through its getter and setter.
 */
package edu.belsavel.jwst.apt.template.nirissami;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the NirissAmi element of the proposal file (nirissami); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NirissAmi", propOrder = {"acqTarget", "acqReadoutPattern", "acqMode", "acqGroups", "acqEtcId", "primaryDithers", "subpixelPositions", "imageDithers", "subarray", "psfReference", "psfJustification", "psfReferenceObservations", "exposureList"})
public class JaxbNirissAmi {

    // Acquisition settings are kept as raw element text. A value such as "5" for AcqGroups stays a
    // string here, and nothing checks or converts it.
    @XmlElement(name = "AcqTarget")
    protected String acqTarget;
    @XmlElement(name = "AcqReadoutPattern")
    protected String acqReadoutPattern;
    @XmlElement(name = "AcqMode")
    protected String acqMode;
    @XmlElement(name = "AcqGroups")
    protected String acqGroups;
    @XmlElement(name = "AcqEtcId")
    protected String acqEtcId;
    @XmlElement(name = "PrimaryDithers")
    protected String primaryDithers;
    @XmlElement(name = "SubpixelPositions")
    protected String subpixelPositions;
    @XmlElement(name = "ImageDithers")
    protected String imageDithers;
    @XmlElement(name = "Subarray")
    protected String subarray;
    // These are Boolean wrappers rather than primitives, so an absent element stays null. A file
    // without PsfReference then round-trips without gaining a false value.
    @XmlElement(name = "PsfReference")
    protected Boolean psfReference;
    @XmlElement(name = "PsfJustification")
    protected Boolean psfJustification;
    @XmlElement(name = "PsfReferenceObservations")
    protected String psfReferenceObservations;
    // Only the reference is stored. A caller that edits the list object after setting it changes
    // what is marshalled.
    @XmlElement(name = "ExposureList")
    protected edu.belsavel.jwst.apt.template.nirissami.JaxbExposureListType exposureList;

    public String getAcqTarget() {
        return acqTarget;
    }

    public void setAcqTarget(String value) {
        this.acqTarget = value;
    }

    public String getAcqReadoutPattern() {
        return acqReadoutPattern;
    }

    public void setAcqReadoutPattern(String value) {
        this.acqReadoutPattern = value;
    }

    public String getAcqMode() {
        return acqMode;
    }

    public void setAcqMode(String value) {
        this.acqMode = value;
    }

    public String getAcqGroups() {
        return acqGroups;
    }

    public void setAcqGroups(String value) {
        this.acqGroups = value;
    }

    public String getAcqEtcId() {
        return acqEtcId;
    }

    public void setAcqEtcId(String value) {
        this.acqEtcId = value;
    }

    public String getPrimaryDithers() {
        return primaryDithers;
    }

    public void setPrimaryDithers(String value) {
        this.primaryDithers = value;
    }

    public String getSubpixelPositions() {
        return subpixelPositions;
    }

    public void setSubpixelPositions(String value) {
        this.subpixelPositions = value;
    }

    public String getImageDithers() {
        return imageDithers;
    }

    public void setImageDithers(String value) {
        this.imageDithers = value;
    }

    public String getSubarray() {
        return subarray;
    }

    public void setSubarray(String value) {
        this.subarray = value;
    }

    // The getter uses the "is" prefix that JAXB gives Boolean properties, and it may return null.
    // Unboxing the result straight into a boolean throws when the element was missing.
    public Boolean isPsfReference() {
        return psfReference;
    }

    public void setPsfReference(Boolean value) {
        this.psfReference = value;
    }

    public Boolean isPsfJustification() {
        return psfJustification;
    }

    public void setPsfJustification(Boolean value) {
        this.psfJustification = value;
    }

    public String getPsfReferenceObservations() {
        return psfReferenceObservations;
    }

    public void setPsfReferenceObservations(String value) {
        this.psfReferenceObservations = value;
    }

    // Returns null, not an empty list object, when the file had no ExposureList element.
    public edu.belsavel.jwst.apt.template.nirissami.JaxbExposureListType getExposureList() {
        return exposureList;
    }

    public void setExposureList(edu.belsavel.jwst.apt.template.nirissami.JaxbExposureListType value) {
        this.exposureList = value;
    }

}
