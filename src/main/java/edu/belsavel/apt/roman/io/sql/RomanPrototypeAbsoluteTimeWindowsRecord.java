/*
 * Holds time-window rows for the prototype absolute time windows table. The constructor sets the
 * reprocess, program and execution-plan columns shared by every row. Each appendBetween call adds
 * one survey step's start and end time. reprocessId is an Integer and so may be null.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.apt.roman.io.sql.RomanSqlExporter.RomanDbTable;

import java.util.Date;

/**
 * A {@link DatabaseRecord} that is meant to be used for inserting into the
 * {@link edu.belsavel.apt.roman.io.sql.RomanSqlExporter.RomanDbTable#PROTOTYPE_ABSOLUTE_TIME_WINDOWS} table.
 */
public class RomanPrototypeAbsoluteTimeWindowsRecord extends MultiValueDatabaseRecord<RomanDbTable> implements RomanDatabaseRecord {

    public RomanPrototypeAbsoluteTimeWindowsRecord(Integer reprocessId, int programId, int executionPlanId) {
        put("reprocess_id", reprocessId);
        put("program", programId);
        put("execution_plan", executionPlanId);
    }

    /**
     * Takes a fresh value set from the record and fills it. The method returns nothing, so the
     * record itself carries the row. Both dates go through SqlExporter.dbReadyDateFormat before
     * being stored.
     */
    public void appendBetween(int surveyStepId, Date startDate, Date endDate) {
        DatabaseRecordValues values = newValues();
        values.put("survey_step", surveyStepId);
        values.put("start_time", SqlExporter.dbReadyDateFormat(startDate));
        values.put("end_time", SqlExporter.dbReadyDateFormat(endDate));
    }

    @Override
    public RomanDbTable getTable() {
        return RomanDbTable.PROTOTYPE_ABSOLUTE_TIME_WINDOWS;
    }
}
