/*
 * Base class for the Roman SQL records, tying each record to a RomanDbTable and fixing a shared
 * column order for the key fields any record may carry.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.AbstractDatabaseRecord;

import java.util.List;

public abstract class AbstractRomanDatabaseRecord
        extends AbstractDatabaseRecord<RomanSqlExporter.RomanDbTable>
        implements RomanDatabaseRecord {

    /**
     * Defines a canonical order for attributes that are known within any derived type of this class. 
     */
    @Override
    protected List<String> getFixedOrderFields() {
        // The list is built once and cached in sFixedOrderFields under this class; List.of makes
        // it immutable, so subclasses extend a copy of it.
        return sFixedOrderFields.computeIfAbsent(AbstractRomanDatabaseRecord.class, type -> List.of(
                "program",
                "execution_plan",
                "pass_plan",
                "observation_specification",
                "target_id",
                "region_target_id",
                "pass",
                "segment",
                "observation",
                "exposure",
                "region_segment",
                "point_index",
                "segment_id",
                "visit_id"));
    }
}
