/*
 * Builds a science-review row for one segment paired with an optical mode associated with the
 * SPAR. The constructor rejects any other mode, then fills in program, execution plan, pass,
 * segment, segment id and instrument mode. Only insert-if-needed is supported, decided on
 * segment_id and instrument_mode. Both update operations throw UnsupportedOperationException.
 */
package edu.belsavel.apt.roman.io.sql;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.io.sql.UpdateableDatabaseRecord;
import edu.belsavel.apt.roman.io.sql.RomanSqlExporter.RomanDbTable;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPlanProvider;
import edu.belsavel.roman.apt.model.RomanSegment;

/**
 * A {@link DatabaseRecord} that is used to populate the science review table
 * for a segment whose optical mode is associated with the SPAR.
 */
public class RomanScienceReviewRecord extends AbstractRomanDatabaseRecord implements UpdateableDatabaseRecord<RomanDbTable> {
 
    /**
     * Creates a segment record.
     */
    public RomanScienceReviewRecord(RomanPlanProvider planProvider, int execPlanID, RomanSegment.SegmentId segmentID, RomanObservation.OpticalMode opticalMode) {
        
        // Guava's checkArgument throws IllegalArgumentException before any column is written. The
        // null test comes first, so isSpar is never called on a null mode.
        Preconditions.checkArgument(opticalMode != null && opticalMode.isSpar()); 
        
        put("program", planProvider.getProgramId());
        put("execution_plan", execPlanID);
        put("pass", segmentID.pass());
        put("segment", segmentID.segment());
        put("segment_id", segmentID.idString());
        put("instrument_mode", opticalMode.sparSqlInstrumentMode());
    }
    
    @Override
    public String createUpdateSqlStatement() {
        // Science-review rows are only inserted; callers must not request update statements.
        throw new UnsupportedOperationException("Unsupported Operation");
    }
    
    @Override
    public String createUpdateOrInsertSqlStatement() {
        throw new UnsupportedOperationException("Unsupported Operation");
    }

    @Override
    public String createInsertIfNeededSqlStatement() {
        // Whether an insert is needed is decided from the segment_id and instrument_mode columns
        // set in the constructor.
        return createInsertIfNeededSqlStatement("segment_id", "instrument_mode");
    }

    @Override
    public RomanDbTable getTable() {
        return RomanDbTable.SCIENCE_REVIEW;
    }
}
