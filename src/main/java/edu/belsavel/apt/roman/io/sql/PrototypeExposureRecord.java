package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.util.coords.Coords;

/**
 * One record holds the shared identifying columns set in the constructor plus one value row per
 * appended exposure; the two fields carry state between successive calls, so exposures must be
 * appended in sequence order.
 */
public class PrototypeExposureRecord extends MultiValueDatabaseRecord<RomanSqlExporter.RomanDbTable>
	implements RomanDatabaseRecord
{
	Coords fLastPosition = null;
	int fLastSubpixelDitherIndex = 1;

	public PrototypeExposureRecord(Integer reprocessId, int programNumber, int executionPlan, int passPlan, int observationSpecification)
	{
		put("reprocess_id", reprocessId);
		put("program", programNumber);
		put("execution_plan", executionPlan);
		put("pass_plan", passPlan);
		put("observation_specification", observationSpecification);
	}

	/**
	 * Appends new exposure record.
	 *
	 * This method calculates the sub-pixel delta and passes it
	 * to {@link #appendExposure(int, int, int, int, Coords, Coords)}.
	 * For a sequence of "subpixel" exposures, the sub-pixel delta is stored
	 * only in the first exposure of the sequence. For all subsequent
	 * "subpixel" exposures, the fields are left {@code null}.
	 *
	 * @param exposure exposure prototype
	 */
	public void appendExposure(RomanObservation.PrototypeExposure exposure)
	{
		Coords subpixelDelta;
		Coords currentV2V3 = exposure.getV2V3();

		// the sub-dither index is one-based
		if (exposure.getSubDitherIndex() == fLastSubpixelDitherIndex) {
			subpixelDelta = null;
		} else {
			// Index 1 starts a sequence with no earlier subpixel position to subtract from, so the
			// delta stays null.
			if (exposure.getSubDitherIndex() == 1) {
				subpixelDelta = null;
			} else {
				// Delta is current minus previous position; for example, v2 going from 10.0 to
				// 10.5 arcsec yields a v2 delta of 0.5 arcsec.
				subpixelDelta = new Coords(
					currentV2V3.v2().minus(fLastPosition.v2()),
					currentV2V3.v3().minus(fLastPosition.v3()));
			}
			fLastSubpixelDitherIndex = exposure.getSubDitherIndex();
		}

		// Updated on every call, so the next delta is always taken from the immediately preceding
		// exposure.
		fLastPosition = currentV2V3;

		appendExposure(
			exposure.getTileIndex(),
			exposure.getExposureIndex(), exposure.getGsAcqIndex(), exposure.getDitherIndex(),
			exposure.getV2V3(),
			subpixelDelta);
	}

	/**
	 * Appends new exposure record.
	 *
	 * @param tileIndex index of the tile
	 * @param exposureIndex from {@link RomanObservation.PrototypeExposure#getExposureIndex()}
	 * @param gsAcqIndex from {@link RomanObservation.PrototypeExposure#getGsAcqIndex()}
	 * @param ditherPointIndex from {@link RomanObservation.PrototypeExposure#getDitherIndex()}
	 * @param ditherCoords {@link RomanObservation.PrototypeExposure#getV2V3()} aka {@code exposure.v2v3}
	 * @param subpixelDelta kind of a "derivative" from the {@code exposure.v2v3}
	 *      for the first exposure in a subpixel dither sequence; {@code null} otherwise
	 */
	public void appendExposure(int tileIndex, int exposureIndex, int gsAcqIndex, int ditherPointIndex,
							   Coords ditherCoords, Coords subpixelDelta)
	{
		DatabaseRecordValues values = newValues();
		values.put("tile_number", tileIndex);
		values.put("exposure", exposureIndex);
		assert gsAcqIndex <= 9;
		values.put("guide_star_acquisition_number", gsAcqIndex);
		values.put("dither_point_index", ditherPointIndex);
		values.put(RomanSqlExporter.EXPOSURE_OFFSET_V2, ditherCoords.v2().inArcsecs());
		values.put(RomanSqlExporter.EXPOSURE_OFFSET_V3, ditherCoords.v3().inArcsecs());
		// The subpixel columns are written only when a delta exists, in both arcseconds and
		// radians; otherwise they stay unset.
		if (subpixelDelta != null) {
			values.put(RomanSqlExporter.EXPOSURE_SUBPIXEL_DELTA_V2, subpixelDelta.v2().inArcsecs());
			values.put(RomanSqlExporter.EXPOSURE_SUBPIXEL_DELTA_V3, subpixelDelta.v3().inArcsecs());
			values.put("exposure_subpixel_delta_v2_radians", subpixelDelta.v2().inRadians());
			values.put("exposure_subpixel_delta_v3_radians", subpixelDelta.v3().inRadians());
		}
	}

	@Override
	public RomanSqlExporter.RomanDbTable getTable()
	{
		return RomanSqlExporter.RomanDbTable.PROTOTYPE_EXPOSURES;
	}
}
