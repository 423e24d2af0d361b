/*
 * Plain holder for the four parts of a description. The schedulability array is copied both on the
 * way in and on the way out, so neither the caller's array nor a returned array can change the
 * stored order.
 */
package edu.belsavel.apt.hst.hst.rps2.casmdescriptions;

import edu.belsavel.hst.rps2.casmdescriptions.DescriptionParameters;

public class DefaultCasmDescription implements CasmDescription {
	private RollRangeDescription fRollRanges = null;
	private DescriptionParameters fDescriptionParameters = null;
	private SchedulabilityDescription[] fSchedulabilityDescriptions = null;
	private SuitabilitySummary fSuitabilitySummary = null;

	public DefaultCasmDescription(
			RollRangeDescription roll,
			DescriptionParameters dc,
			SchedulabilityDescription[] schedDescs) {
		fRollRanges = roll;
		fDescriptionParameters = dc;
		fSchedulabilityDescriptions = new SchedulabilityDescription[schedDescs.length];
		for (int i = 0; i < fSchedulabilityDescriptions.length; i++) {
			fSchedulabilityDescriptions[i] = schedDescs[i];
		}
	}

	public DefaultCasmDescription(
			RollRangeDescription roll,
			DescriptionParameters dc,
			SchedulabilityDescription[] schedDescs,
			SuitabilitySummary suitSum) {
		this(roll, dc, schedDescs);
		fSuitabilitySummary = suitSum;
	}

	public RollRangeDescription getRollRanges() {
		return fRollRanges;
	}

	public DescriptionParameters getDescriptionParameters() {
		return fDescriptionParameters;
	}

	public SchedulabilityDescription[] getSchedulabilityDescriptions() {
		SchedulabilityDescription[] sds = new SchedulabilityDescription[fSchedulabilityDescriptions.length];
		for (int i = 0; i < sds.length; i++) {
			sds[i] = fSchedulabilityDescriptions[i];
		}
		return sds;
	}

	public SuitabilitySummary getSuitabilitySummary() {
		return fSuitabilitySummary;
	}

	// Display
	public String toString() {
		// Prints the parameters, then the roll ranges, then a blank line followed by each
		// schedulability description on its own line. The suitability summary is not printed.
		String toReturn = fDescriptionParameters.toString() + System.getProperty("line.separator") + fRollRanges.toString() + System.getProperty("line.separator");
		for (int i = 0; i < fSchedulabilityDescriptions.length; i++) {
			toReturn += (System.getProperty("line.separator") + fSchedulabilityDescriptions[i]);
		}
		return toReturn;
	}
}
