/*
 * Collects pointing-area points for one pass plan. The constructor sets the shared reprocess,
 * program, execution-plan and pass-plan columns once. Each appendCoordinates call then adds a row
 * holding one point's region segment, index, RA/Dec in degrees and V2/V3 in arcseconds.
 * region_segment joins the fixed-order fields after the inherited ones.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.apt.roman.io.sql.RomanSqlExporter.RomanDbTable;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.util.coords.Coords;

import java.util.List;
import java.util.stream.Stream;

public class RomanPrototypeSegmentPointingAreaRecord extends MultiValueDatabaseRecord<RomanDbTable> implements RomanDatabaseRecord {

    public RomanPrototypeSegmentPointingAreaRecord(Integer reprocessId, int programId, int executionPlanId, int passId, boolean isPrimary) {
        put("reprocess_id", reprocessId);
        put("program", programId);
        put("execution_plan", executionPlanId);
        put("pass_plan", passId);
    }

    @Override
    public RomanDbTable getTable() {
        return RomanDbTable.PROTOTYPE_SEGMENT_POINTING_AREA;
    }

    @Override
    protected List<String> getFixedOrderFields() {
        // The inherited fixed-order fields come first, with region_segment appended after them.
        return Stream.concat(super.getFixedOrderFields().stream(), Stream.of("region_segment")).toList();
    }

    /**
     * Appends coordinate information to add to the PrototypeSegmentPointingAreaTable
     * @param regionTargetPoint Point to process
     */
    public RomanPrototypeSegmentPointingAreaRecord appendCoordinates(int pointIndex, RomanPassPlan.PointingAreaPoint regionTargetPoint) {
        // Each call starts a new value set, so every point becomes its own row under the shared
        // columns.
        final DatabaseRecordValues values = this.newValues();

        //region_segment
        values.put("region_segment", regionTargetPoint.regionSegment());

        //point_index
        values.put("point_index", pointIndex);

        //ra (in degrees)
        final Coords raDec = regionTargetPoint.raDec();
        // Both coordinate pairs are dereferenced without checks, so each point must carry both
        // RA/Dec and V2/V3.
        final Coords v2v3 = regionTargetPoint.v2v3();
        values.put("ra", raDec.ra().inDegrees());

        //dec (in degrees)
        values.put("dec", raDec.dec().inDegrees());

        //v2 (in arcseconds)
        values.put(RomanSqlExporter.V2, v2v3.v2().inArcsecs());

        //v3 (in arcseconds)
        values.put(RomanSqlExporter.V3, v2v3.v3().inArcsecs());

        // Returning this lets several points be appended in one chained expression.
        return this;
    }
}
