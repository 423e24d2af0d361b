/*
 * Holds orient-range rows for the prototype absolute orient table. The constructor sets the
 * reprocess, program and execution-plan columns shared by every row. Each appendOrientRequirement
 * call adds one survey step's minimum and maximum angle. reprocessId is an Integer and so may be
 * null.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.apt.roman.io.sql.RomanSqlExporter.RomanDbTable;
import edu.belsavel.util.angle.Angle;

/**
 * A {@link DatabaseRecord} that is meant to be used for inserting into the
 * {@link edu.belsavel.apt.roman.io.sql.RomanSqlExporter.RomanDbTable#PROTOTYPE_ABSOLUTE_ORIENT} table.
 */
public class RomanPrototypeAbsoluteOrientRecord extends MultiValueDatabaseRecord<RomanDbTable> implements RomanDatabaseRecord {

    public RomanPrototypeAbsoluteOrientRecord(Integer reprocessId, int programId, int executionPlanId) {
        put("reprocess_id", reprocessId);
        put("program", programId);
        put("execution_plan", executionPlanId);
    }

    /**
     * Takes a fresh value set from the record and fills it. The method returns nothing, so the
     * record itself carries the row. Both angles go through SqlExporter.dbReadyAngleFormat before
     * being stored.
     */
    public void appendOrientRequirement(int surveyStep, Angle minAngle, Angle maxAngle) {
        DatabaseRecordValues values = newValues();
        values.put("survey_step", surveyStep);
        values.put("min_angle", SqlExporter.dbReadyAngleFormat(minAngle));
        values.put("max_angle", SqlExporter.dbReadyAngleFormat(maxAngle));
    }

    @Override
    public RomanDbTable getTable() {
        return RomanDbTable.PROTOTYPE_ABSOLUTE_ORIENT;
    }
}
