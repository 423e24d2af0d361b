/*
 * Special-requirements row tied to a survey step. The base constructor writes the program, plan,
 * reprocess and requirement columns, and this class adds survey_step and names the
 * SURVEY_STEP_SPECIAL_REQUIREMENTS table.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.roman.io.sql.RomanSqlExporter.RomanDbTable;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirement;

public class RomanSurveyStepSpecialRequirementsRecord extends RomanSpecialRequirementsRecord {
    
    /**
     * Creates the record that gets added to the SURVEY_STEP_SPECIAL_REQUIREMENTS table.
     */
    public RomanSurveyStepSpecialRequirementsRecord(int programId, Integer executionPlanId, Integer reprocessId, int surveyStep,
                                                    int requirementIndex, RomanSpecialRequirement requirement) {
        super(programId, executionPlanId, reprocessId, requirementIndex, requirement);
        // survey_step can only be put after super returns, by which point the base class has
        // already processed the requirement.
        put("survey_step", surveyStep);
    }

    @Override
    public RomanDbTable getTable() {
        return RomanDbTable.SURVEY_STEP_SPECIAL_REQUIREMENTS;
    }

}
