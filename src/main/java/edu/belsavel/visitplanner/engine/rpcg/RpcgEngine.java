/*
 * Computes scheduling windows for a batch of Roman visits in one round trip to a network
 * constraint generator. computeVisitSchedulingWindows turns each visit into a PCG visit with
 * makePCGVisit (which uses makePointing and time), sends the list with an empty link list and
 * parameters built from the proposal number and the run dates, and then pairs each visit result
 * with the visit at the same position, converting it with getVisitResults and addWindows. All
 * visits are taken to belong to the first visit's proposal. The only mutable state is the cached
 * service version; visit listeners share one static registrar.
 */
package edu.belsavel.visitplanner.engine.rpcg;

import edu.belsavel.apt.model.toolinterfaces.SpikeExportHelper;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgVpProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgVpVisit;
import edu.belsavel.jwst.PcgFactory;
import edu.belsavel.pcg.PcgException;
import edu.belsavel.pcg.model.PCGAbsoluteWindow;
import edu.belsavel.pcg.model.PCGAbsoluteWindowList;
import edu.belsavel.pcg.model.PCGAngleRange;
import edu.belsavel.pcg.model.PCGAngleRangeList;
import edu.belsavel.pcg.model.PCGDiagnostic;
import edu.belsavel.pcg.model.PCGDuration;
import edu.belsavel.pcg.model.PCGLinkList;
import edu.belsavel.pcg.model.PCGPointing;
import edu.belsavel.pcg.model.PCGPointingList;
import edu.belsavel.pcg.model.PCGResult;
import edu.belsavel.pcg.model.PCGTime;
import edu.belsavel.pcg.model.PCGVisit;
import edu.belsavel.pcg.model.PCGVisitList;
import edu.belsavel.pcg.model.PCGVisitResult;
import edu.belsavel.pcg.model.PCGWindow;
import edu.belsavel.pcg.model.PCGWindowList;
import edu.belsavel.pcg.roman.RpcgNetworkClient;
import edu.belsavel.schedulability.model.StConstraintDescription;
import edu.belsavel.schedulability.model.StConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StDoubleConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StDoubleSchedulingWindows;
import edu.belsavel.schedulability.model.StDoubleVisitSchedulingWindows;
import edu.belsavel.schedulability.model.StModelException;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.schedulability.model.StSchedulabilityVisitResults;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.tina.controller.Statusable;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.util.ExceptionStack;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.propertyregistration.ObjectProperty;
import edu.belsavel.util.propertyregistration.PropertyRegistrar;
import edu.belsavel.util.propertyregistration.PropertyRegistrarAdapter;
import edu.belsavel.util.propertyregistration.RegisteredPropertyListener;
import edu.belsavel.visitplanner.VpTool;
import edu.belsavel.visitplanner.VpVisitsDataManager;
import edu.belsavel.visitplanner.engine.VpEngineAdapter;
import edu.belsavel.visitplanner.model.StSchedulabilityProposalResults;
import edu.belsavel.visitplanner.model.StSchedulabilityResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.swing.JMenuItem;

/**
 * The Visit Planner's engine for Roman visits. It sends the visits of a run (their pointings,
 * duration, BETWEEN windows and orient ranges) to the Roman constraint generator (RPCG) through
 * {@link RpcgNetworkClient} and makes each visit's windows from the answer: the "Total
 * Suitability" constraint gives the visit's windows, the others its constraint windows, as the
 * JWST PcgEngine reads the PCG's answer. Link sets are the visits joined by links
 * ({@link RpcgLinkSetMaker}). Roman has no Links.af export and no menu items of its own.
 */
public class RpcgEngine extends VpEngineAdapter<RpcgVpVisit> {

    /**
     * Compared exactly, with case counting, against each constraint ID to pick the visit's total
     * windows.
     */
    private static final String TOTAL_SUITABILITY = "Total Suitability";

    /**
     * Static, so one registrar is shared by every engine instance; listeners are keyed by visit.
     */
    private static final PropertyRegistrar VISIT_LISTENER = new PropertyRegistrarAdapter();

