/*
 * Produces a single record for a region target. The identifiers come first. The PA reference
 * RA/Dec and the planned V3 PA follow, in degrees, only when the target supplies them.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.roman.apt.model.RomanTinaDocumentElement;
import edu.belsavel.util.EmptyUtils;

/**
 * Exports a record in the {@link RomanSqlExporter.RomanDbTable#REGION_TARGET}
 * for storing PA/orientation-related information of the target.
 */
public class RegionTargetRecord extends AbstractRomanDatabaseRecord
{
	public RegionTargetRecord(Integer reprocessId, RomanRegionTarget target, int program)
	{
		put("reprocess_id", reprocessId);
		put("program", program);

		int executionPlan = RomanTinaDocumentElement.getExecutionPlanNumber(target);
		put("execution_plan", executionPlan);
		put("target_id", target.getNumber());

		// Both reference columns come from the same coordinate pair, so they are put together or
		// not at all. A missing planned orient likewise leaves its column unset.
		EmptyUtils.ifNonNull(target.getReferenceCoordinates(), refPt -> {
			put(RomanSqlExporter.PA_REFERENCE_RA, refPt.ra().inDegrees());
			put(RomanSqlExporter.PA_REFERENCE_DEC, refPt.dec().inDegrees());
		});
		EmptyUtils.ifNonNull(target.getPlannedOrientV3pa(), pa -> put(RomanSqlExporter.PLANNED_ORIENT, pa.inDegrees()));
	}

	@Override
	public RomanSqlExporter.RomanDbTable getTable() {
		return RomanSqlExporter.RomanDbTable.REGION_TARGET;
	}
}
