package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.roman.apt.model.RomanFixedTarget;

public class TargetDescriptionRecord extends AbstractRomanDatabaseRecord {
    /**
     * Construct a database record for the 'target description' table.
     *
     * @param reprocessId The unique Id for this reprocess exports.
     */
    public TargetDescriptionRecord(Integer reprocessId, RomanFixedTarget fixedTarget, int program, int executionPlan,
                                   String category, String keyword) {
        super();

        put("reprocess_id", reprocessId);
        put("program", program);
        put("execution_plan", executionPlan);
        // The fixed target's number is stored as target_id. It is not the database key of the
        // target row.
        put("target_id", fixedTarget.getNumber());
        put("category", category);
        put("keyword", keyword);
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.TARGET_DESCRIPTION;
    }
}