    private final RpcgLinkSetMaker fLinkSetMaker = new RpcgLinkSetMaker();

    /**
     * Cached service version, cleared by resetVersion.
     */
    private String fVersion = null;

    @Override
    public StSchedulabilityResults computeVisitSchedulingWindows(List<RpcgVpVisit> visits, Date windowStart, Date windowStop,
            boolean canRetainSchedulability, boolean schedulesAreValid, boolean forDisplay) {
        // Taken before any work, so the result's time span includes the service call.
        Date runStart = new Date();
        // The list must not be empty: get(0) runs outside the try, so an empty list throws instead
        // of producing a diagnostic.
        RpcgVpProposal proposal = visits.get(0).getProposal();
        // A null window date falls back to the proposal's scheduling start or end.
        Date start = windowStart != null ? windowStart : proposal.getSchedulingStart();
        Date end = windowStop != null ? windowStop : proposal.getSchedulingEnd();
        List<StSchedulabilityVisitResults> visitResults = new ArrayList<StSchedulabilityVisitResults>();
        List<Diagnostic> diagnostics = new ArrayList<Diagnostic>();
        try {
            PCGVisitList visitList = new PCGVisitList();
            for (RpcgVpVisit visit : visits) {
                visitList.getVisit().add(makePCGVisit(visit));
            }
            // An empty link list is sent, so links between visits play no part in these windows.
            PCGResult result = RpcgNetworkClient.generatePCGResult(visitList, new PCGLinkList(),
                    PcgFactory.makePCGParameters(proposal.getProposalNumber(), start, end, false));
            if (result.getDiagnostics() != null) {
                for (PCGDiagnostic diagnostic : result.getDiagnostics().getDiagnostic()) {
                    // Level "E" becomes an error, and any other level, null included, becomes a
                    // warning; these are attached to the run, not to a visit.
                    diagnostics.add(new Diagnostic(this, this, "E".equals(diagnostic.getLevel()) ? Severity.ERROR : Severity.WARNING,
                            diagnostic.getName(), diagnostic.getBody()));
                }
            }
            // The answer holds one result per visit sent, in the order sent.
            List<PCGVisitResult> results = result.getVisits().getVisitResult();
            // The loop stops at the shorter list: a visit without a matching result gets no entry,
            // and extra results are ignored.
            for (int i = 0; i < visits.size() && i < results.size(); i++) {
                visitResults.add(getVisitResults(visits.get(i), results.get(i), start, end));
            }
        } catch (PcgException | StModelException | RuntimeException e) {
            diagnostics.add(new Diagnostic(this, this, Diagnostic.ERROR, "Fatal error encountered while computing schedulabilty!",
                    ExceptionStack.getStackTrace(e)));
        }
        Diagnostic[] errors = diagnostics.toArray(new Diagnostic[0]);
        // Proposal-level diagnostics are always empty; the service's diagnostics go into the
        // run-level errors.
        StSchedulabilityProposalResults proposalResults = new StSchedulabilityProposalResults(proposal.getProposalNumber(),
                visitResults.toArray(new StSchedulabilityVisitResults[0]), new Diagnostic[0], new StSchedulabilityAncillaryData[0]);
        // The end time is taken after all conversion is done.
        return new StSchedulabilityResults("RPCG Engine", runStart, new Date(), new StSchedulabilityProposalResults[] {proposalResults},
                errors, new StSchedulabilityAncillaryData[0]);
    }

