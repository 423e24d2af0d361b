/*
 * Builds database rows for the survey-step table. The constructor stores the reprocess id, program
 * and execution plan on the record itself, and each appendStep call fills a fresh value set
 * describing one survey step. The boolean columns are derived from the step's special requirements
 * and its sequence links, and getTable names the destination table.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.requirements.RomanBackgroundLimitedRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanNonInterruptibleRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanOnHoldRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirementContainer;
import edu.belsavel.roman.apt.model.requirements.RomanTargetOfOpportunityRequirement;

import java.util.Optional;

public class SurveyStepRecord extends MultiValueDatabaseRecord<RomanSqlExporter.RomanDbTable> implements RomanDatabaseRecord {
    /**
     * Construct a database record for the 'survey step' table.
     *
     * @param reprocessId The unique Id for this reprocess exports
     */
    public SurveyStepRecord(Integer reprocessId, int program, int executionPlan) {
        super();

        put("reprocess_id", reprocessId);
        put("program", program);
        put("execution_plan", executionPlan);
    }

    public void appendStep(RomanSurveyStep step) {
        // Each call writes into a new value set from newValues rather than into the record's own
        // columns that the constructor set.
        final DatabaseRecordValues values = this.newValues();
        values.put("survey_step", step.getNumber());
        // When the step has no pass plan, the pass_plan column is left out of this value set
        // instead of being stored as null.
        if (step.getPassPlan() != null) {
            values.put("pass_plan", step.getPassPlan().getNumber());
        }
        values.put("pass_plan_repeat", step.getRepeatCount());

        final RomanSpecialRequirementContainer requirements = step.getRequirementsContainer();
        // The flag is true if the step carries an explicit non-interruptible requirement or has at
        // least one sequence link. When there is no link container, the Optional falls back to
        // false.
        boolean nonInterruptible =
                requirements.hasRequirement(RomanNonInterruptibleRequirement.class) ||
                step.getLinkContainer().map(linkContainer -> !linkContainer.getSequenceLinksFor(step).isEmpty()).orElse(false);
        values.put("noninterruptible_passes", nonInterruptible);

        // getRequirement is wrapped in ofNullable, so an absent requirement gives on_hold false
        // and an empty on_hold_comment instead of a null.
        final Optional<RomanOnHoldRequirement> onHoldRequirement =
                Optional.ofNullable(requirements.getRequirement(RomanOnHoldRequirement.class));
        values.put("on_hold", onHoldRequirement.isPresent());
        values.put("on_hold_comment", onHoldRequirement.map(RomanOnHoldRequirement::getComment).orElse(""));

        // Only the presence of a target-of-opportunity requirement is recorded; none of its
        // contents are exported.
        final Optional<RomanTargetOfOpportunityRequirement> targetOfOpportunityRequirement =
                Optional.ofNullable(requirements.getRequirement(RomanTargetOfOpportunityRequirement.class));
        values.put("target_of_opportunity", targetOfOpportunityRequirement.isPresent());

        final boolean backgroundLimited = requirements.hasRequirement(RomanBackgroundLimitedRequirement.class);
        values.put("background_limited", backgroundLimited);

        values.put("survey_step_unique_id", step.getUniqueId());
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.SURVEY_STEP;
    }
}
