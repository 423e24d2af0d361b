package edu.belsavel.visitplanner.engine;

import edu.belsavel.apt.model.toolinterfaces.SpikeExportHelper;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.util.ExceptionStack;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.propertyregistration.RegisteredPropertyListener;
import edu.belsavel.visitplanner.engine.casm.CasmEngineException;
import edu.belsavel.visitplanner.engine.casm.fileengine.CasmFileEngine;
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

/**
 * <p>
 * This class manages several different VpEngines in order to properly get
 * its job done.
 *
 *
 */
public class ManagerEngine extends VpEngineAdapter<StVisit> {

    @Override
    public void addVisitListener(RegisteredPropertyListener listener, StVisit visit) throws VpEngineException {
        // Each call asks the factory for the visit's engine and forwards to it.
        getEngine(visit).addVisitListener(listener, visit);
    }

    /**
     * <p> Compute the scheduling windows for these visits.  All the visits
     * are handed to the engine of the first visit, and the processing time
     * is recorded with the analytics tracker.</p>
     * <p> If there are no visits, or the engine can't be obtained, results
     * holding a single error diagnostic are returned.</p>
     */
    @Override
    public StSchedulabilityResults computeVisitSchedulingWindows(
            List<StVisit> visits, Date startDate, Date endDate,
            boolean mapFailures, boolean anchorFailures, boolean BAMCalculation) {
        Date beginTime = new Date();

        // An empty list gets results holding only a "No Visits" error.
        if (visits.size() > 0) {
            //  We assume that all the StVisits passed in will be
            //  handled by the same engine.
            VpEngine engine = null;
            try {
                // Only the first visit picks the engine, so every other visit must be one that
                // engine can handle.
                engine = getEngine(visits.get(0));
            } catch (VpEngineException e) {
                e.printStackTrace();
                Date endTime = new Date();
                Diagnostic[] diagnostics = new Diagnostic[1];
                // engine is still null here, so the diagnostic names no engine.
                diagnostics[0] = new Diagnostic(this, engine,
                                                Diagnostic.ERROR, "Error getting schedulability engine!",
                                                ExceptionStack.getStackTrace(e));
                return new StSchedulabilityResults("Manager Engine",
                                                   beginTime, endTime, new StSchedulabilityProposalResults[0],
                                                   diagnostics, new StSchedulabilityAncillaryData[0]);
            }

	    //  Time the analytics event...
	    long t0 = System.currentTimeMillis();

	    //  Compute the scheduling windows as requested...
	    StSchedulabilityResults results = engine.computeVisitSchedulingWindows(visits, startDate, endDate,
	                                                                           mapFailures, anchorFailures, BAMCalculation);

	    //  Record timing results...
	    int runtime = (int) (System.currentTimeMillis() - t0);
	    // Runtime in milliseconds, tagged by engine class, e.g. "CasmFileEngine Processing
	    // Complete (ms)".
	    AnalyticsTracker.getInstance().trackEvent(
	                                              AnalyticsTracker.Category.VP, engine.getClass().getSimpleName() + " Processing Complete (ms)", runtime);

	    //  Return the results back to the caller.
            return results;
        } else {

            //  No visits!
            Date endTime = new Date();
            Diagnostic[] diagnostics = new Diagnostic[1];
            diagnostics[0] = new Diagnostic(this, this, Diagnostic.ERROR,
                    "No Visits",
                    "There must be at least one visit to compute schedulability");
            return new StSchedulabilityResults("Manager Engine",
                    beginTime, endTime, new StSchedulabilityProposalResults[0],
                    diagnostics, new StSchedulabilityAncillaryData[0]);
        }
    }

    /**
     * <p>
     * Create the export files for these visits, if the engine of the first
     * visit is a CasmFileEngine.
     */
    public void createExportFiles(File out, List<SpikeVisit> visits)
            throws VpEngineException, IOException {

        // An empty list, or a first engine that is not a CasmFileEngine, writes nothing and
        // reports nothing.
        if (visits.size() > 0) {
            //  We assume that all the StVisits passed in will be
            //  handled by the same engine.
            VpEngine engine = null;
            engine = getEngine(visits.get(0));

            if (engine instanceof CasmFileEngine) {
                ((CasmFileEngine) engine).createExportFiles(out, visits);
            }
        }
    }

