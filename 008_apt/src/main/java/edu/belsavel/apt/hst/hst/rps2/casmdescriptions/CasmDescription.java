package edu.belsavel.apt.hst.hst.rps2.casmdescriptions;

/**
 * Read-only view of one parsed CASM description: roll ranges, parameters, schedulability entries
 * and summary.
 */
public interface CasmDescription {
	RollRangeDescription getRollRanges();

	DescriptionParameters getDescriptionParameters();

	SchedulabilityDescription[] getSchedulabilityDescriptions();

	SuitabilitySummary getSuitabilitySummary();
}
