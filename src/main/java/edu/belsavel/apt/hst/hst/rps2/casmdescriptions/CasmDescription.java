/*
 * Read-only view of a parsed description: roll ranges, description parameters, schedulability
 * descriptions and suitability summary.
 */
package edu.belsavel.apt.hst.hst.rps2.casmdescriptions;

import edu.belsavel.hst.rps2.casmdescriptions.DescriptionParameters;

public interface CasmDescription {
	RollRangeDescription getRollRanges();

	DescriptionParameters getDescriptionParameters();

	SchedulabilityDescription[] getSchedulabilityDescriptions();

	SuitabilitySummary getSuitabilitySummary();
}
