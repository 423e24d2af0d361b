/*
 * Feeds the inherited digest builder with survey steps, passes, targets and link requirements.
 * Each value is preceded by its own negative key byte, so a step numbered 5 and a target numbered
 * 5 add different byte sequences. A null step, pass or target is added as -1. The covariant
 * overrides keep chained calls typed as RomanMd5Builder.
 */
package edu.belsavel.apt.roman.apt.io.sql;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.utilities.Md5Builder;
import edu.belsavel.roman.apt.io.sql.RomanLinkIdEncoder;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanSurveyStep.RomanPass;
import edu.belsavel.roman.apt.model.requirements.RomanLinkRequirement;

public class RomanMd5Builder extends Md5Builder {

    /**
     * Each kind of value has its own marker byte, which is written just before the value it tags.
     */
    private static final byte SURVEY_STEP_KEY = -2;
    private static final byte PASS_KEY = -3;
    private static final byte EXPOSURE_KEY = -4;
    private static final byte TARGET_KEY = -5;
    private static final byte LINK_KEY = -6;
    private static final byte SLOT_GROUP_KEY = -7;

    public RomanMd5Builder add(RomanSurveyStep... surveySteps) {
        for (RomanSurveyStep surveyStep : surveySteps) {
            addBytes(SURVEY_STEP_KEY);
            add(getSqlSurveyStepNumber(surveyStep));
        }
        return this;
    }

    public RomanMd5Builder add(RomanPass... passes) {
        for (RomanPass pass : passes) {
            addBytes(PASS_KEY);
            add(getSqlPassAndSurveyStepNumber(pass));
        }
        return this;
    }

    public RomanMd5Builder add(NumberedTarget... targets) {
        for (NumberedTarget target : targets) {
            // A null target and a target without a number both add -1, the same as a null step or
            // pass.
            Integer numericValue = (target == null || target.getNumber() == null) ? -1 : target.getNumber();
            addBytes(TARGET_KEY);
            add(numericValue);
        }
        return this;
    }

    public RomanMd5Builder add(RomanLinkRequirement... linkRequirements) {
        for (RomanLinkRequirement linkRequirement : linkRequirements) {
            addBytes(LINK_KEY);
            String linkId = getLinkId(linkRequirement);
            add(linkId);
        }
        return this;
    }

    /**
     * Narrows the return type so that a chain such as add(step).add(target) stays on this class.
     * The cast succeeds only while the inherited method returns this builder.
     */
    @Override
    public RomanMd5Builder add(Integer... numericValues) {
        return (RomanMd5Builder) super.add(numericValues);
    }

    @Override
    public RomanMd5Builder add(String... stringValues) {
        return (RomanMd5Builder) super.add(stringValues);
    }

    @Override
    protected RomanMd5Builder addBytes(byte... bytes) {
        return (RomanMd5Builder) super.addBytes(bytes);
    }

    /**
     * This method is protected and not static, so a subclass can override how a link requirement
     * is turned into the string that gets added.
     */
    protected String getLinkId(RomanLinkRequirement linkRequirement) {
        return RomanLinkIdEncoder.getLinkId(linkRequirement);
    }

    /**
     * Returns the step's own number, or -1 for a null step.
     */
    protected static Integer getSqlSurveyStepNumber(RomanSurveyStep surveyStep) {
        return (surveyStep == null) ? -1 : surveyStep.getNumber();
    }

    protected static Integer getSqlPassAndSurveyStepNumber(RomanPass pass) {
        // A null pass, or a pass without a plan step, gives -1.
        if (pass == null) return -1;
        final RomanSurveyStep surveyStep = pass.planStep();
        if (surveyStep == null) return -1;

        final Integer surveyStepNumber = surveyStep.getNumber();
        final int passRepeatIndex = pass.repeatIndex();

        // Hack: "31002" just means "Step 31, repeat index 2".
        return surveyStepNumber * 1000 + passRepeatIndex;
    }
}
