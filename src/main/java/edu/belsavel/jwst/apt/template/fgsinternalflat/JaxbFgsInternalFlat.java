package edu.belsavel.jwst.apt.template.fgsinternalflat;

import edu.belsavel.jwst.apt.instrument.fgs.JaxbDetectorType;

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
    "targetID",
    "detector",
    "calibrationType",
    "primaryDithers",
    "subpixelPositions"
})
@XmlRootElement(name = "FgsInternalFlat")
public class JaxbFgsInternalFlat {

    // Unlike the other fields in these templates, calibrationType is bound to an enum. Unknown XML
    // values therefore fail to map instead of being kept as text.
    @XmlElement(name = "TargetID")
    protected String targetID;
    @XmlElement(name = "Detector")
    protected JaxbDetectorType detector;
    // This refers to this package's own CalibrationTypeType, not the one in fgsimaging.
    @XmlElement(name = "CalibrationType")
    protected JaxbCalibrationTypeType calibrationType;

    /**
     * Gets the value of the targetID property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getTargetID() {
        return targetID;
    }

    /**
     * Sets the value of the targetID property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setTargetID(String value) {
        this.targetID = value;
    }

    /**
     * Gets the value of the detector property.
     *
     * @return possible object is
     * {@link JaxbDetectorType }
     *
     */
    public JaxbDetectorType getDetector() {
        return detector;
    }

    /**
     * Sets the value of the detector property.
     *
     * @param value allowed object is
     * {@link JaxbDetectorType }
     *
     */
    public void setDetector(JaxbDetectorType value) {
        this.detector = value;
    }

    /**
     * Gets the value of the calibrationType property.
     *
     * @return possible object is
     * {@link JaxbCalibrationTypeType }
     *
     */
    public JaxbCalibrationTypeType getCalibrationType() {
        return calibrationType;
    }

    /**
     * Sets the value of the calibrationType property.
     *
     * @param value allowed object is
     * {@link JaxbCalibrationTypeType }
     *
     */
    public void setCalibrationType(JaxbCalibrationTypeType value) {
        this.calibrationType = value;
    }


    @XmlElement(name = "PrimaryDithers")
    protected String primaryDithers;

    public String getPrimaryDithers() {
        return primaryDithers;
    }

    public void setPrimaryDithers(String value) {
        this.primaryDithers = value;
    }

    @XmlElement(name = "SubpixelPositions")
    protected String subpixelPositions;

    public String getSubpixelPositions() {
        return subpixelPositions;
    }

    public void setSubpixelPositions(String value) {
        this.subpixelPositions = value;
    }
}
