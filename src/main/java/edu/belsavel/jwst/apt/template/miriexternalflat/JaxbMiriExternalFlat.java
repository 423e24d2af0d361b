/*
 * JAXB binding for the MiriExternalFlat element: detector, dither choice, lamp, subarray and
 * grating settings, plus two nested parts. The nested parts are a dither specification and an
 * exposure list wrapper, written in the propOrder sequence. Fields are accessed directly by JAXB,
 * and any element missing from the input is null.
 */
package edu.belsavel.jwst.apt.template.miriexternalflat;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the MiriExternalFlat element of the proposal file (miriexternalflat); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MiriExternalFlat", propOrder = {"pointingType", "detector", "dither", "ditherSpec", "lamp", "subarray", "gratingWheelADirection", "exposureList"})
public class JaxbMiriExternalFlat {

    @XmlElement(name = "PointingType")
    protected String pointingType;
    // The detector is plain text here, unlike the FGS calibration binding, which uses a typed
    // detector element.
    @XmlElement(name = "Detector")
    protected String detector;
    // Dither is a separate text value next to the structured DitherSpec; this class does not keep
    // the two consistent.
    @XmlElement(name = "Dither")
    protected String dither;
    // The nested dither specification; null unless a DitherSpec element is read or set.
    @XmlElement(name = "DitherSpec")
    protected edu.belsavel.jwst.apt.template.miriexternalflat.JaxbFlatDitherSpecificationType ditherSpec;
    @XmlElement(name = "Lamp")
    protected String lamp;
    @XmlElement(name = "Subarray")
    protected String subarray;
    // Free text; this class stores the direction without interpreting it.
    @XmlElement(name = "GratingWheelADirection")
    protected String gratingWheelADirection;
    // The wrapper holding the exposures; reach them through getExposureList().getExposure() after
    // a null check.
    @XmlElement(name = "ExposureList")
    protected edu.belsavel.jwst.apt.template.miriexternalflat.JaxbExposureListType exposureList;

    public String getPointingType() {
        return pointingType;
    }

    public void setPointingType(String value) {
        this.pointingType = value;
    }

    public String getDetector() {
        return detector;
    }

    public void setDetector(String value) {
        this.detector = value;
    }

    public String getDither() {
        return dither;
    }

    public void setDither(String value) {
        this.dither = value;
    }

    // Returns null when absent; no default specification is created here.
    public edu.belsavel.jwst.apt.template.miriexternalflat.JaxbFlatDitherSpecificationType getDitherSpec() {
        return ditherSpec;
    }

    public void setDitherSpec(edu.belsavel.jwst.apt.template.miriexternalflat.JaxbFlatDitherSpecificationType value) {
        this.ditherSpec = value;
    }

    public String getLamp() {
        return lamp;
    }

    public void setLamp(String value) {
        this.lamp = value;
    }

    public String getSubarray() {
        return subarray;
    }

    public void setSubarray(String value) {
        this.subarray = value;
    }

    public String getGratingWheelADirection() {
        return gratingWheelADirection;
    }

    public void setGratingWheelADirection(String value) {
        this.gratingWheelADirection = value;
    }

    public edu.belsavel.jwst.apt.template.miriexternalflat.JaxbExposureListType getExposureList() {
        return exposureList;
    }

    public void setExposureList(edu.belsavel.jwst.apt.template.miriexternalflat.JaxbExposureListType value) {
        this.exposureList = value;
    }

}
