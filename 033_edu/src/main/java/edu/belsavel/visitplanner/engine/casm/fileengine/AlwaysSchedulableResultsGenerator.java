/*
 * Builds placeholder schedulability results in which every visit gets one recorded value, 1.0, at
 * the windows start and a latest date at the windows end, without running any scheduler.
 * getEngineResults groups the visits by proposal, passes each group to getProposalResults, and
 * wraps the per-proposal results with the results time span. getProposalResults checks that its
 * group shares one proposal and asks getVisitResults to build each visit's windows. One shared
 * instance is created when the class loads, and the class holds no other state between calls.
 */
package edu.belsavel.visitplanner.engine.casm.fileengine;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.schedulability.model.StDoubleVisitSchedulingWindows;
import edu.belsavel.schedulability.model.StModelException;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.schedulability.model.StSchedulabilityVisitResults;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.visitplanner.model.StSchedulabilityProposalResults;
import edu.belsavel.visitplanner.model.StSchedulabilityResults;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

class AlwaysSchedulableResultsGenerator
{

    /**
     * Created once in the static initializer; the private constructor means this is the only
     * instance.
     */
    private static final AlwaysSchedulableResultsGenerator fSingleton;

    static
    {
        fSingleton = new AlwaysSchedulableResultsGenerator();
    }


    private AlwaysSchedulableResultsGenerator()
    {
    }


    /**
     * Every caller gets the same object, and because the class has no mutable fields, callers
     * share no per-call state.
     */
    public static final AlwaysSchedulableResultsGenerator getAlwaysSchedulableResultsGeneratorInstance()
    {
        return fSingleton;
    }


    public final StSchedulabilityResults getEngineResults(
        SpikeVisit[] visits,
        Date windowsStart,
        Date windowsEnd,
        Date resultsStart,
        Date resultsEnd
    )
        throws StModelException
    {
        // Fresh Date copies keep later changes to the caller's Date objects out of the results
        // built here.
        windowsStart = new Date(windowsStart.getTime());
        windowsEnd = new Date(windowsEnd.getTime());
        resultsStart = new Date(resultsStart.getTime());
        resultsEnd = new Date(resultsEnd.getTime());

        // Keyed by the proposal objects' own equals and hashCode; HashMap iteration order is
        // unspecified, so proposal order in the output need not follow the input order.
        Map mapOfVisits = new HashMap();

        for (int i = 0; i < visits.length; i++) {
            SpikeVisit newVisit = visits[i];
            SpikeProposal proposal = newVisit.getSpikeProposal();
            // A single visit without a proposal rejects the whole call, so no partial results are
            // returned.
            if (proposal == null) {
                throw new StModelException("Visits must belong to a proposal.");
            }
            // The first visit of a proposal creates its list and later ones append, keeping input
            // order within a proposal; for example, visits A1, B1, A2 give A: [A1, A2] and B:
            // [B1].
            if (!mapOfVisits.containsKey(proposal)) {
                mapOfVisits.put(proposal, new Vector());
            }
            ((List) mapOfVisits.get(proposal)).add(visits[i]);
        }

        List resultsList = new Vector();

        for (Iterator iter = mapOfVisits.keySet().iterator(); iter.hasNext();) {
            SpikeProposal proposal = (SpikeProposal) iter.next();
            List visitsList = (List) mapOfVisits.get(proposal);
            SpikeVisit[] proposalVisits = new SpikeVisit[visitsList.size()];
            proposalVisits = (SpikeVisit[]) visitsList.toArray(proposalVisits);
            StSchedulabilityProposalResults proposalResults =
                getProposalResults(proposalVisits, windowsStart, windowsEnd);
            resultsList.add(proposalResults);
        }

        // toArray fills the presized array, which has one slot per proposal group.
        StSchedulabilityProposalResults[] proposalResults =
            new StSchedulabilityProposalResults[resultsList.size()];
        proposalResults = (StSchedulabilityProposalResults[]) resultsList.toArray(proposalResults);

        // windowsStart and windowsEnd go into each visit's windows, while resultsStart and
        // resultsEnd only label the overall results; no diagnostics or ancillary data are
        // attached.
        StSchedulabilityResults results = new StSchedulabilityResults(
            this,
            resultsStart,
            resultsEnd,
            proposalResults,
            new Diagnostic[0],
            new StSchedulabilityAncillaryData[0]
        );
        return results;
    }


    private final StSchedulabilityProposalResults getProposalResults(
        SpikeVisit[] visits,
        Date windowsStart,
        Date windowsEnd
    )
        throws StModelException
    {
        // Copied again so that each call builds its windows from its own Date instances.
        windowsStart = new Date(windowsStart.getTime());
        windowsEnd = new Date(windowsEnd.getTime());

        // Requires a non-null, non-empty array; an empty group gives no proposal to take the id
        // from.
        if (visits == null || visits.length == 0) {
            throw new StModelException("There must be at least one visit to get proposal results.");
        }
        SpikeVisit[] newVisits = new SpikeVisit[visits.length];
        newVisits[0] = visits[0];
        // The first visit's proposal is the reference, and the later checks compare by reference
        // (!=), not with equals.
        SpikeProposal proposal = newVisits[0].getSpikeProposal();
        for (int i = 1; i < newVisits.length; i++) {
            newVisits[i] = visits[i];
            if (newVisits[i].getSpikeProposal() != proposal) {
                throw new StModelException("All visits must belong to the same proposal.");
            }
        }
        StSchedulabilityVisitResults[] visitResults = new StSchedulabilityVisitResults[newVisits.length];
        for (int i = 0; i < visitResults.length; i++) {
            visitResults[i] = getVisitResults(newVisits[i], windowsStart, windowsEnd);
        }
        // The proposal results are identified by the proposal's spike id and keep the visit
        // results in input order.
        StSchedulabilityProposalResults results = new StSchedulabilityProposalResults(
            proposal.getSpikeId(),
            visitResults,
            new Diagnostic[0],
            new StSchedulabilityAncillaryData[0]
        );
        return results;
    }


    private final StSchedulabilityVisitResults getVisitResults(
        SpikeVisit visit,
        Date windowsStart,
        Date windowsEnd
    )
        throws StModelException
    {
        windowsStart = new Date(windowsStart.getTime());
        windowsEnd = new Date(windowsEnd.getTime());

        StDoubleVisitSchedulingWindows windows = null;
        // The windows start empty; add records the value 1.0 at windowsStart, and setLatestDate
        // bounds them at windowsEnd.
        windows = new StDoubleVisitSchedulingWindows(visit, new Vector());
        windows.add(windowsStart, new Double(1.0D));
        windows.setLatestDate(windowsEnd);
        StSchedulabilityVisitResults results = new StSchedulabilityVisitResults(
            visit,
            windows,
            new Diagnostic[0],
            new StSchedulabilityAncillaryData[0]
        );
        return results;
    }
}
