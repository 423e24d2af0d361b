/*
 * Builds a multi-row export record for the prototype observations table. The constructor puts the
 * reprocess id, program, execution plan and pass plan once. Each appendObservation call then adds
 * one more value set for a single observation.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;

public class PrototypeObservationRecord extends MultiValueDatabaseRecord<RomanSqlExporter.RomanDbTable>
	implements RomanDatabaseRecord
{
	public PrototypeObservationRecord(Integer reprocessId,
									  int programNumber, int executionPlan, Integer passPlan)
	{
		put("reprocess_id", reprocessId);
		put("program", programNumber);
		put("execution_plan", executionPlan);
		put("pass_plan", passPlan);
	}

	/**
	 * No duplicate check is made, so every call adds a separate value set, even for an observation
	 * that was already added.
	 */
	public void appendObservation(int observation, int observationRepeatIndex, int observationSpecification, boolean reversed)
	{
		DatabaseRecordValues values = newValues();
		values.put("observation", observation);
		values.put("observation_repeat_index", observationRepeatIndex);
		values.put("observation_specification", observationSpecification);
		values.put("is_reversed", reversed);
	}

	@Override
	public RomanSqlExporter.RomanDbTable getTable()
	{
		return RomanSqlExporter.RomanDbTable.PROTOTYPE_OBSERVATIONS;
	}
}
