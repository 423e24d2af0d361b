/*
 * Declares the contract for requirements that link survey steps. It adds five link types and a
 * default membership test on top of the general link requirement.
 */
package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.apt.model.requirements.LinkRequirement;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.links.RomanLinkProvider;

import java.util.List;

public interface RomanLinkRequirement extends RomanSpecialRequirement, RomanLinkProvider, LinkRequirement<RomanSurveyStep> {

    enum LinkRequirementType implements LinkRequirementTypeEnum {
        AFTER,
        ORNT_FROM,
        SAME_ORNT,
        SEQ,
        TIME_SER
    }

    @Override
    public default boolean includes(RomanSurveyStep element) {
        return getLinkedSurveySteps().contains(element);
    }

    @Override
    public void populatePrimaryElement(RomanSurveyStep element);

    @Override
    public LinkRequirementType getLinkType();

    public List<RomanSurveyStep> getLinkedSurveySteps();

    public boolean isImplicit();

    public void setImplicit(boolean implicit);

    public Integer getNumber();

    public void setNumber(Integer value);

}
