/*
 * Builds the PASS_PLAN row for one pass plan, holding its keys, segment repeat, optional PA
 * reference coordinates, comment, label, optional region target and the segment time charged in
 * hours.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.util.BigMath;
import edu.belsavel.util.EmptyUtils;

public class PassPlanRecord extends AbstractRomanDatabaseRecord {

    public PassPlanRecord(
            Integer reprocessId,
            int programId,
            int executionPlanId,
            RomanPassPlan passPlan
    ) {
        put("reprocess_id", reprocessId);
        put("program", programId);
        put("execution_plan", executionPlanId);
        put("pass_plan", passPlan.getNumber());

        put("segment_repeat", passPlan.getUserRepeatSegments());

        // The PA reference RA and Dec are written, in degrees, only when the pass plan has
        // reference coordinates.
        EmptyUtils.ifNonNull(passPlan.getReferenceCoordinates(), raDec -> {
            put(RomanSqlExporter.PA_REFERENCE_RA, raDec.ra().inDegrees());
            put(RomanSqlExporter.PA_REFERENCE_DEC, raDec.dec().inDegrees());
        });

        put("comment", passPlan.getComments());
        put("label", passPlan.getLabel());
        // The region target id is set only for region-target pass plans.
        if (passPlan.isRegionTarget()) {
            put("region_target_id", passPlan.getRegionTarget().getNumber());
        }
        // Seconds are rounded up to a whole second, then divided by 3600 to give hours, for
        // example 5400.2 s gives 5401 / 3600, about 1.5003 hours.
        put("segment_external_time_charged",
            BigMath.divide((long) Math.ceil(passPlan.getSegmentExecutionTimeSecs()), 3600d));
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.PASS_PLAN;
    }
}
