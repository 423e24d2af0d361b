/*
 * Collects rows that tie a link id to a pass. The constructor puts the reprocess, program and
 * execution-plan columns shared by the record, and each appendPass call starts a new value set.
 * Link ids are checked with the same length assertion that RomanLinkRecord uses.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.apt.roman.io.sql.RomanSqlExporter.RomanDbTable;

public class RomanPassLinkAssociationRecord extends MultiValueDatabaseRecord<RomanDbTable> implements RomanDatabaseRecord {
    public RomanPassLinkAssociationRecord(Integer reprocessId, int program, int executionPlan) {
        put("reprocess_id", reprocessId);
        put("program", program);
        put("execution_plan", executionPlan);
    }

    /**
     * This overload also puts time_series_number, while the two-argument form below leaves that
     * column unset.
     */
    public void appendPass(String linkId, int pass, int timeSeriesNumber) {
        final DatabaseRecordValues values = newValues();
        values.put("link_id", RomanLinkRecord.assertLinkIdLength(linkId));
        values.put("pass", pass);
        values.put("time_series_number", timeSeriesNumber);
    }

    public void appendPass(String linkId, int pass) {
        final DatabaseRecordValues values = newValues();
        values.put("link_id", RomanLinkRecord.assertLinkIdLength(linkId));
        values.put("pass", pass);
    }


    @Override
    public RomanDbTable getTable() {
        return RomanDbTable.PASS_LINK_ASSOCIATION;
    }
}
