/*
 * Holds the settings of one external calibration template as a field-mapped JAXB bean. Each
 * annotated field is one child element, written in the propOrder sequence and left out when null.
 * Pointing, acquisition and dither choices are all kept as unparsed strings. The exposures sit in
 * a separate list object referenced from exposureList. Nothing in the class links the fields to
 * each other, so any rule between them has to be kept by the code that fills them.
 */
package edu.belsavel.jwst.apt.template.nirissexternalcalibration;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the NirissExternalCalibration element of the proposal file (nirissexternalcalibration); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NirissExternalCalibration", propOrder = {"pointingType", "acqTarget", "acqReadoutPattern", "acqMode", "acqGroups", "acqEtcId", "ditherPatternType", "primaryDithers", "subpixelPositions", "imageDithers", "ditherSize", "exposureList"})
public class JaxbNirissExternalCalibration {

    // Stored as text, so an unknown or misspelled pointing type passes through both ways
    // unchanged.
    @XmlElement(name = "PointingType")
    protected String pointingType;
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
    // The dither fields are independent of each other. Setting DitherPatternType does not clear or
    // check PrimaryDithers, SubpixelPositions, ImageDithers or DitherSize.
    @XmlElement(name = "DitherPatternType")
    protected String ditherPatternType;
    @XmlElement(name = "PrimaryDithers")
    protected String primaryDithers;
    @XmlElement(name = "SubpixelPositions")
    protected String subpixelPositions;
    @XmlElement(name = "ImageDithers")
    protected String imageDithers;
    // DitherSize follows ImageDithers in the output because propOrder, not field order, fixes the
    // sequence. Moving a name within propOrder changes the XML layout.
    @XmlElement(name = "DitherSize")
    protected String ditherSize;
    @XmlElement(name = "ExposureList")
    protected edu.belsavel.jwst.apt.template.nirissexternalcalibration.JaxbExposureListType exposureList;

    // None of the accessors copy or validate anything, so every change lands directly in the field
    // that JAXB marshals.
    public String getPointingType() {
        return pointingType;
    }

    public void setPointingType(String value) {
        this.pointingType = value;
    }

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

    public String getDitherPatternType() {
        return ditherPatternType;
    }

    public void setDitherPatternType(String value) {
        this.ditherPatternType = value;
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

    public String getDitherSize() {
        return ditherSize;
    }

    public void setDitherSize(String value) {
        this.ditherSize = value;
    }

    // May return null when no ExposureList element was read. Callers must create and set a list
    // object before adding exposures.
    public edu.belsavel.jwst.apt.template.nirissexternalcalibration.JaxbExposureListType getExposureList() {
        return exposureList;
    }

    public void setExposureList(edu.belsavel.jwst.apt.template.nirissexternalcalibration.JaxbExposureListType value) {
        this.exposureList = value;
    }

}
