package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.roman.apt.model.RomanMultiAccumTable;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.requirements.RomanCalibrationRequirement;

/**
 * Exports records in the {@link RomanSqlExporter.RomanDbTable#CALIBRATION_RESULTANT_OVERRIDE}.
 *
 * Pairs of Exposure+OverrideResultant.
 * <p>
 * For each of the exposures with a {@link edu.belsavel.roman.apt.model.requirements.RomanCalibrationRequirement.ExposureLEDState
 * exposure LED state} resultant override that is found in the observation's MultiAccum table,
 * this will result in a database record.
 */
public class RomanCalibrationResultantOverrideRecord extends MultiValueDatabaseRecord<RomanSqlExporter.RomanDbTable>
		implements RomanDatabaseRecord {

    public RomanCalibrationResultantOverrideRecord(Integer reprocessId, int executionPlan, int programNumber,
			RomanObservation observation, RomanCalibrationRequirement calibration) {

        put("program", programNumber);
        put("execution_plan", executionPlan);
        put("reprocess_id", reprocessId);

        put("pass_plan", observation.getPassPlan().getNumber());
        put("observation_specification", observation.getNumber());

        // Iterate over the calibration LampState values to document the calibration.
        for (RomanCalibrationRequirement.ExposureLEDState lampState : calibration.getLampState()) {

            Integer resultant = lampState.resultantOverride();
            RomanMultiAccumTable mat = observation.getMultiAccumTable();

            // A row is written only when the override exists and resolves to a resultant in the
            // observation's MultiAccum table; overrides that do not resolve are skipped without
            // error.
            if (resultant != null && mat != null && mat.getResultantFromString(String.valueOf(resultant)) != null) {

				DatabaseRecordValues values = newValues();
				values.put("exposure", lampState.exposureNumber());
				values.put("resultant_override", resultant);
				// The override resolves to the same resultant twice, once in the check above and
				// once here to read its read frame.
				values.put("readframe_override", mat.getResultantFromString(String.valueOf(resultant)).readFrame());
            }
        }
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.CALIBRATION_RESULTANT_OVERRIDE;
    }
}
