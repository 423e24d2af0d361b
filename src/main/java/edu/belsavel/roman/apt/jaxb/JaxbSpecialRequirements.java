/*
 * Holds the optional requirement settings attached to a survey plan step, reached through
 * JaxbSurveyPlanStep's specialRequirements field. Fourteen child elements are written in propOrder
 * order. Between and OrientRange are repeatable, so they are lazily created lists with no setters;
 * every other element is a single value that stays null when absent. The nested static classes
 * FocusType and Offset bind anonymous element types that carry only attributes. Their data
 * therefore sits in the attributes of the FocusType and Offset elements, not in element text.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder must name all fourteen fields exactly. Reordering this list changes the order of
 * elements in marshalled XML, whatever order the fields are declared in.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SpecialRequirements", propOrder = {
    "between",
    "orientRange",
    "nonInterruptible",
    "backgroundLimited",
    "calibration",
    "settleMode",
    "focusType",
    "engineeringMode",
    "realTime",
    "waveFrontControlFile",
    "fiducialPointOverride",
    "offset",
    "onHold",
    "targetOfOpportunity"
})
public class JaxbSpecialRequirements {

    // Each Between element adds one entry, in document order. OrientRange below works the same
    // way.
    @XmlElement(name = "Between")
    protected List<JaxbBetweenType> between;

    @XmlElement(name = "OrientRange")
    protected List<JaxbOrientRangeType> orientRange;

    // NonInterruptible, BackgroundLimited and TargetOfOpportunity share JaxbSimpleSRType. Each
    // binds under its own element name, so any one can be set without the others.
    @XmlElement(name = "NonInterruptible")
    protected JaxbSimpleSRType nonInterruptible;

    @XmlElement(name = "BackgroundLimited")
    protected JaxbSimpleSRType backgroundLimited;

    @XmlElement(name = "Calibration")
    protected JaxbCalibrationType calibration;

    // SettleMode is kept as raw text, and this class does not check its value.
    @XmlElement(name = "SettleMode")
    protected String settleMode;

    // The type is the nested FocusType class defined below, not a separate top-level class.
    @XmlElement(name = "FocusType")
    protected FocusType focusType;

    @XmlElement(name = "EngineeringMode")
    protected JaxbEngineeringModeRequirement engineeringMode;

    @XmlElement(name = "RealTime")
    protected JaxbRealtimeRequirement realTime;

    @XmlElement(name = "WaveFrontControlFile")
    protected JaxbWaveFrontControlFile waveFrontControlFile;

    @XmlElement(name = "FiducialPointOverride")
    protected JaxbFiducialPointOverride fiducialPointOverride;

    // Uses the nested Offset class, whose content is carried in its Xvalue and Yvalue attributes.
    @XmlElement(name = "Offset")
    protected Offset offset;

    @XmlElement(name = "OnHold")
    protected JaxbOnHoldRequirement onHold;

    @XmlElement(name = "TargetOfOpportunity")
    protected JaxbSimpleSRType targetOfOpportunity;

    // Returns the live list and creates it on the first call. There is no setter, so callers clear
    // or add entries through this list. getOrientRange behaves the same way.
    public List<JaxbBetweenType> getBetween() {
        if (between == null) {
            between = new ArrayList<JaxbBetweenType>();
        }
        return this.between;
    }

    public List<JaxbOrientRangeType> getOrientRange() {
        if (orientRange == null) {
            orientRange = new ArrayList<JaxbOrientRangeType>();
        }
        return this.orientRange;
    }

    public JaxbSimpleSRType getNonInterruptible() {
        return nonInterruptible;
    }

    public void setNonInterruptible(JaxbSimpleSRType value) {
        this.nonInterruptible = value;
    }

    public JaxbSimpleSRType getBackgroundLimited() {
        return backgroundLimited;
    }

    public void setBackgroundLimited(JaxbSimpleSRType value) {
        this.backgroundLimited = value;
    }

    public JaxbCalibrationType getCalibration() {
        return calibration;
    }

    public void setCalibration(JaxbCalibrationType value) {
        this.calibration = value;
    }

    public String getSettleMode() {
        return settleMode;
    }

    public void setSettleMode(String value) {
        this.settleMode = value;
    }

    public FocusType getFocusType() {
        return focusType;
    }

    public void setFocusType(FocusType value) {
        this.focusType = value;
    }

    public JaxbEngineeringModeRequirement getEngineeringMode() {
        return engineeringMode;
    }

    public void setEngineeringMode(JaxbEngineeringModeRequirement value) {
        this.engineeringMode = value;
    }

    public JaxbRealtimeRequirement getRealTime() {
        return realTime;
    }

    public void setRealTime(JaxbRealtimeRequirement value) {
        this.realTime = value;
    }

    public JaxbWaveFrontControlFile getWaveFrontControlFile() {
        return waveFrontControlFile;
    }

    public void setWaveFrontControlFile(JaxbWaveFrontControlFile value) {
        this.waveFrontControlFile = value;
    }

    public JaxbFiducialPointOverride getFiducialPointOverride() {
        return fiducialPointOverride;
    }

    public void setFiducialPointOverride(JaxbFiducialPointOverride value) {
        this.fiducialPointOverride = value;
    }

    public Offset getOffset() {
        return offset;
    }

    public void setOffset(Offset value) {
        this.offset = value;
    }

    public JaxbOnHoldRequirement getOnHold() {
        return onHold;
    }

    public void setOnHold(JaxbOnHoldRequirement value) {
        this.onHold = value;
    }

    public JaxbSimpleSRType getTargetOfOpportunity() {
        return targetOfOpportunity;
    }

    public void setTargetOfOpportunity(JaxbSimpleSRType value) {
        this.targetOfOpportunity = value;
    }

    // An anonymous XML type (empty name), so it is bound only through this class's FocusType
    // element. Both attributes are optional and read as null when absent.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class FocusType {

        @XmlAttribute(name = "FocusTypeOverride")
        protected String focusTypeOverride;

        /**
         * A Double wrapper, so an absent AcmZPositionChange attribute is null, not 0.0. Unboxing
         * it without a check throws NullPointerException.
         */
        @XmlAttribute(name = "AcmZPositionChange")
        protected Double acmZPositionChange;

        public String getFocusTypeOverride() {
            return focusTypeOverride;
        }

        public void setFocusTypeOverride(String value) {
            this.focusTypeOverride = value;
        }

        public Double getAcmZPositionChange() {
            return acmZPositionChange;
        }

        public void setAcmZPositionChange(Double value) {
            this.acmZPositionChange = value;
        }

    }

    // An anonymous type that carries only two attributes, and both stay null if absent.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Offset {

        /**
         * Xvalue and Yvalue are stored as strings, so any number parsing is left to callers. A
         * non-numeric value passes through unmarshalling unchanged.
         */
        @XmlAttribute(name = "Xvalue")
        protected String xvalue;

        @XmlAttribute(name = "Yvalue")
        protected String yvalue;

        public String getXvalue() {
            return xvalue;
        }

        public void setXvalue(String value) {
            this.xvalue = value;
        }

        public String getYvalue() {
            return yvalue;
        }

        public void setYvalue(String value) {
            this.yvalue = value;
        }

    }

}