    @Override
    public List<List<VpVisit>> getLinkSets(List visits) throws VpEngineException, VpDataUnavailableException {
        List<List<VpVisit>> retList = new Vector<List<VpVisit>>();

        // Visits are grouped by the engine object returned for each, so visits whose engines are
        // equal are handed over in one call. Every element must be an StVisit.
        Map<VpEngine, List> engMap = new HashMap<VpEngine, List>();
        for (int i = 0; i < visits.size(); i++) {
            VpEngine e = getEngine((StVisit) visits.get(i));
            if (!engMap.keySet().contains(e)) {
                engMap.put(e, new Vector());
            }
            engMap.get(e).add((StVisit) visits.get(i));
        }
        // Linksets come out in hash-map order of the engines, not in input order.
        for (Iterator i = engMap.keySet().iterator(); i.hasNext();) {
            VpEngine engine = (VpEngine) i.next();
            List<List<VpVisit>> ret = engine.getLinkSets(engMap.get(engine));
            for (int j = 0; j < ret.size(); j++) {
                retList.add(ret.get(j));
            }
        }
        return retList;
    }

    /**
     * @param modelProperty
     * @param visit
     * @return	Put the test on the visit (rather than on the property) so that
     *	the more appropriate engine can determine how/whether this should
     *	be done.
     */
    @Override
    public boolean isSchedulabilityPropertyForVisit(String modelProperty, VpVisit visit) throws VpEngineException {
        return getEngine(visit).isSchedulabilityPropertyForVisit(modelProperty, visit);
    }

    private VpEngine getEngine(StVisit visit) throws VpEngineException {
        return VpEngineFactory.getFactory().makeEngine(visit);
    }

    @Override
    public void removeVisitListener(RegisteredPropertyListener listener, StVisit visit) throws VpEngineException {
        getEngine(visit).removeVisitListener(listener, visit);
    }

    public Diagnostic[] validate(VpVisit visit) throws VpEngineException {
        return getEngine(visit).validate(visit);
    }

    @Override
    public Diagnostic[][] validate(List<VpVisit> visits) throws VpEngineException {
        Map<VpEngine, List<VpVisit>> engs = new HashMap<VpEngine, List<VpVisit>>();
        for (int i = 0; i < visits.size(); i++) {
            // Grouped as in getLinkSets so each engine validates its visits in one call.
            VpEngine e = getEngine(visits.get(i));
            if (!engs.containsKey(e)) {
                engs.put(e, new ArrayList<VpVisit>());
            }
            engs.get(e).add(visits.get(i));
        }
        Iterator<VpEngine> i = engs.keySet().iterator();
        Map<VpVisit, Diagnostic[]> diagMap = new HashMap<VpVisit, Diagnostic[]>();
        while (i.hasNext()) {
            VpEngine e = i.next();
            List<VpVisit> list = engs.get(e);
            // Each engine must return one row per visit in the order of list, because rows are
            // matched to visits by position.
            Diagnostic[][] diags = e.validate(list);
            for (int j = 0; j < list.size(); j++) {
                diagMap.put(list.get(j), diags[j]);
            }
        }
        // Rows are put back in input order. For visits a, b, c, where a and c share engine X and b
        // uses Y, X validates [a, c], Y validates [b], and the result is a, b, c. A visit listed
        // twice gets the same row at both places.
        Diagnostic[][] retDiags = new Diagnostic[visits.size()][];
        for (int j = 0; j < visits.size(); j++) {
            retDiags[j] = diagMap.get(visits.get(j));
        }
        return retDiags;
    }

    @Override
    public String generateLinksAF(List<VpVisit> proposalVisits, SpikeExportHelper.Links_Af_Output output) {
        try {
            MessageLogger.getInstance().writeDebug(this,"Manager Engine Generate called.");
            // An empty proposal returns this message rather than Links.af content.
            if(proposalVisits.isEmpty()) {
                return "Can't generate Links.af. Proposal has no Visits!";
            }
            // The first visit's engine generates for all the visits.
            return getEngine(proposalVisits.get(0)).generateLinksAF(proposalVisits,output);
        } catch (CasmEngineException ex) {
            ex.printStackTrace();
        } catch (VpEngineException ex) {
            ex.printStackTrace();
        }
        // Reached only after an engine exception, which is printed; callers then get the string
        // "FAILURE".
        return "FAILURE";
    }
}
