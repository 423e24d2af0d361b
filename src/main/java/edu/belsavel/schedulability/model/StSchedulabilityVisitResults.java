/*
 * Pairs a visit and its scheduling windows with diagnostics and ancillary data, which the base
 * class stores under the visit's name.
 */
package edu.belsavel.schedulability.model;

import edu.belsavel.util.diagnostics.Diagnostic;

public class StSchedulabilityVisitResults extends BaseStSchedulabilityResults {

	private StVisit fVisit = null;
	private StVisitSchedulingWindows fWindows = null;

	public StSchedulabilityVisitResults(StVisit visit, StVisitSchedulingWindows windows, Diagnostic[] diags, StSchedulabilityAncillaryData[] ancData) {
		// visit must be non-null, because getStName() is called on it before any field is
		// assigned.
		super(visit.getStName(), diags, ancData);
		fVisit = visit;
		fWindows = windows;
	}

	public final StVisitSchedulingWindows getSchedulingWindows() {
		return fWindows;
	}

	public final StVisit getVisit() {
		return fVisit;
	}

}