    /** The PCG model of a Roman visit: its pointings, duration, BETWEEN windows and orient ranges. */
    private static PCGVisit makePCGVisit(RpcgVpVisit visit) {
        PCGVisit pcgVisit = new PCGVisit();
        pcgVisit.setID(visit.getID());
        PCGPointingList pointings = new PCGPointingList();
        // Pointing-area points take precedence, and the reference coordinates are used only when
        // there are none; with neither, an empty pointing list is sent.
        List<? extends RpcgVpVisit.RpcgPointing> points = visit.getPointingAreaPoints();
        if (points != null && !points.isEmpty()) {
            for (RpcgVpVisit.RpcgPointing point : points) {
                pointings.getPointing().add(makePointing(point.raDec()));
            }
        } else if (visit.getReferenceCoordinates() != null) {
            pointings.getPointing().add(makePointing(visit.getReferenceCoordinates()));
        }
        pcgVisit.setPointings(pointings);
        PCGDuration duration = new PCGDuration();
        duration.setValue(visit.getDuration());
        pcgVisit.setDuration(duration);
        if (visit.getBetweens() != null && !visit.getBetweens().isEmpty()) {
            PCGWindowList windows = new PCGWindowList();
            // Each between entry is a list whose elements 1 and 2 are the start and end Dates;
            // element 0 is not read, and every window gets value 1.0.
            for (List<Object> between : visit.getBetweens()) {
                PCGWindow window = new PCGWindow();
                window.setStart(time((Date) between.get(1)));
                window.setEnd(time((Date) between.get(2)));
                window.setValue(1.0);
                windows.getWindow().add(window);
            }
            PCGAbsoluteWindow betweens = new PCGAbsoluteWindow();
            // All between windows go into one absolute-window constraint.
            betweens.setID("Between");
            betweens.setType("between");
            betweens.setWindowlist(windows);
            PCGAbsoluteWindowList list = new PCGAbsoluteWindowList();
            list.getConstraint().add(betweens);
            pcgVisit.setAbsoluteWindows(list);
        }
        if (visit.getOrientRanges() != null && !visit.getOrientRanges().isEmpty()) {
            PCGAngleRangeList orients = new PCGAngleRangeList();
            // Same layout as the betweens: elements 1 and 2 are the low and high angles, as
            // Numbers.
            for (List<Object> range : visit.getOrientRanges()) {
                PCGAngleRange angleRange = new PCGAngleRange();
                angleRange.setLow(PcgFactory.makePCGAngle(((Number) range.get(1)).doubleValue()));
                angleRange.setHigh(PcgFactory.makePCGAngle(((Number) range.get(2)).doubleValue()));
                orients.getAngleRange().add(angleRange);
            }
            pcgVisit.setAbsOrients(orients);
        }
        return pcgVisit;
    }

    private static PCGPointing makePointing(Coords coords) {
        PCGPointing pointing = new PCGPointing();
        pointing.setRa(PcgFactory.makePCGAngle(coords.getRa()));
        pointing.setDec(PcgFactory.makePCGAngle(coords.getDec()));
        return pointing;
    }

    private static PCGTime time(Date date) {
        PCGTime time = new PCGTime();
        // Milliseconds since the epoch, as given by Date.getTime.
        time.setValue(date.getTime());
        return time;
    }

    private StSchedulabilityVisitResults getVisitResults(RpcgVpVisit visit, PCGVisitResult result, Date start, Date end)
            throws StModelException {
        List<StConstraintSchedulingWindows> constraints = new ArrayList<StConstraintSchedulingWindows>();
        PCGAbsoluteWindow total = null;
        // Each constraint other than the total becomes its own constraint windows, with its ID
        // used as the name and as the only entry of both text arrays.
        for (PCGAbsoluteWindow constraint : result.getConstraints().getConstraint()) {
            if (TOTAL_SUITABILITY.equals(constraint.getID())) {
                total = constraint;
            } else {
                StDoubleConstraintSchedulingWindows windows = new StDoubleConstraintSchedulingWindows(new StConstraintDescription(
                        constraint.getID(), constraint.getType(), new String[] {constraint.getID()}, new String[] {constraint.getID()}));
                addWindows(constraint, windows, start, end);
                constraints.add(windows);
            }
        }
        // Built after the constraint loop so that it holds every constraint; the total's windows
        // are added afterwards.
        StDoubleVisitSchedulingWindows windows = new StDoubleVisitSchedulingWindows(visit, constraints, new StSchedulabilityAncillaryData[0]);
        List<Diagnostic> diagnostics = new ArrayList<Diagnostic>();
        // When the answer has no total constraint, no values are added to the visit windows.
        if (total != null) {
            addWindows(total, windows, start, end);
        }
        // An unschedulable visit still gets its windows, plus a warning.
        if (!windows.isThereASchedulableWindow()) {
            diagnostics.add(new Diagnostic(this, visit, Diagnostic.WARNING, "Unschedulable Visit",
                    "No time between the start and end dates meets all of the visit's constraints."));
        }
        return new StSchedulabilityVisitResults(visit, windows, diagnostics.toArray(new Diagnostic[0]), new StSchedulabilityAncillaryData[0]);
    }

