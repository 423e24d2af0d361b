/*
 * JAXB binding for the FgsExternalCalibration element: five simple values plus an Exposures
 * wrapper, marshalled in the propOrder sequence. With field access, JAXB reads and writes the
 * fields directly, and the getters and setters are plain accessors for the converters. Any absent
 * element leaves its field null.
 */
package edu.belsavel.jwst.apt.template.fgsexternalcalibration;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the FgsExternalCalibration element of the proposal file (fgsexternalcalibration); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FgsExternalCalibration", propOrder = {"pointingType", "targetType", "detector", "primaryDithers", "subpixelDithers", "exposures"})
public class JaxbFgsExternalCalibration {

    // The pointing and target types are kept as raw text; nothing here checks them against an
    // enumeration.
    @XmlElement(name = "PointingType")
    protected String pointingType;
    @XmlElement(name = "TargetType")
    protected String targetType;
    // The only field typed from the FGS instrument package rather than this template package.
    @XmlElement(name = "Detector")
    protected edu.belsavel.jwst.apt.instrument.fgs.JaxbDetectorType detector;
    // Dither counts are strings, so a number's format and its validity are left to whoever
    // converts them.
    @XmlElement(name = "PrimaryDithers")
    protected String primaryDithers;
    // The Java name subpixelDithers is the one listed in propOrder; renaming a field means
    // updating propOrder too, or JAXB rejects the class when its context is built.
    @XmlElement(name = "SubpixelDithers")
    protected String subpixelDithers;
    // Unlike the list getters of the wrapper classes, this getter never creates an object, so
    // callers must handle null.
    @XmlElement(name = "Exposures")
    protected edu.belsavel.jwst.apt.template.fgsexternalcalibration.JaxbExposuresType exposures;

    public String getPointingType() {
        return pointingType;
    }

    public void setPointingType(String value) {
        this.pointingType = value;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String value) {
        this.targetType = value;
    }

    public edu.belsavel.jwst.apt.instrument.fgs.JaxbDetectorType getDetector() {
        return detector;
    }

    public void setDetector(edu.belsavel.jwst.apt.instrument.fgs.JaxbDetectorType value) {
        this.detector = value;
    }

    public String getPrimaryDithers() {
        return primaryDithers;
    }

    public void setPrimaryDithers(String value) {
        this.primaryDithers = value;
    }

    public String getSubpixelDithers() {
        return subpixelDithers;
    }

    public void setSubpixelDithers(String value) {
        this.subpixelDithers = value;
    }

    public edu.belsavel.jwst.apt.template.fgsexternalcalibration.JaxbExposuresType getExposures() {
        return exposures;
    }

    public void setExposures(edu.belsavel.jwst.apt.template.fgsexternalcalibration.JaxbExposuresType value) {
        this.exposures = value;
    }

}
