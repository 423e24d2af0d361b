package edu.belsavel.visitplanner.engine.silly;

import edu.belsavel.apt.model.toolinterfaces.SpikeExportHelper;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.schedulability.model.StConstraintList;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.schedulability.model.StSchedulabilityVisitResults;
import edu.belsavel.schedulability.model.StVisitList;
import edu.belsavel.schedulability.model.StVisitSchedulingWindows;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.visitplanner.engine.VpEngineAdapter;
import edu.belsavel.visitplanner.model.StSchedulabilityProposalResults;
import edu.belsavel.visitplanner.model.StSchedulabilityResults;

import java.util.Date;

/**
 * Gives each visit one window spanning the requested period, plus fixed informational diagnostics.
 */
public class SillyEngine extends VpEngineAdapter
{
	private static StConstraintList sConstraints = null;
	

	/**
	 * Compute silly visit scheduling windows for the visits in the specified visit list.
	 */
	@Override
	public StSchedulabilityResults computeVisitSchedulingWindows(	StVisitList visitList,
																																Date startDate,
																																Date periodSnipEnd,
																																boolean firstOption,
																																boolean secondOption,
																																boolean thirdOption)
	{
		// Taken before any windows are built and reported as the run's begin time, paired with
		// doneTiming.
		Date beginTiming = new Date();

		// Add the windows to all visits
		StSchedulabilityVisitResults[] visitResults = new StSchedulabilityVisitResults[visitList.size()];
		// visitResults[p] lines up with visitList position p. Every entry is cast to VpVisit, so
		// any other element type throws ClassCastException.
		for (int p=0; p<visitList.size(); p++) {
			VpVisit visit = (VpVisit)visitList.get(p);
			Diagnostic[] diagnostics = new Diagnostic[1];
			diagnostics[0] = new Diagnostic(	this,
																				visit,
																				Diagnostic.INFORMATION,
																				"This is silly!",
																				"Very Silly!");
			// The window depends only on startDate and periodSnipEnd. The three option flags do
			// not change the result.
			visitResults[p] = new StSchedulabilityVisitResults(	visit,
																													makeSillyVisitWindows(visit, startDate, periodSnipEnd),
																													diagnostics,
																													new StSchedulabilityAncillaryData[0]);
		}
		// All visits go into a single proposal result, numbered 0.
		StSchedulabilityProposalResults proposalResults = new StSchedulabilityProposalResults(	0,
																																													visitResults,
																																													new Diagnostic[0],
																																													new StSchedulabilityAncillaryData[0]);
		
		Date doneTiming = new Date();
		return new StSchedulabilityResults(	"Silly Engine",
																				beginTiming,
																				doneTiming,
																				new StSchedulabilityProposalResults [] {proposalResults},
																				new Diagnostic[] {new Diagnostic(this, this, Diagnostic.INFORMATION, "It is silly!", "Isn't it!")},
																				new StSchedulabilityAncillaryData[0]);
	}
	

  
 /**
	* I'm being supremely lazy here, and returning the whole list as the link set.  Technically, I could
  * return a different list of visits (e.g. if you want a guide to be included in the link set, have the guide
  * return itself as only visit in the link set).  But I'm not going to.
	*/
	@Override
	public StVisitList[] getLinkSets(StVisitList fullSchedulingList) {
		StVisitList[] result = new StVisitList[1];
		// Exactly one link set, built as a new StVisitList from the whole input list.
		result[0] = new StVisitList(fullSchedulingList);
		return result;
	}
	
	
	@Override
	public String generateLinksAF(StVisitList timeConstrainedVisits, SpikeExportHelper.Links_Af_Output outputType) {
		// Always throws, so callers must not ask this engine for links output.
		throw new UnsupportedOperationException();
	}


// VpEngineAdapter Methods *************************************************************************

	@Override
	public boolean isSchedulabilityPropertyForVisit(String propertyName, VpVisit visit) {
		// Answers true for every property name and visit, null included.
		return true;
	}

	
// Private Methods *********************************************************************************
	
	private StVisitSchedulingWindows makeSillyVisitWindows(VpVisit visit,
																												 Date periodStart,
																												 Date periodEnd)
	{
		return new SillyVisitSchedulingWindows(visit, periodStart, periodEnd);
	}

}
