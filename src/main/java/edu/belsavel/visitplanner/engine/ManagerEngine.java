/*
 * Routes each visit-planner request to a concrete engine, chosen through getEngine from the
 * visits' preferred visit interface, by asking VpEngineFactory. Requests about one visit go to
 * that visit's engine. Most list requests go only to the engine of the first visit in the list.
 * validate, getLinkSets and groupByRunSet instead split their input into buckets keyed by engine,
 * call each engine on its own bucket and merge the answers. computeVisitSchedulingWindows also
 * times the engine call and reports the duration and visit count to AnalyticsTracker.
 */
package edu.belsavel.visitplanner.engine;

import edu.belsavel.apt.model.toolinterfaces.SpikeExportHelper;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.tina.controller.Statusable;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.util.ExceptionStack;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.factory.FactoryException;
import edu.belsavel.util.propertyregistration.RegisteredPropertyListener;
import edu.belsavel.visitplanner.VpTool;
import edu.belsavel.visitplanner.VpVisitsDataManager;
import edu.belsavel.visitplanner.engine.casm.CasmEngineException;
import edu.belsavel.visitplanner.engine.casm.fileengine.CasmFileEngine;
import edu.belsavel.visitplanner.engine.pcg.PcgEngine;
import edu.belsavel.visitplanner.engine.rpcg.RpcgEngine;
import edu.belsavel.visitplanner.model.StSchedulabilityProposalResults;
import edu.belsavel.visitplanner.model.StSchedulabilityResults;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.JMenuItem;

/**
 * The main VpEngine. All the methods here pass through to the engine that VpEngineFactory
 *    provides for the preferred visit interface of the given visit(s).
 */

