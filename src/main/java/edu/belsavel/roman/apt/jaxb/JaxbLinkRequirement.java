/*
 * Binds an XML LinkRequirement: a list of SurveyStep children, each with text and a role, plus
 * attributes for the link type, a number, Min, Max, Period, Tolerance and an Implicit flag. JAXB
 * fills the fields directly; the step list is created lazily and the rest are nullable values with
 * plain accessors.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LinkRequirement", propOrder = {
    "surveyStep"
})
public class JaxbLinkRequirement {

    @XmlElement(name = "SurveyStep")
    protected List<JaxbLinkedSurveyStep> surveyStep;
    // Type is mapped through JaxbLinkType, so the attribute text must match one of that enum's
    // XmlEnumValue strings, such as SameOrient.
    @XmlAttribute(name = "Type")
    protected JaxbLinkType type;
    @XmlAttribute(name = "Number")
    protected Integer number;
    // Min, Max, Period and Tolerance stay as strings; any numeric or duration meaning is left to
    // callers.
    @XmlAttribute(name = "Min")
    protected String min;
    @XmlAttribute(name = "Max")
    protected String max;
    @XmlAttribute(name = "Period")
    protected String period;
    @XmlAttribute(name = "Tolerance")
    protected String tolerance;
    @XmlAttribute(name = "Implicit")
    protected Boolean implicit;

    // Returns the field itself, created on first call, so an absent SurveyStep reads as an empty
    // list.
    public List<JaxbLinkedSurveyStep> getSurveyStep() {
        if (surveyStep == null) {
            surveyStep = new ArrayList<JaxbLinkedSurveyStep>();
        }
        return this.surveyStep;
    }

    public JaxbLinkType getType() {
        return type;
    }

    public void setType(JaxbLinkType value) {
        this.type = value;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer value) {
        this.number = value;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String value) {
        this.min = value;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String value) {
        this.max = value;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String value) {
        this.period = value;
    }

    public String getTolerance() {
        return tolerance;
    }

    public void setTolerance(String value) {
        this.tolerance = value;
    }

    public Boolean isImplicit() {
        return implicit;
    }

    public void setImplicit(Boolean value) {
        this.implicit = value;
    }

}
