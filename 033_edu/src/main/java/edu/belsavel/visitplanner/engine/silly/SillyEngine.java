/*
 * Builds fixed schedulability results without running any engine. computeVisitSchedulingWindows
 * gives each visit windows spanning the planning window plus one informational diagnostic, and
 * bundles these in one proposal result. It then wraps that proposal result in an overall result
 * with start and end times and one engine-level diagnostic. Every property counts for every visit,
 * and a links export is unsupported.
 */
package edu.belsavel.visitplanner.engine.silly;

import com.google.common.collect.Lists;

import edu.belsavel.apt.model.toolinterfaces.SpikeExportHelper;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.schedulability.model.StSchedulabilityVisitResults;
import edu.belsavel.schedulability.model.StVisitSchedulingWindows;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.visitplanner.engine.VpEngineAdapter;
import edu.belsavel.visitplanner.model.StSchedulabilityProposalResults;
import edu.belsavel.visitplanner.model.StSchedulabilityResults;

import java.util.Date;
import java.util.List;

/*
 * A sample engine that returns silly sample data without running a real engine.
 */
public class SillyEngine extends VpEngineAdapter<VpVisit> {
	@Override
	public StSchedulabilityResults computeVisitSchedulingWindows(List<VpVisit> visits, Date planningWindowStart, Date planningWindowEnd, boolean excludeGuideStarSchedulabilityProperty, boolean excludeMovingTargetSchedulabilityProperty, boolean includeDiscretionaryObservationsInSchedulingWindows) {
		// Taken before any results are built, so that start and end bracket the work of this call.
		Date start = new Date();

		// Build the Silly Results
		StSchedulabilityVisitResults[] visitResults = new StSchedulabilityVisitResults[visits.size()];
		for (int i = 0; i < visits.size(); i++) {
			VpVisit visit = visits.get(i);

			// Schedulability Results
			visitResults[i] = new StSchedulabilityVisitResults(
				visit,
				makeSillyVisitWindows(visit, planningWindowStart, planningWindowEnd),
				new Diagnostic[]{ // Messages
					new Diagnostic(
						this, 
						visit, 
						Diagnostic.INFORMATION, 
						"This is silly!", 
						"Very Silly!")
						},
						new StSchedulabilityAncillaryData[0]); // Ancillary Data
		}
		StSchedulabilityProposalResults proposalResults = new StSchedulabilityProposalResults(0, visitResults, new Diagnostic[0], new StSchedulabilityAncillaryData[0]);

		Date end = new Date();
		StSchedulabilityResults results = new StSchedulabilityResults(
			"Silly Engine",
			start,
			end,
			new StSchedulabilityProposalResults[]{proposalResults}, // Proposal Schedulabilities
			new Diagnostic[] { 
				new Diagnostic(
					this,
					this,
					Diagnostic.INFORMATION,
					"It is silly!",
					"Isn't it!")
					}, // Messages
					new StSchedulabilityAncillaryData[0]); // Ancillary Data

		return results;
	}


	// All visits form a single link set.
	@Override
	public List<List<VpVisit>> getLinkSets(List aListOfVisits) {
		// The input is copied into one inner list, so three visits give [[v1, v2, v3]] and an
		// empty input gives one empty set rather than none.
		return Lists.newArrayList(new List[]{Lists.newArrayList(aListOfVisits)});
	}


	@Override
	public boolean isSchedulabilityPropertyForVisit(String propertyName, VpVisit visit) {
		// Every property name counts as a schedulability property for every visit.
		return true;
	}


    @Override
    public String generateLinksAF(final List<VpVisit> visits, final SpikeExportHelper.Links_Af_Output output) {
        // Callers asking for a links export always get UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }


    // Support Methods
	private StVisitSchedulingWindows makeSillyVisitWindows(VpVisit aVisit, Date aStartDate, Date anEndDate) {
		// The windows cover exactly the planning window passed in, and they hold one constraint
		// windows object spanning the same dates.
		return new SillyVisitSchedulingWindows(aVisit, aStartDate, anEndDate);
	}

}