    /** The constraint's windows clipped to the run's dates. */
    private static void addWindows(PCGAbsoluteWindow constraint, StDoubleSchedulingWindows windows, Date start, Date end)
            throws StModelException {
        for (PCGWindow window : constraint.getWindowlist().getWindow()) {
            // Keeps complete windows that overlap the run, and adds only each window's start,
            // clipped to the run start, with its value. Example: run 100 to 200, a window 50 to
            // 150 with value 0.7 adds 0.7 at 100, and a window 200 to 300 is skipped because its
            // start is not before the run end.
            if (window.getStart() != null && window.getEnd() != null && window.getValue() != null
                    && window.getStart().getValue() < end.getTime() && window.getEnd().getValue() > start.getTime()) {
                windows.add(new Date(Math.max(window.getStart().getValue(), start.getTime())), window.getValue());
            }
        }
        // The latest date is set only when at least one point was added, so a constraint with no
        // overlap stays empty.
        if (!windows.getSchedulingWindows().isEmpty()) {
            windows.setLatestDate(end);
        }
    }

    @Override
    public List<List<VpVisit>> getLinkSets(List<VpVisit> visitsToLink) {
        List<RpcgVpVisit> visits = new ArrayList<RpcgVpVisit>();
        for (VpVisit visit : visitsToLink) {
            // Every visit must be an RpcgVpVisit; any other type throws ClassCastException.
            visits.add((RpcgVpVisit) visit);
        }
        List<List<VpVisit>> sets = new ArrayList<List<VpVisit>>();
        for (Set<RpcgVpVisit> set : fLinkSetMaker.getLinkSets(visits)) {
            // Each set is copied into a list, in the set's iteration order.
            sets.add(new ArrayList<VpVisit>(set));
        }
        return sets;
    }

    @Override
    public void addVisitListener(RegisteredPropertyListener listener, StVisit visit) {
        // Registers the visit as its own single property before adding the listener; this runs on
        // every call.
        VISIT_LISTENER.register(new ObjectProperty[] {new ObjectProperty(visit)}, visit);
        VISIT_LISTENER.addRegisteredPropertyListener(listener, visit);
    }

    @Override
    public void removeVisitListener(RegisteredPropertyListener listener, StVisit visit) {
        VISIT_LISTENER.removeRegisteredPropertyListener(listener, visit);
    }

    @Override
    public boolean isSchedulabilityPropertyForVisit(String propertyName, VpVisit visit) {
        return visit.doesPropertyAffectVp(propertyName);
    }

    /** The RPCG service's version, asked once; null while the service cannot be reached. */
    @Override
    public String getVersion(StVisit visit) {
        // An empty cached string also triggers a new request, and a failed request leaves null, so
        // the next call tries again.
        if (fVersion == null || fVersion.isEmpty()) {
            try {
                fVersion = RpcgNetworkClient.getVersion();
            } catch (PcgException e) {
                fVersion = null;
            }
        }
        return fVersion;
    }

    @Override
    public void resetVersion() {
        fVersion = null;
    }

    @Override
    public String generateLinksAF(List<VpVisit> visits, SpikeExportHelper.Links_Af_Output format) {
        // Returns this message text in place of Links.af content.
        return "Roman programs have no Links.af.";
    }

    @Override
    public void setupEngineToolItems(List<VpVisit> visits, JMenuItem[] items, VpTool tool, TinaContext context) {
    }

    @Override
    public Statusable.StatusIssue isDocumentReadyForSubmission(TinaDocument document, List<VpVisit> visits,
            VpVisitsDataManager vpVisits) {
        return null;
    }
}
