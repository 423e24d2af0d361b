/*
 * Builds one row for the target table from a target that is both a NumberedTarget and a
 * RomanTarget, filling every column in the constructor; getTable names the destination table.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.roman.apt.model.RomanTarget;
import edu.belsavel.roman.apt.model.RomanTinaDocumentElement;

public class TargetRecord<T extends NumberedTarget & RomanTarget> extends AbstractRomanDatabaseRecord {
    /**
     * Construct a database record for the 'target' table.
     *
     * @param reprocessId The unique Id for this reprocess exports.
     */
    public TargetRecord(Integer reprocessId, T fixedTarget, int program) {
        super();

        put("reprocess_id", reprocessId);
        put("program", program);
        // The generic bounds do not include RomanTinaDocumentElement, so the cast relies on the
        // runtime object also being one; any other target throws ClassCastException here.
        put("execution_plan",
                RomanTinaDocumentElement.getExecutionPlanNumber((RomanTinaDocumentElement) fixedTarget));
        put("target_id", fixedTarget.getNumber());
        put("target_name", fixedTarget.getName());
        put("target_type", fixedTarget.getType());
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.TARGET;
    }
}
