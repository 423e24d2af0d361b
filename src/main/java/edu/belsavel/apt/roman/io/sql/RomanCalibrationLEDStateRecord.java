/*
 * Writes one value set per LED state per exposure of a calibration requirement. Identifiers and
 * the pass plan and observation specification numbers are put once. For each exposure's lamp
 * state, every LED state then gets band, bank, flux, active side, a settle flag and precharge
 * values.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.requirements.RomanCalibrationRequirement;
import edu.belsavel.roman.prd.RomanCalibrationSystemParameters;
import edu.belsavel.roman.prd.RomanPrdManager;

import java.util.Map;

/**
 * Exports records in the {@link RomanSqlExporter.RomanDbTable#CALIBRATION_LED_STATE},
 * one for each LED state of each exposure of the calibration requirement.
 */
public class RomanCalibrationLEDStateRecord extends MultiValueDatabaseRecord<RomanSqlExporter.RomanDbTable>
	implements RomanDatabaseRecord
{
	/**
	 * The parameters are read once when the class loads, so every record uses the active side
	 * known at that time.
	 */
	private static final RomanCalibrationSystemParameters CALIBRATION = RomanPrdManager.getInstance().getCalibrationSystemParameters();

	public RomanCalibrationLEDStateRecord(Integer reprocessId,
			int executionPlan, int programNumber,
			RomanObservation observation, RomanCalibrationRequirement calibration)
	{
		put("program", programNumber);
		put("execution_plan", executionPlan);
		put("reprocess_id", reprocessId);

		put("pass_plan", observation.getPassPlan().getNumber());
		put("observation_specification", observation.getNumber());

		Map<Integer, Integer> settlingExposureNumber = calibration.getLEDStatesWithSettleTime();

		// Iterate over the calibration LampState values to document the calibration.
		for (RomanCalibrationRequirement.ExposureLEDState lampState : calibration.getLampState()) {

			// An exposure missing from the settle map gets 0, so its states are flagged settle
			// only where lampId() is 0.
			Integer settleLampId = settlingExposureNumber.getOrDefault(lampState.exposureNumber(), 0);

			for (RomanCalibrationRequirement.LEDState spectralLampState : lampState.states()) {
				DatabaseRecordValues values = newValues();

				values.put("exposure", lampState.exposureNumber());

				values.put("band", spectralLampState.band());
				values.put("bank", spectralLampState.bank());
				values.put("flux", spectralLampState.flux());
				values.put("side", CALIBRATION.getActiveSide());

				// Example: if exposure 3 maps to lamp 5, the state with lamp id 5 gets "Y" and the
				// other states of exposure 3 get "N".
				values.put("settle", (settleLampId == spectralLampState.lampId()) ? "Y" : "N");

				RomanCalibrationRequirement.PreCharge preCharge = spectralLampState.preCharge();
				if (preCharge != null) {
					values.put("precharge", true);
					values.put("precharge_duration", preCharge.prechargeDuration());
					values.put("precharge_flux", preCharge.prechargeFlux());
				}
				else {
					// Without a precharge, the columns still get explicit values (false, duration
					// 1, flux 0.0) instead of being left unset.
					values.put("precharge", false);
					values.put("precharge_duration", 1);
					values.put("precharge_flux", 0.0);
				}
			}
		}
	}

	@Override
	public RomanSqlExporter.RomanDbTable getTable() {
		return RomanSqlExporter.RomanDbTable.CALIBRATION_LED_STATE;
	}
}
