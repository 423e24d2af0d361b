/*
 * Maps the NirspecIFUSpectroscopy XML element to a Java object through JAXB, which reads and
 * writes the fields directly because the access type is FIELD, so the getters and setters serve
 * only other callers. Each field binds to one child element. The propOrder list, not the order in
 * which fields are declared, decides the order in which children are written. Single-valued fields
 * left null are left out when marshalling, and the Configuration list is created lazily by its
 * getter so callers can append to it.
 */
package edu.belsavel.jwst.apt.template.nirspecifuspectroscopy;

import java.util.List;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbPointingVerificationImageType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReadoutPatternType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReferenceStarsType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbTaMethodType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The empty type name makes this an anonymous type owned by the root element. The propOrder here
 * fixes the output order of all ten children.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "taMethod",
    "acqTargetID",
    "acqTargetFilter",
    "acqReadoutPattern",
    "msaAcquisitionConfigFile",
    "referenceStars",
    "pointingVerificationImage",
    "slitletOffset",
    "subpixelOffset",
    "exposures",
    "hffReadoutMode",
    "acqEtcId",
    "ditherType",
    "ditherSize",
    "startingPoint",
    "numberOfPoints",
    "points",
    "acqSubarray",
    "configuration"
})
@XmlRootElement(name = "NirspecIFUSpectroscopy")
public class JaxbNirspecIFUSpectroscopy {

    // JAXB fills these fields directly on unmarshalling, so a child element absent from the input
    // leaves its field null.
    @XmlElement(name = "TaMethod")
    protected JaxbTaMethodType taMethod;
    @XmlElement(name = "AcqTargetID")
    protected String acqTargetID;
    @XmlElement(name = "AcqTargetFilter")
    protected JaxbFilterType acqTargetFilter;
    // Held as plain text, so any string is accepted and written back unchanged.
    @XmlElement(name = "AcqReadoutPattern")
    protected String acqReadoutPattern;
    // The file name is stored as text, and nothing here checks that the file exists.
    @XmlElement(name = "MsaAcquisitionConfigFile")
    protected String msaAcquisitionConfigFile;
    @XmlElement(name = "ReferenceStars")
    protected JaxbReferenceStarsType referenceStars;
    @XmlElement(name = "PointingVerificationImage")
    protected JaxbPointingVerificationImageType pointingVerificationImage;
    @XmlElement(name = "SlitletOffset")
    protected JaxbSlitletOffsetType slitletOffset;
    @XmlElement(name = "SubpixelOffset")
    protected JaxbSubpixelOffsetType subpixelOffset;
    // A null exposures field means no Exposures element is written. This differs from an empty
    // list.
    @XmlElement(name = "Exposures")
    protected JaxbExposuresType exposures;

    public JaxbTaMethodType getTaMethod() {
        return taMethod;
    }

    // Setters store the reference as given with no checks, and passing null drops the element from
    // the next marshalled output.
    public void setTaMethod(JaxbTaMethodType value) {
        this.taMethod = value;
    }

    public String getAcqTargetID() {
        return acqTargetID;
    }

    public void setAcqTargetID(String value) {
        this.acqTargetID = value;
    }

    public JaxbFilterType getAcqTargetFilter() {
        return acqTargetFilter;
    }

    public void setAcqTargetFilter(JaxbFilterType value) {
        this.acqTargetFilter = value;
    }

    public String getAcqReadoutPattern() {
        return acqReadoutPattern;
    }

    public void setAcqReadoutPattern(String value) {
        this.acqReadoutPattern = value;
    }

    public String getMsaAcquisitionConfigFile() {
        return msaAcquisitionConfigFile;
    }

    public void setMsaAcquisitionConfigFile(String value) {
        this.msaAcquisitionConfigFile = value;
    }

    public JaxbReferenceStarsType getReferenceStars() {
        return referenceStars;
    }

    public void setReferenceStars(JaxbReferenceStarsType value) {
        this.referenceStars = value;
    }

    public JaxbPointingVerificationImageType getPointingVerificationImage() {
        return pointingVerificationImage;
    }

