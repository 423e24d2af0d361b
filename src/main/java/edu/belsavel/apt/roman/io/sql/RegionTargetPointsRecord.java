/*
 * Collects one value set per point of a region target. The constructor puts the reprocess id, the
 * program, the execution plan looked up from the target element and the target number. Callers
 * then invoke appendPoint once per point, passing the segment index.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.roman.apt.model.RomanTinaDocumentElement;
import edu.belsavel.util.EmptyUtils;

/**
 * Exports records in the region_target_points table, one for each point in the target.
 */
public class RegionTargetPointsRecord extends MultiValueDatabaseRecord<RomanSqlExporter.RomanDbTable>
	implements RomanDatabaseRecord
{

	public RegionTargetPointsRecord(Integer reprocessId, RomanRegionTarget target, int program)
	{
		put("reprocess_id", reprocessId);
		put("program", program);
		put("execution_plan", RomanTinaDocumentElement.getExecutionPlanNumber(target));
		put("target_id", target.getNumber());
	}

	/**
	 * RA and Dec are always written, in degrees. The V2/V3 segment offsets (in arcseconds) and the
	 * planned orient (in degrees) are put only when the point carries them, so those columns stay
	 * unset rather than zero.
	 */
	public void appendPoint(int index, RomanRegionTarget.RomanRegionTargetPoint point)
	{
		DatabaseRecordValues values = newValues();
		values.put("segment", index);
		values.put("ra_computed", point.raDec().ra().inDegrees());
		values.put("dec_computed", point.raDec().dec().inDegrees());

		EmptyUtils.ifNonNull(point.v2v3(), p -> {
			values.put(RomanSqlExporter.SEGMENT_OFFSET_V2, p.v2().inArcsecs());
			values.put(RomanSqlExporter.SEGMENT_OFFSET_V3, p.v3().inArcsecs());
		});
		EmptyUtils.ifNonNull(point.localV3pa(), l -> values.put(RomanSqlExporter.PLANNED_ORIENT_AT_TARGET, l.inDegrees()));
	}

	@Override
	public RomanSqlExporter.RomanDbTable getTable()
	{
		return RomanSqlExporter.RomanDbTable.REGION_TARGET_POINTS;
	}
}
