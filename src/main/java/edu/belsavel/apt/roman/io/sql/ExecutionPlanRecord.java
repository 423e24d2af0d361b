/*
 * Record for one execution plan row in the EXECUTION_PLAN table, keyed by program and plan number,
 * with an optional reprocess id.
 */
package edu.belsavel.apt.roman.io.sql;

public class ExecutionPlanRecord extends AbstractRomanDatabaseRecord {

    public ExecutionPlanRecord(
            Integer reprocessId,
            int programId,
            int executionPlanId,
            String comment
    ) {
        put("reprocess_id", reprocessId);
        put("program", programId);
        put("execution_plan", executionPlanId);
        // The comment is stored under the survey_plan_comment column.
        put("survey_plan_comment", comment);
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.EXECUTION_PLAN;
    }

}
