/*
 * Maps one Observation element whose data all travel as attributes, with no child elements. Every
 * field is a wrapper type, so any attribute missing from the input reads back as null rather than
 * zero or false, and the getters pass that null on unchanged. JAXB binds the fields directly under
 * FIELD access. The same type is listed both directly under the summary root and inside each pass
 * plan.
 */
package edu.belsavel.roman.apt.obssum;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Observation")
public class JaxbObservation {

    @XmlAttribute(name = "Target")
    protected String target;

    @XmlAttribute(name = "ObservingMode")
    protected String observingMode;

    @XmlAttribute(name = "OpticalElement")
    protected String opticalElement;

    /**
     * Whole seconds held as an Integer; adding this to totalSecondsOverhead needs both checked for
     * null first, since auto-unboxing a null throws NullPointerException.
     */
    @XmlAttribute(name = "TotalSecondsExposing")
    protected Integer totalSecondsExposing;

    @XmlAttribute(name = "TotalSecondsOverhead")
    protected Integer totalSecondsOverhead;

    /**
     * Kept exactly as parsed from the attribute, with no rounding or conversion applied here.
     */
    @XmlAttribute(name = "TotalDataVolumeMB")
    protected Float totalDataVolumeMB;

    /**
     * Three states: true, false, or null when absent; isTargetOfOpportunity returns the Boolean
     * itself, so using it directly in a condition throws on null.
     */
    @XmlAttribute(name = "TargetOfOpportunity")
    protected Boolean targetOfOpportunity;

    @XmlAttribute(name = "NumberOfIterations")
    protected Integer numberOfIterations;

    public String getTarget() {
        return target;
    }

    public void setTarget(String value) {
        this.target = value;
    }

    public String getObservingMode() {
        return observingMode;
    }

    public void setObservingMode(String value) {
        this.observingMode = value;
    }

    public String getOpticalElement() {
        return opticalElement;
    }

    public void setOpticalElement(String value) {
        this.opticalElement = value;
    }

    public Integer getTotalSecondsExposing() {
        return totalSecondsExposing;
    }

    public void setTotalSecondsExposing(Integer value) {
        this.totalSecondsExposing = value;
    }

    public Integer getTotalSecondsOverhead() {
        return totalSecondsOverhead;
    }

    public void setTotalSecondsOverhead(Integer value) {
        this.totalSecondsOverhead = value;
    }

    public Float getTotalDataVolumeMB() {
        return totalDataVolumeMB;
    }

    public void setTotalDataVolumeMB(Float value) {
        this.totalDataVolumeMB = value;
    }

    public Boolean isTargetOfOpportunity() {
        return targetOfOpportunity;
    }

    public void setTargetOfOpportunity(Boolean value) {
        this.targetOfOpportunity = value;
    }

    public Integer getNumberOfIterations() {
        return numberOfIterations;
    }

    public void setNumberOfIterations(Integer value) {
        this.numberOfIterations = value;
    }
}
