/*
 * Record in the EXECUTION_PLAN_TRACK table keyed by program and execution plan. It can produce an
 * update, or an update-or-insert, matched on those two keys.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.UpdateableDatabaseRecord;

import java.util.Arrays;

public class ExecutionPlanTrackRecord extends AbstractRomanDatabaseRecord implements UpdateableDatabaseRecord<RomanSqlExporter.RomanDbTable> {

    public ExecutionPlanTrackRecord(
            Integer reprocessId,
            int programId,
            int executionPlanId
    ) {
        put("program", programId);
        put("execution_plan", executionPlanId);
        // With no reprocess id, neither reprocess column is set, and the record then carries only
        // its two key fields.
        if (reprocessId != null) {
            put("initial_reprocess_id", reprocessId);
            put("latest_reprocess_id", reprocessId);
        }
    }

    public String createUpdateSqlStatement() {
        return createSimpleUpdateStatement("program", "execution_plan");
    }

    public String createUpdateOrInsertSqlStatement() {
        return createUpdateOrInsertSqlStatement("program", "execution_plan");
    }

    @Override
    public String createUpdateOrInsertSqlStatement(String... fieldNames) {
        // When getValueColumnsToUpdate finds no columns beyond the key fields, there is nothing to
        // update, so the statement only inserts the row if no row with the same program and
        // execution plan exists. Otherwise the interface's default update-or-insert is used.
        if (getValueColumnsToUpdate(Arrays.stream(fieldNames).toList()).isEmpty()) {
            return "if not exists (select * from " + getTableName() + createWhereClause(fieldNames) + ")\n  " + createInsertSqlStatement();
        } else {
            return UpdateableDatabaseRecord.super.createUpdateOrInsertSqlStatement(fieldNames);
        }
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.EXECUTION_PLAN_TRACK;
    }

}