    public void setPointingVerificationImage(JaxbPointingVerificationImageType value) {
        this.pointingVerificationImage = value;
    }

    public JaxbSlitletOffsetType getSlitletOffset() {
        return slitletOffset;
    }

    public void setSlitletOffset(JaxbSlitletOffsetType value) {
        this.slitletOffset = value;
    }

    public JaxbSubpixelOffsetType getSubpixelOffset() {
        return subpixelOffset;
    }

    public void setSubpixelOffset(JaxbSubpixelOffsetType value) {
        this.subpixelOffset = value;
    }

    // Returns the stored object itself, so changes made through it show up in the next marshalled
    // output.
    public JaxbExposuresType getExposures() {
        return exposures;
    }

    public void setExposures(JaxbExposuresType value) {
        this.exposures = value;
    }


    // A Boolean wrapper rather than boolean keeps three states: true, false, and null for an
    // absent HffReadoutMode element.
    @XmlElement(name = "HffReadoutMode")
    protected Boolean hffReadoutMode;

    // May return null, so unboxing the result into a boolean throws NullPointerException when the
    // element was absent.
    public Boolean isHffReadoutMode() {
        return hffReadoutMode;
    }

    public void setHffReadoutMode(Boolean value) {
        this.hffReadoutMode = value;
    }

    @XmlElement(name = "AcqEtcId")
    protected String acqEtcId;

    public String getAcqEtcId() {
        return acqEtcId;
    }

    public void setAcqEtcId(String value) {
        this.acqEtcId = value;
    }

    @XmlElement(name = "DitherType")
    protected String ditherType;

    public String getDitherType() {
        return ditherType;
    }

    public void setDitherType(String value) {
        this.ditherType = value;
    }

    @XmlElement(name = "DitherSize")
    protected String ditherSize;

    public String getDitherSize() {
        return ditherSize;
    }

    public void setDitherSize(String value) {
        this.ditherSize = value;
    }

    @XmlElement(name = "StartingPoint")
    protected String startingPoint;

    public String getStartingPoint() {
        return startingPoint;
    }

    public void setStartingPoint(String value) {
        this.startingPoint = value;
    }

    // Kept as a string with no numeric parsing, so a value such as 4 is read and written as the
    // text "4", and non-numeric text is accepted too.
    @XmlElement(name = "NumberOfPoints")
    protected String numberOfPoints;

    public String getNumberOfPoints() {
        return numberOfPoints;
    }

    public void setNumberOfPoints(String value) {
        this.numberOfPoints = value;
    }

    @XmlElement(name = "Points")
    protected String points;

    public String getPoints() {
        return points;
    }

    public void setPoints(String value) {
        this.points = value;
    }

    // Refers to the nirspec subarray type by its fully qualified name, and a null value means no
    // AcqSubarray element is written.
    @XmlElement(name = "AcqSubarray")
    protected edu.belsavel.jwst.apt.instrument.nirspec.JaxbSubarrayType acqSubarray;

    public edu.belsavel.jwst.apt.instrument.nirspec.JaxbSubarrayType getAcqSubarray() {
        return acqSubarray;
    }

    public void setAcqSubarray(edu.belsavel.jwst.apt.instrument.nirspec.JaxbSubarrayType value) {
        this.acqSubarray = value;
    }

    // Each list entry is written as its own Configuration element, in list order, and since there
    // is no setter, entries are added through getConfiguration().
    @XmlElement(name = "Configuration")
    protected List<edu.belsavel.jwst.apt.instrument.nirspec.JaxbConfigurationType> configuration;

    // Returns the live list, not a copy, so entries the caller adds or removes are exactly what
    // JAXB later writes.
    public List<edu.belsavel.jwst.apt.instrument.nirspec.JaxbConfigurationType> getConfiguration() {
        // Creating the list on first access means callers never get null, even when the input had
        // no Configuration elements and the field was left unset.
        if (configuration == null) {
            configuration = new java.util.ArrayList<>();
        }
        return configuration;
    }
}
