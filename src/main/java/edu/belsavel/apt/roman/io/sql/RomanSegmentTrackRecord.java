package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.UpdateableDatabaseRecord;
import edu.belsavel.apt.roman.io.sql.RomanSqlExporter.RomanDbTable;
import edu.belsavel.roman.apt.model.RomanSegment;

import jakarta.annotation.Nullable;

/**
 * A {@link DatabaseRecord} that is meant to be used for updating
 * the {@link edu.belsavel.apt.roman.io.sql.RomanSqlExporter.RomanDbTable#SEGMENT_TRACK} table.
 */
public class RomanSegmentTrackRecord extends AbstractRomanDatabaseRecord implements UpdateableDatabaseRecord<RomanDbTable>{

    /**
     * Creates a record with the segment track information
     * */
    public RomanSegmentTrackRecord(Integer revision, RomanSegment segment, boolean isInactive, @Nullable Boolean setPlanningSegmentTo) {
        put("segment_id", segment.getId());
        put("program", segment.getProgram());
        put("execution_plan", segment.getExecPlan());
        put("pass", segment.getPass());
        put("segment", segment.getSegmentNum());
        put("apt_withdrawn", segment.isWithdraw());
        // A null value is passed through rather than skipped, unlike reprocess_id and active
        // below.
        put("planning_segment", setPlanningSegmentTo); //Allow null here
        // These two are optional or just set if changed
        if (revision != null) put("reprocess_id", revision);
        // active is written only to mark a segment inactive, never to set it true.
        if (isInactive) put("active", false);
    }
    
    @Override
    public String createUpdateSqlStatement() {
        final String[] uniqueKey = {"segment_id"};

        // The update sets identity columns only and matches on segment_id; withdrawal, planning
        // and active flags are not updated by this statement.
        return createUpdateStatementPrefix()
        + createUpdateStatementValues("program", "execution_plan", "pass", "segment", "segment_id")
        + createWhereClause(uniqueKey);
    }
    
    @Override
    public String createUpdateOrInsertSqlStatement() {
        return createUpdateOrInsertSqlStatement("segment_id");
    }
    
    @Override
    public RomanDbTable getTable() {
        return RomanDbTable.SEGMENT_TRACK;
    }
}
