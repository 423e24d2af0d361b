/*
 * Binds a SurveyPlan element: optional Links, an ordered list of SurveyPlanStep entries, then
 * Comments, written in that order. Steps are reached through a lazily created list that has no
 * setter.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SurveyPlan", propOrder = {
    "links",
    "surveyPlanStep",
    "comments"
})
public class JaxbSurveyPlan {

    @XmlElement(name = "Links")
    protected JaxbLinkingRequirementsType links;

    @XmlElement(name = "SurveyPlanStep")
    protected List<JaxbSurveyPlanStep> surveyPlanStep;

    @XmlElement(name = "Comments")
    protected String comments;

    public JaxbLinkingRequirementsType getLinks() {
        return links;
    }

    public void setLinks(JaxbLinkingRequirementsType value) {
        this.links = value;
    }

    // Returns the live list of steps in document order and creates an empty one on the first call.
    // Adding to this list is how new steps get marshalled.
    public List<JaxbSurveyPlanStep> getSurveyPlanStep() {
        if (surveyPlanStep == null) {
            surveyPlanStep = new ArrayList<JaxbSurveyPlanStep>();
        }
        return this.surveyPlanStep;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String value) {
        this.comments = value;
    }

}