public class ManagerEngine extends VpEngineAdapter<StVisit>
{
    /**
     * Sends the whole list to the engine of the first visit, so a list that mixes preferred
     * interfaces is still handled by one engine. An empty list and a failed engine lookup both
     * return a result that holds one error diagnostic and no proposal results, rather than
     * throwing.
     */
    @Override
    public StSchedulabilityResults computeVisitSchedulingWindows(List<StVisit> visits, Date windowStart, Date windowStop, boolean canRetainSchedulability, boolean schedulesAreValid, boolean forViewingDisplay) {
    
        // start is recorded up front because both error results use it as their start time.
        Date start = new Date();
        if (visits.size() > 0) {
            VpEngine engine = null;
            try {
                engine = getEngine(visits.get(0));
            } catch (VpEngineException e) {
                e.printStackTrace();
                Date stop = new Date();
                return new StSchedulabilityResults("Manager Engine", start, stop, new StSchedulabilityProposalResults[0], new Diagnostic[] {new Diagnostic(this, engine, Diagnostic.ERROR, "Error getting schedulability engine!", ExceptionStack.getStackTrace(e)) }, new StSchedulabilityAncillaryData[0]);
            }
            // Only the engine call itself is timed, in wall-clock milliseconds, and then converted
            // to seconds; for example 2500 ms becomes 2.5.
            long SCHED_TIME = System.currentTimeMillis();
            StSchedulabilityResults result = engine.computeVisitSchedulingWindows(visits, windowStart, windowStop, canRetainSchedulability, schedulesAreValid, forViewingDisplay);
            long SCHED_ms = System.currentTimeMillis() - SCHED_TIME;
            double SCHED_SECS = SCHED_ms / 1000.0;

            // Durations are rounded up, so 2.5 s is tracked as 3, and any call of at least one
            // millisecond is tracked as at least 1.
            AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.VP, engine.getClass().getSimpleName() + " Processing Complete in secs", (int)Math.ceil(SCHED_SECS));
            // Per-visit time is also rounded up: 2.5 s over 4 visits is 0.625, reported as 1. The
            // divisor is nonzero because this branch needs a nonempty list.
            int sizeNormalizedTime = (int)Math.ceil(SCHED_SECS / (double)visits.size());
            AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.VP, engine.getClass().getSimpleName() + " Processing Time in secs / Number of Visits", sizeNormalizedTime);
            AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.VP, engine.getClass().getSimpleName() + " Number of Visits for Process", visits.size());
            return result;
        } else {
            Date stop = new Date();
            return new StSchedulabilityResults("Manager Engine", start, stop, new StSchedulabilityProposalResults[0], new Diagnostic[] {new Diagnostic(this, this, Diagnostic.ERROR, "No Visits", "There must be at least one visit to compute schedulability")}, new StSchedulabilityAncillaryData[0]);
        }
    }

    @Override
    public void addVisitListener(RegisteredPropertyListener listener, StVisit visit) throws VpEngineException {
        getEngine(visit).addVisitListener(listener, visit);
    }

    @Override
    public void removeVisitListener(RegisteredPropertyListener listener, StVisit visit) throws VpEngineException {
        getEngine(visit).removeVisitListener(listener, visit);
    }

    
    /**
     * Takes a VpVisit, so it is an overload beside the adapter's validate(StVisit), not an
     * override of it. Calls made with a static StVisit type still reach the adapter's basic
     * checks.
     */
    public Diagnostic[] validate (VpVisit visit) throws VpEngineException {
        return getEngine(visit).validate(visit);
    }

    /**
     * results[i] holds the diagnostics for visits.get(i), even though each engine sees only its
     * own sub-list. An exception from any engine lookup ends the whole call before any validation
     * runs, and an empty input gives an empty array.
     */
    @Override
    public Diagnostic[][] validate(List<VpVisit> visits) throws VpEngineException {
        // The bucket key is the engine object the factory returns, so visits share a bucket only
        // when their lookups return equal engines.
        Map<VpEngine, List<VpVisit>> visitsByEngine = new HashMap<>();
        for (int i = 0; i < visits.size(); i++) {
            VpEngine engine = getEngine(visits.get(i));
            if (!visitsByEngine.containsKey(engine)) {
                visitsByEngine.put(engine, new ArrayList<VpVisit>());
            }
            List<VpVisit> engineVisits = visitsByEngine.get(engine);
            engineVisits.add(visits.get(i));
        }
        Iterator engines = visitsByEngine.keySet().iterator();
        Map<VpVisit, Diagnostic[]> diagnosticMap = new HashMap<>();
        while (engines.hasNext()) {
            VpEngine engine = (VpEngine) engines.next();
            List<VpVisit> engineVisits = visitsByEngine.get(engine);
            // Each engine's answer is indexed by position in its own sub-list, and that is how the
            // loop below maps it back to visits.
            Diagnostic[][] visitDiagnostics = engine.validate(engineVisits);
            for (int i = 0; i < engineVisits.size(); i++) {
                // Keyed by visit, so if the same visit appears twice the later put wins and both
                // positions get that one array.
                diagnosticMap.put(engineVisits.get(i), visitDiagnostics[i]);
            }
        }
        Diagnostic[][] results = new Diagnostic[visits.size()][];
        for (int i = 0; i < visits.size(); i++) {
            results[i] = diagnosticMap.get(visits.get(i));
        }
        return results;
    }

    /**
     * Only the first visit picks the engine, and files are written only when that engine is a
     * CasmFileEngine; for any other engine, or an empty list, the method does nothing.
     */
    public void createExportFiles (File dir, List<SpikeVisit> visits) throws VpEngineException, IOException
    {
        if (visits.size() > 0) {
            VpEngine engine = null;
            engine = getEngine(visits.get(0));
            if (engine instanceof CasmFileEngine){
                ((CasmFileEngine) engine).createExportFiles (dir, visits);
            }
        }
    }

    /**
     * Uses the first visit's engine for the whole list. Problems come back in the returned string,
     * not as exceptions: an explanatory message when there are no visits, or FAILURE after the
     * stack trace is printed.
     */
    @Override
    public String generateLinksAF(List<VpVisit> visits, SpikeExportHelper.Links_Af_Output format) {
        try {
            MessageLogger.getInstance().writeDebug(this, "Manager Engine Generate called.");
            if (visits.isEmpty()) {
                return "Can't generate Links.af. Proposal has no Visits!";
            } else {
                return getEngine(visits.get(0)).generateLinksAF(visits, format);
            }
        } catch (CasmEngineException e) {
            e.printStackTrace();
        } catch (VpEngineException e) {
            e.printStackTrace();
        }
        return "FAILURE";
    }


    /**
     * The raw list is cast to StVisit one element at a time, so any other element type fails with
     * ClassCastException. Each engine gets only its own visits, and the link sets it returns are
     * appended in turn. The order between engines follows HashMap iteration, not the input order.
     */
    @SuppressWarnings("unchecked")
	@Override
    public List<List<VpVisit>> getLinkSets(List visits) throws VpEngineException, VpDataUnavailableException {
        List<List<VpVisit>> result = new Vector<List<VpVisit>>();
        Map<VpEngine<StVisit>, List<StVisit>> engineVisits = new HashMap<VpEngine<StVisit>, List<StVisit>>();
        for (int i = 0; i < visits.size(); i++) {
            VpEngine<StVisit> engine = getEngine((StVisit) visits.get(i));
            if (!engineVisits.keySet().contains(engine)) {
                engineVisits.put(engine, new Vector<StVisit>());
            }
            engineVisits.get(engine).add((StVisit) visits.get(i));
        }
        for (VpEngine<StVisit> engine : engineVisits.keySet()) {
            List<List<VpVisit>> engineResults = engine.getLinkSets((List) engineVisits.get(engine));
            for (int i = 0; i < engineResults.size(); i++) {
                result.add(engineResults.get(i));
            }
        }
        return result;

    }

    /**
     * Pass-throughs like this one and getVersion let engine-lookup failures escape as
     * VpEngineException, while generateLinksAF and isDocumentReadyForSubmission catch them.
     */
    @Override
    public boolean isSchedulabilityPropertyForVisit(String propertyName, VpVisit visit) throws VpEngineException {
        return getEngine(visit).isSchedulabilityPropertyForVisit(propertyName, visit);
    }

    @Override
    public String getVersion (StVisit visit) throws VpEngineException {
    		return getEngine(visit).getVersion(visit);
    	}
    
    /**
     * Resets the PCG and RPCG engines by name, whatever visits exist. Both resets share one try,
     * so a FactoryException on the PCG lookup also skips the RPCG reset.
     */
    @Override
    public void resetVersion() {
    		try {
    			((PcgEngine)VpEngineFactory.getFactory().get(VpEngineFactory.PCG_ENGINE)).resetVersion();
    			((RpcgEngine)VpEngineFactory.getFactory().get(VpEngineFactory.RPCG_ENGINE)).resetVersion();
    		} catch (FactoryException e) {
    			e.printStackTrace();
    		}
    	}
    
    /**
     * The single point of engine lookup for this class; the engine depends on the visit's
     * preferred visit interface, and lookup failures reported by the factory come back as
     * VpEngineException.
     */
    private VpEngine<StVisit> getEngine (StVisit visit) throws VpEngineException
    {
        return VpEngineFactory.getFactory().makeEngine(visit);
    }

	@Override
	public void setupEngineToolItems(List<VpVisit> visits, JMenuItem[] items, VpTool tool, TinaContext context) throws VpEngineException {
		// A null or empty list leaves the menu items as they are; otherwise the first visit's
		// engine sets them up for all the visits.
		if (visits != null && visits.size() > 0) {
			VpEngine engine = this.getEngine(visits.get(0));
			if (engine != null){
				engine.setupEngineToolItems(visits, items, tool, context);
			}
		}
	}

    @Override
    public Statusable.StatusIssue isDocumentReadyForSubmission(TinaDocument document, List<VpVisit> visits, VpVisitsDataManager vpVisits) {
        // Returns null both when there are no visits and when the engine lookup fails; in the
        // failure case an error is first logged against the document.
        if (visits != null && visits.size() > 0) {
	        try {
	            return getEngine(visits.get(0)).isDocumentReadyForSubmission(document, visits, vpVisits);
	        } catch (VpEngineException e) {
	        		MessageLogger.getInstance().writeError(document, "Failed to get the engine for visits in this document.");
				e.printStackTrace();
				return null;
			}
        }
		return null;
    }

    @Override
	public List<List<VpVisit>> groupByRunSet(List<List<VpVisit>> visitsLinksSets) {
    	// Divide the link sets into buckets keyed against an Engine Instance, so we can call the
    	// groupByRunSet() for that engine, for each set of link sets.
    	Map<VpEngine<StVisit>, List<List<VpVisit>>> bucketedLinkSets = new HashMap<>();
    	// Each link set is filed under the engine of its first visit only. An empty link set makes
    	// get(0) throw IndexOutOfBoundsException, which is not caught here. The combined result
    	// follows HashMap iteration order across engines.
    	for (List<VpVisit> linkSet : visitsLinksSets) {
    		try {
    			VpEngine<StVisit> engine = getEngine((StVisit) linkSet.get(0));
    			bucketedLinkSets.putIfAbsent(engine, new ArrayList<>());
    			bucketedLinkSets.get(engine).add(linkSet);
    		} catch (VpEngineException e) {
    			// Failed to get engine for the link set from this visit.
    	    	MessageLogger.getInstance().writeError(linkSet, "Failed to find VpEngine instance for this link set.");
    			// A link set whose engine cannot be found is logged and then left out of the
    			// returned list.
    			e.printStackTrace();
    		}
    	}
    	// Call groupByRunSet() for each set of linkSets associated with an engine.
    	return bucketedLinkSets.entrySet().stream().flatMap(entry -> entry.getKey().groupByRunSet(entry.getValue()).stream()).collect(Collectors.toList());
	}
}
