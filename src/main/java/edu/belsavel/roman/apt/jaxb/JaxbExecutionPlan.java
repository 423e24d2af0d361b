/*
 * Binds an XML ExecutionPlan element: Segment entries, a label and comments, then one optional
 * container each for targets, mosaic patterns, pass plans, the survey plan and activities, plus
 * ProgramId and Number attributes. JAXB fills the fields directly, so the accessors play no part
 * in binding. Repeated Segment entries live in a lazily created list, while every other member is
 * a single nullable value with a plain getter and setter.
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
 * propOrder fixes the order in which child elements are written; a new element field must also be
 * added here, or JAXB rejects the class when building its context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExecutionPlan", propOrder = {
    "segment",
    "label",
    "comments",
    "targets",
    "mosaicPatterns",
    "passPlans",
    "surveyPlan",
    "activities"
})
public class JaxbExecutionPlan {

    // These Segment items sit directly under ExecutionPlan, apart from the Segment list held
    // inside Activities.
    @XmlElement(name = "Segment")
    protected List<JaxbSegment> segment;
    @XmlElement(name = "Label")
    protected String label;
    @XmlElement(name = "Comments")
    protected String comments;
    @XmlElement(name = "Targets")
    protected JaxbTargets targets;
    @XmlElement(name = "MosaicPatterns")
    protected JaxbMosaicPatterns mosaicPatterns;
    @XmlElement(name = "PassPlans")
    protected JaxbPassPlans passPlans;
    @XmlElement(name = "SurveyPlan")
    protected JaxbSurveyPlan surveyPlan;
    @XmlElement(name = "Activities")
    protected JaxbActivities activities;
    // Attributes use Integer rather than int so that a missing attribute stays null instead of
    // reading as zero.
    @XmlAttribute(name = "ProgramId")
    protected Integer programId;
    @XmlAttribute(name = "Number")
    protected Integer number;

    // Returns the live list, created on first call; callers change it in place since there is no
    // setter.
    public List<JaxbSegment> getSegment() {
        if (segment == null) {
            segment = new ArrayList<JaxbSegment>();
        }
        return this.segment;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String value) {
        this.comments = value;
    }

    public JaxbTargets getTargets() {
        return targets;
    }

    public void setTargets(JaxbTargets value) {
        this.targets = value;
    }

    public JaxbMosaicPatterns getMosaicPatterns() {
        return mosaicPatterns;
    }

    public void setMosaicPatterns(JaxbMosaicPatterns value) {
        this.mosaicPatterns = value;
    }

    public JaxbPassPlans getPassPlans() {
        return passPlans;
    }

    public void setPassPlans(JaxbPassPlans value) {
        this.passPlans = value;
    }

    public JaxbSurveyPlan getSurveyPlan() {
        return surveyPlan;
    }

    public void setSurveyPlan(JaxbSurveyPlan value) {
        this.surveyPlan = value;
    }

    public JaxbActivities getActivities() {
        return activities;
    }

    public void setActivities(JaxbActivities value) {
        this.activities = value;
    }

    public Integer getProgramId() {
        return programId;
    }

    public void setProgramId(Integer value) {
        this.programId = value;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer value) {
        this.number = value;
    }

}
