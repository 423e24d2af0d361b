/*
 * Computes visit schedulability by turning planner visits, proposal links and run settings into a
 * PCG request, sending it through PcgNetworkClient, and converting the returned per-constraint
 * windows into schedulability results. computeVisitSchedulingWindows fills in a missing date
 * range, then getStSchedulabilityVisitResults calls computeWindows, which builds the visit list,
 * the link list and the parameters before the network call. Each returned visit result is split
 * into one binary window set per named constraint plus the overall "Total Suitability" set, and
 * the service's diagnostics are attached. A disabled engine, an unreachable service or any
 * exception yields an empty result array, which is reported as one fatal diagnostic with exit
 * status 100. Visit listeners go through one static registrar shared by every engine instance.
 */
package edu.belsavel.visitplanner.engine.pcg;

import com.google.common.collect.Lists;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgAfterLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgGroupWithinLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgOrientFromLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgSameOrientLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpBetween;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpOrientRange;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpPointing;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.pcg.PcgException;
import edu.belsavel.pcg.PcgNetworkClient;
import edu.belsavel.pcg.model.PCGAbsoluteWindow;
import edu.belsavel.pcg.model.PCGAngle;
import edu.belsavel.pcg.model.PCGAngleRange;
import edu.belsavel.pcg.model.PCGAngleRangeList;
import edu.belsavel.pcg.model.PCGDiagnostic;
import edu.belsavel.pcg.model.PCGDuration;
import edu.belsavel.pcg.model.PCGLink;
import edu.belsavel.pcg.model.PCGLinkList;
import edu.belsavel.pcg.model.PCGMovingTarget;
import edu.belsavel.pcg.model.PCGParameters;
import edu.belsavel.pcg.model.PCGPhase;
import edu.belsavel.pcg.model.PCGPointing;
import edu.belsavel.pcg.model.PCGPointingList;
import edu.belsavel.pcg.model.PCGProperty;
import edu.belsavel.pcg.model.PCGPropertyList;
import edu.belsavel.pcg.model.PCGResult;
import edu.belsavel.pcg.model.PCGTime;
import edu.belsavel.pcg.model.PCGUserSpecifiedGuideStar;
import edu.belsavel.pcg.model.PCGVisit;
import edu.belsavel.pcg.model.PCGVisitIDList;
import edu.belsavel.pcg.model.PCGVisitList;
import edu.belsavel.pcg.model.PCGVisitResult;
import edu.belsavel.pcg.model.PCGWindow;
import edu.belsavel.pcg.model.PCGWindowList;
import edu.belsavel.schedulability.model.StBinaryConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StBinarySchedulingWindows;
import edu.belsavel.schedulability.model.StBinaryVisitSchedulingWindows;
import edu.belsavel.schedulability.model.StConstraintDescription;
import edu.belsavel.schedulability.model.StConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StModelException;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.schedulability.model.StSchedulabilityVisitResults;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.schedulability.model.StVisitSchedulingWindows;
import edu.belsavel.util.Dates;
import edu.belsavel.util.ExceptionStack;
import edu.belsavel.util.ExitStatus;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.linksetmanager.LinkableEdge;
import edu.belsavel.util.propertyregistration.ObjectProperty;
import edu.belsavel.util.propertyregistration.PropertyRegistrar;
import edu.belsavel.util.propertyregistration.PropertyRegistrarAdapter;
import edu.belsavel.util.propertyregistration.RegisteredPropertyListener;
import edu.belsavel.visitplanner.engine.DefaultVpEngine;
import edu.belsavel.visitplanner.model.StSchedulabilityProposalResults;
import edu.belsavel.visitplanner.model.StSchedulabilityResults;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Visit planner engine that uses the PCG service to compute visit schedulability.
 */
public class PcgEngine extends DefaultVpEngine<PcgVpVisit> {

    /**
     * System property that is used to specify the PCG constraint scenario. This is passed to the PCG service
     * along with the ordinary visit and link information.
     */
    private static final String sCONSTRAINT_SCENARIO_PROPERTY = "pcg.constraint.scenario";

    /**
     * Groups visits into linked sets for getLinkSets; each engine instance has its own maker.
     */
    private PcgLinkSetMaker fLinkSetMaker = new PcgLinkSetMaker();

    /**
     * Filled by the constructor and read only by getComponentStConstraintSchedulingWindows; an ID
     * that is not a key here is shown exactly as PCG sent it, so an ID "foo" stays "foo".
     */
    private Map<String, String> fConstraintNameMap = new HashMap<String, String>();

    /**
     * Static, so registrations and listeners added through any PcgEngine instance live in this one
     * registrar.
     */
    private static final PropertyRegistrar VISIT_LISTENER = new PropertyRegistrarAdapter();

    /**
     * Default date range used when no start or end date can be determined.
     */
    private static final Date sStartDate = new Date(112, 1, 1);
    /**
     * Fallback end used by getEndDate when no override is set and no visit supplies a date, just
     * as sStartDate serves getStartDate.
     */
    private static final Date sEndDate = new Date(113, 12, 31);

    public PcgEngine() {
        // Maps PCG constraint IDs to display names
        fConstraintNameMap.put("field_of_regard", "Field of Regard");
        fConstraintNameMap.put("phase_critical", "Phase Critical");
        fConstraintNameMap.put("guide_star", "Guide Stars");
        fConstraintNameMap.put("orientation", "Orientation");
        fConstraintNameMap.put("earth_avoidance", "Earth Avoidance");
        fConstraintNameMap.put("moon_avoidance", "Moon Avoidance");
        fConstraintNameMap.put("total_abs", "Total Absolute");
    }

    /**
     * Missing bounds are resolved before the query and then reported in the result. The output
     * always has exactly one StSchedulabilityProposalResults with index 0, and the same fatal
     * diagnostics array appears at both the proposal level and the top level.
     */
    @Override
    public StSchedulabilityResults computeVisitSchedulingWindows(List<PcgVpVisit> vpVisits, Date startDate, Date endDate, boolean enforceLinks, boolean doCentering, boolean checkEngTarget) {
        if (startDate == null) {
            startDate = getStartDate(vpVisits);
        }
        if (endDate == null) {
            endDate = getEndDate(vpVisits);
        }

        Diagnostic[] fatalDiags = new Diagnostic[0];
        StSchedulabilityVisitResults[] visitResults = new StSchedulabilityVisitResults[0];

        String stackTrace = "";
        try {
            // Boolean.getBoolean is true only when the system property is set to "true", ignoring
            // case; when disabled no query runs, visitResults stays empty, and the block below
            // reports a fatal error.
            boolean disabled = Boolean.getBoolean("pcg.engine.disabled");
            if (!disabled) {
                visitResults = getStSchedulabilityVisitResults(vpVisits, startDate, endDate);
            }
        } catch (Exception e) {
            // Catches everything, including the failure on visits.get(0) in computeWindows when
            // the visit list is empty; the stack trace becomes the fatal diagnostic's detail, and
            // stackTrace stays empty when the service simply returned nothing.
            stackTrace = ExceptionStack.getStackTrace(e);
        }

        // An empty array is the only failure signal. It can come from a disabled engine, an
        // unreachable service (computeWindows returns null) or a caught exception, and every such
        // case also sets exit status 100.
        if (visitResults.length == 0) {
            fatalDiags = new Diagnostic[] {new Diagnostic(this, this,
                    Diagnostic.ERROR,
                    "Fatal error encountered while computing schedulabilty!",
                    stackTrace)};
            ExitStatus.put(100);
        }

        return new StSchedulabilityResults("PCG", startDate, endDate, new StSchedulabilityProposalResults[] {new StSchedulabilityProposalResults(0, visitResults, fatalDiags, new StSchedulabilityAncillaryData[0])}, fatalDiags, new StSchedulabilityAncillaryData[0]);
    }

    /**
     * An overridden start date wins; otherwise the dates from the per-visit lookup are combined
     * with Dates.earliest, and sStartDate is used when the loop leaves result null.
     */
    private Date getStartDate(List<PcgVpVisit> vpVisits) {
        if (SpikeProposal.VpDates.START.getOverriddenDate() != null) {
            return SpikeProposal.VpDates.START.getOverriddenDate();
        }

        Date result = null;
        for (PcgVpVisit visit : vpVisits) {
            result = Dates.earliest(result, getStartDate(visit));
        }
        return (result == null ? sStartDate : result);
    }

    /**
     * Uses the END override first, then combines the per-visit dates with Dates.latest, falling
     * back to sEndDate when the loop leaves result null.
     */
    private Date getEndDate(List<PcgVpVisit> vpVisits) {
        if (SpikeProposal.VpDates.END.getOverriddenDate() != null) {
            return SpikeProposal.VpDates.END.getOverriddenDate();
        }

        Date result = null;
        for (PcgVpVisit visit : vpVisits) {
            result = Dates.latest(result, getStartDate(visit));
        }
        return (result == null ? sEndDate : result);
    }

    /**
     * Per-visit lookups used by the list versions above; both return null as written, so the list
     * versions fall back to their defaults unless an override is set.
     */
    public static Date getStartDate(PcgVpVisit aVisit) {
        return null;
    }

    public static Date getEndDate(PcgVpVisit aVisit) {
        return null;
    }

    /**
     * Copies each set from fLinkSetMaker into a new list. The outer list keeps the maker's order
     * of sets, while the order inside each list follows that set's iteration order.
     */
    @Override
    public List<List<VpVisit>> getLinkSets(List visits) {
        List<Set> linkSets = fLinkSetMaker.getLinkSets(visits);
        List result = Lists.newArrayList();
        for (Set s : linkSets) {
            List linkSet = Lists.newArrayList();
            linkSet.addAll(s);
            result.add(linkSet);
        }
        return result;
    }

    @Override
    public void addVisitListener(RegisteredPropertyListener aListener, StVisit aVisit) {
        // The visit is registered as an ObjectProperty on every call before the listener is
        // attached, so the listener is bound to a registration keyed by the visit itself.
        VISIT_LISTENER.register(new ObjectProperty[] {new ObjectProperty(aVisit)}, aVisit);
        VISIT_LISTENER.addRegisteredPropertyListener(aListener, aVisit);
    }

    @Override
    public void removeVisitListener(RegisteredPropertyListener aListener, StVisit aVisit) {
        // Only detaches the listener; the registration made in addVisitListener is left in place.
        VISIT_LISTENER.removeRegisteredPropertyListener(aListener, aVisit);
    }

    /**
     * Initiates a PCG query and converts the {@link PCGResult} into per-visit schedulability results.
     */
    private StSchedulabilityVisitResults[] getStSchedulabilityVisitResults(List<PcgVpVisit> vpVisits, Date startDate, Date endDate) {

        // Stays empty when computeWindows returns null, and the caller treats an empty array as a
        // fatal error.
        StSchedulabilityVisitResults[] result = new StSchedulabilityVisitResults[0];
        PCGResult pcgResult = computeWindows(vpVisits, startDate, endDate);
        if (pcgResult != null) {

            // Results are matched to visits by position: the i-th PCG visit result is taken for
            // the i-th visit, which fits because computePCGVisitList submits visits in list order.
            // If PCG returns fewer results than visits, get(i) throws and the caller's catch
            // reports it.
            result = new StSchedulabilityVisitResults[vpVisits.size()];
            for (int i = 0; i < vpVisits.size(); i++) {
                PCGVisitResult pcgVisitResult = (PCGVisitResult) pcgResult.getVisits().getVisitResult().get(i);
                StVisit visit = vpVisits.get(i);
                StVisitSchedulingWindows windows = getStVisitSchedulingWindows(visit, pcgVisitResult, startDate, endDate);

                // getDiagnostics returns a new ArrayList on each call, so appending the
                // unschedulable marker here leaves other visits' lists untouched.
                List<Diagnostic> diags = getDiagnostics(pcgResult, visit);
                if (!windows.isThereASchedulableWindow()) {
                    diags.add(new Diagnostic(this, visit, Diagnostic.ERROR, "Unschedulable Visit", "Unschedulable Visit"));
                }
                result[i] = new StSchedulabilityVisitResults(
                        visit,
                        windows,
                        diags.toArray(new Diagnostic[diags.size()]),
                        new StSchedulabilityAncillaryData[0]);
            }
        }

        return result;
    }

    /**
     * Builds the per-constraint component windows first and passes them into the overall result.
     * The overall windows themselves are filled only from the constraint whose ID is exactly
     * "Total Suitability".
     */
    private StVisitSchedulingWindows getStVisitSchedulingWindows(StVisit visit, PCGVisitResult pcgVisitResult, Date startDate, Date endDate) {
        List<StConstraintSchedulingWindows> windows = getComponentStConstraintSchedulingWindows(visit, pcgVisitResult, startDate, endDate);

        // Find the "Total Suitability" time windows
        StBinaryVisitSchedulingWindows result = new StBinaryVisitSchedulingWindows(visit, windows, new StSchedulabilityAncillaryData[0]);
        try {
            for (PCGAbsoluteWindow window : (List<PCGAbsoluteWindow>) (List) pcgVisitResult.getConstraints().getConstraint()) {
                if (window.getID().equals("Total Suitability")) {
                    populateStWindows(window, result, startDate, endDate);
                }
            }
        } catch (StModelException e) {
            // An StModelException stops the filling; the error is logged and the partly filled
            // result is still returned.
            MessageLogger.getInstance().writeError(this, "Error creating schedulability windows");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Every constraint except "Total Suitability" becomes one StBinaryConstraintSchedulingWindows.
     * For example, "moon_avoidance" becomes "Moon Avoidance", which is used as the description
     * name and as the single entry of both string arrays.
     */
    private List<StConstraintSchedulingWindows> getComponentStConstraintSchedulingWindows(StVisit visit, PCGVisitResult pcgVisitResult, Date startDate, Date endDate) {
        List<StConstraintSchedulingWindows> windows = new Vector<StConstraintSchedulingWindows>();

        try {
            for (PCGAbsoluteWindow absoluteWindow : (List<PCGAbsoluteWindow>) (List) pcgVisitResult.getConstraints().getConstraint()) {
                String constraintId = absoluteWindow.getID();
                if (!constraintId.equals("Total Suitability")) {
                    String constraintName = constraintId;
                    if (fConstraintNameMap.containsKey(constraintId)) {
                        constraintName = fConstraintNameMap.get(constraintId);
                    }
                    StConstraintDescription cd = new StConstraintDescription(constraintName, new String[] {constraintName}, new String[] {constraintName});
                    StBinaryConstraintSchedulingWindows w = new StBinaryConstraintSchedulingWindows(cd);
                    populateStWindows(absoluteWindow, w, startDate, endDate);
                    windows.add(w);
                }
            }
        } catch (StModelException ex) {
            // An exception ends the loop early. Constraints converted before it are kept and later
            // ones are dropped.
            ex.printStackTrace();
        }

        return windows;
    }

    /**
     * Records each PCG window that overlaps the range as one entry at its start, raised to
     * startDate if earlier, with the window's value; the window end is used only in the overlap
     * test. Example: with a range of 1000–5000 ms, a window 500–2000 with value 1.0 adds (1000,
     * 1.0), while windows 6000–7000 and 0–1000 are skipped, the latter because its end must be
     * strictly after the start of the range.
     */
    private void populateStWindows(PCGAbsoluteWindow absoluteWindow, StBinarySchedulingWindows bsw, Date startDate, Date endDate) throws StModelException {
        for (PCGWindow window : (List<PCGWindow>) (List) absoluteWindow.getWindowlist().getWindow()) {
            PCGTime start = window.getStart();
            PCGTime end = window.getEnd();
            Double value = window.getValue();
            // A window missing its start, end or value is skipped without any message.
            if ((start != null) && (end != null) && (value != null)) {
                if ((start.getValue() < endDate.getTime()) && (end.getValue() > startDate.getTime())) {
                    long startVal = Math.max(start.getValue(), startDate.getTime());
                    bsw.add(new Date(startVal), value);
                }
            }
        }
        // endDate is set as the latest date only when at least one window was added, so a
        // constraint with no overlapping window keeps an empty set.
        if (!bsw.getSchedulingWindows().isEmpty()) {
            bsw.setLatestDate(endDate);
        }
    }

    /**
     * Each PCG diagnostic that has both a name and a body is attached to the given visit at error
     * severity, whichever visit it concerns, so every visit in one query gets the same
     * diagnostics; entries missing either field are dropped.
     */
    private List<Diagnostic> getDiagnostics(PCGResult pcgResult, StVisit visit) {
        List<Diagnostic> result = new ArrayList<>();
        for (PCGDiagnostic diagnostic : (List<PCGDiagnostic>) (List) pcgResult.getDiagnostics().getDiagnostic()) {
            if (diagnostic.getName() != null && diagnostic.getBody() != null) {
                result.add(new Diagnostic(this, visit, Severity.ERROR, diagnostic.getName(), diagnostic.getBody()));
            }
        }
        return result;
    }

    /**
     * Calls the PCG service to compute the schedulability windows for the given visits.
     * Returns null if the service could not be reached.
     */
    private PCGResult computeWindows(List<PcgVpVisit> visits, Date startDate, Date endDate) {

        // Only the first visit's proposal is used for the parameters, so the visits are expected
        // to share one proposal; an empty list throws here.
        PcgVpProposal proposal = visits.get(0).getProposal();

        // First create the parameters
        PCGVisitList pcgVisitList = computePCGVisitList(visits, startDate, endDate);
        PCGLinkList pcgLinkList = makePCGLinkList(visits);
        // System properties are read at call time, so a changed property takes effect on the next
        // query.
        PCGParameters pcgParameters = makePCGParameters(proposal, startDate, endDate);

        try {
            // Only PcgException is turned into null here; other runtime exceptions propagate to
            // computeVisitSchedulingWindows, which catches them.
            return PcgNetworkClient.generatePCGResult(pcgVisitList, pcgLinkList, pcgParameters);
        } catch (PcgException ex) {
            MessageLogger.getInstance().writeError(this, "Could not connect to the Proposal Constraint Generator.\n"
                                                         + "Please try again in a few minutes.", true, ex);
            return null;
        }
    }

    /**
     * Creates a PCGVisitList instance from the visits that are passed in as parameters.
     */
    private PCGVisitList computePCGVisitList(List<PcgVpVisit> visits, Date startDate, Date endDate) {
        // Visits keep their list order, which the index matching in
        // getStSchedulabilityVisitResults relies on. startDate and endDate are not used when
        // building the list.
        PCGVisitList pcgVisitList = new PCGVisitList();
        for (PcgVpVisit visit : visits) {
            PCGVisit pcgVisit = makePCGVisit(visit);
            pcgVisitList.getVisit().add(pcgVisit);
        }
        return pcgVisitList;
    }

    private PCGVisit makePCGVisit(PcgVpVisit visit) {
        // The visit is identified here by getID, whereas the links built below name visits by
        // getStId. Each setter fills its own field and leaves optional fields unset when the visit
        // has no such data.
        PCGVisit pcgVisit = new PCGVisit();

        pcgVisit.setID(visit.getID());
        pcgVisit.setInstrument(visit.getInstrument());

        setDuration(pcgVisit, visit);
        setPointings(pcgVisit, visit);
        setMovingTarget(pcgVisit, visit);
        setPhase(pcgVisit, visit);
        setAfter(pcgVisit, visit);
        setBefore(pcgVisit, visit);
        setBetween(pcgVisit, visit);
        setAbsOrients(pcgVisit, visit);
        setOtherSR(pcgVisit, visit);

        return pcgVisit;
    }

    /**
     * Get the visit's duration and set it in the PcgVisit. Duration must be at least 1000 msec.
     */
    private void setDuration(PCGVisit pcgVisit, PcgVpVisit visit) {
        PCGDuration pcgDuration = new PCGDuration();
        // Example: a duration of 250 ms is sent as 1000, and one of 5000 ms is sent unchanged.
        pcgDuration.setValue(Math.max(visit.getDuration(), 1000L));
        pcgVisit.setDuration(pcgDuration);
    }

    /**
     * Get the visit's pointings and add them to the PCGVisit.
     */
    private void setPointings(PCGVisit pcgVisit, PcgVpVisit visit) {
        PCGPointingList pcgPointingList = new PCGPointingList();
        // RA, Dec, their uncertainties and the target ID come from the visit itself, so every
        // pointing repeats them; only V2, V3 and the aperture name vary per pointing. A visit with
        // no pointings still gets an empty list.
        for (PcgVpPointing visitPointing : (List<PcgVpPointing>) (List) visit.getPointings()) {

            PCGAngle ra = new PCGAngle();
            ra.setValue(visit.getRa());
            PCGAngle dec = new PCGAngle();
            dec.setValue(visit.getDec());

            PCGAngle raUncertainty = new PCGAngle();
            raUncertainty.setValue(visit.getRaUncertainty());
            PCGAngle decUncertainty = new PCGAngle();
            decUncertainty.setValue(visit.getDecUncertainty());

            PCGAngle v2 = new PCGAngle();
            v2.setValue(visitPointing.getV2());
            PCGAngle v3 = new PCGAngle();
            v3.setValue(visitPointing.getV3());

            PCGPointing pcgVisitPointing = new PCGPointing();
            pcgVisitPointing.setRa(ra);
            pcgVisitPointing.setDec(dec);
            pcgVisitPointing.setID(visit.getTargetID());
            pcgVisitPointing.setRaUncertainty(raUncertainty);
            pcgVisitPointing.setDecUncertainty(decUncertainty);
            pcgVisitPointing.setV2(v2);
            pcgVisitPointing.setV3(v3);
            pcgVisitPointing.setApertureName(visitPointing.getApertureName());

            pcgPointingList.getPointing().add(pcgVisitPointing);
        }
        pcgVisit.setPointings(pcgPointingList);
    }

    private void setMovingTarget(PCGVisit pcgVisit, PcgVpVisit visit) {
        String mossScript = visit.getMossScript();
        // The moving target is attached only when a script exists, and it reuses the visit's
        // target ID as its own ID.
        if (mossScript != null) {
            PCGMovingTarget pcgMovingTarget = new PCGMovingTarget();
            pcgMovingTarget.setMossScript(mossScript);
            pcgMovingTarget.setID(visit.getTargetID());
            pcgVisit.setMovingTarget(pcgMovingTarget);
        }
    }

    private void setPhase(PCGVisit pcgVisit, PcgVpVisit visit) {
        // The phase block is sent only when a phase is specified. The zero phase goes as a time
        // and the period as a duration, while the phase start and end pass through unchanged.
        if (visit.isPhaseSpecified()) {

            PCGPhase pcgPhase = new PCGPhase();

            PCGTime pcgZeroPhase = new PCGTime();
            pcgZeroPhase.setValue(visit.getZeroPhase());
            pcgPhase.setZeroPhase(pcgZeroPhase);

            PCGDuration pcgPeriod = new PCGDuration();
            pcgPeriod.setValue(visit.getPeriod());
            pcgPhase.setPeriod(pcgPeriod);

            pcgPhase.setStart(visit.getPhaseStart());
            pcgPhase.setEnd(visit.getPhaseEnd());

            pcgVisit.setPhase(pcgPhase);
        }
    }

    private void setAfter(PCGVisit pcgVisit, PcgVpVisit visit) {
        Date after = visit.getAfter();
        // A missing after date leaves the field unset; a present one is sent as epoch
        // milliseconds.
        if (after != null) {
            PCGTime pcgTime = new PCGTime();
            pcgTime.setValue(after.getTime());
            pcgVisit.setAfter(pcgTime);
        }
    }

    private void setBefore(PCGVisit pcgVisit, PcgVpVisit visit) {
        Date before = visit.getBefore();
        // Handled like the after date: unset when null, otherwise sent as epoch milliseconds.
        if (before != null) {
            PCGTime pcgTime = new PCGTime();
            pcgTime.setValue(before.getTime());
            pcgVisit.setBefore(pcgTime);
        }
    }

    private void setBetween(PCGVisit pcgVisit, PcgVpVisit visit) {
        List<PcgVpBetween> betweens = visit.getBetweens();
        // Each between maps its after date to the window start and its before date to the window
        // end, in epoch milliseconds and with no value. Both dates must be non-null because
        // getTime is called on each. An empty list leaves the between field unset.
        if (!betweens.isEmpty()) {
            PCGAbsoluteWindow pcgBetweens = new PCGAbsoluteWindow();

            PCGWindowList pcgBetweenList = new PCGWindowList();
            for (PcgVpBetween between : betweens) {

                PCGWindow pcgWindow = new PCGWindow();
                PCGTime after = new PCGTime();
                PCGTime before = new PCGTime();
                after.setValue(between.getAfter().getTime());
                before.setValue(between.getBefore().getTime());

                pcgWindow.setStart(after);
                pcgWindow.setEnd(before);

                pcgBetweenList.getWindow().add(pcgWindow);
            }
            pcgBetweens.setWindowlist(pcgBetweenList);

            pcgVisit.setBetween(pcgBetweens);
        }
    }

    private void setAbsOrients(PCGVisit pcgVisit, PcgVpVisit visit) {
        List<PcgVpOrientRange> orientRanges = visit.getOrientRanges();
        // Each range maps its minimum orient to low and its maximum to high without reordering;
        // with no ranges the field is left unset.
        if (!orientRanges.isEmpty()) {

            PCGAngleRangeList pcgOrientRangeList = new PCGAngleRangeList();
            for (PcgVpOrientRange visitOrientRange : orientRanges) {

                PCGAngleRange pcgOrientRange = new PCGAngleRange();
                PCGAngle low = new PCGAngle();
                PCGAngle high = new PCGAngle();
                low.setValue(visitOrientRange.getMinOrient());
                high.setValue(visitOrientRange.getMaxOrient());
                pcgOrientRange.setLow(low);
                pcgOrientRange.setHigh(high);
                pcgOrientRangeList.getAngleRange().add(pcgOrientRange);
            }

            pcgVisit.setAbsOrients(pcgOrientRangeList);
        }
    }

    /**
     * Get other items of science requirements, like the guide star ID.
     */
    private void setOtherSR(PCGVisit pcgVisit, PcgVpVisit visit) {
        String gsId = visit.getGuideStarID();
        Integer fgsId = visit.getGuider();
        // A guide star is sent only when an ID exists, and the guider number goes with it even if
        // null. The PCS mode below is set in every case.
        if (gsId != null) {
            PCGUserSpecifiedGuideStar pcgGuideStar = new PCGUserSpecifiedGuideStar();
            pcgGuideStar.setID(gsId);
            pcgGuideStar.setFgsId(fgsId);
            pcgVisit.setUserSpecifiedGuideStar(pcgGuideStar);
        }

        pcgVisit.setPcsMode(visit.getPcsMode());
    }

    /**
     * Creates a PCGLinkList instance from each proposal link that involves any visit in the passed in visit list.
     */
    private PCGLinkList makePCGLinkList(List<PcgVpVisit> visits) {

        PCGLinkList pcgLinkList = new PCGLinkList();

        // An empty visit list or a missing proposal gives an empty link list instead of an error.
        if (visits.isEmpty()) {
            return pcgLinkList;
        }
        PcgVpProposal proposal = visits.get(0).getProposal();
        if (proposal == null) {
            return pcgLinkList;
        }

        // A link is sent whole as soon as one of its visits is in the list, so it can name visits
        // that are not part of this query.
        for (PcgAfterLink link : (Collection<PcgAfterLink>) (Collection) proposal.getAfterLinks()) {
            if (linkContainsAnyVisits((LinkableEdge) link, visits)) {
                // The arguments are given so that the second visit's ID comes before the first
                // visit's ID in the PCG link, with the minimum and maximum intervals as
                // separations.
                addAfterLink(pcgLinkList, link.getSecondVisit(), link.getFirstVisit(), link.getMinInterval(), link.getMaxInterval());
            }
        }
        for (PcgGroupWithinLink link : (Collection<PcgGroupWithinLink>) (Collection) proposal.getGroupAndSeqWithinLinks()) {
            if (linkContainsAnyVisits((LinkableEdge) link, visits)) {
                // Copying into a HashSet collapses duplicates, and the ID order in the group link
                // then follows hash iteration rather than proposal order.
                Set<PcgVpVisit> linkVisits = new HashSet(link.getLinkedVertices());
                addGroupLink(pcgLinkList, link.isSequential(), link.getInterval(), linkVisits);
            }
        }
        for (PcgOrientFromLink link : (Collection<PcgOrientFromLink>) (Collection) proposal.getOrientFromLinks()) {
            if (linkContainsAnyVisits((LinkableEdge) link, visits)) {
                // The oriented visit's ID is listed first and the reference visit's ID second.
                addOrientLink(pcgLinkList, link.getOrientedVisit(), link.getReferenceVisit(), link.getMinAngle(), link.getMaxAngle());
            }
        }
        for (PcgSameOrientLink link : (Collection<PcgSameOrientLink>) (Collection) proposal.getSameOrientLinks()) {
            if (linkContainsAnyVisits((LinkableEdge) link, visits)) {
                addSameOrient(pcgLinkList, link.getVisits());
            }
        }

        return pcgLinkList;
    }

    /**
     * Keeps only the link's vertices that also appear in visits and reports whether any remain;
     * for example, vertices {A, B} against visits [B, C] leave {B}, so the result is true.
     */
    private boolean linkContainsAnyVisits(LinkableEdge<PcgVpVisit> link, List<PcgVpVisit> visits) {
        Collection<PcgVpVisit> retainedLinkedVertices = link.getLinkedVertices();
        retainedLinkedVertices.retainAll(visits);
        return !retainedLinkedVertices.isEmpty();
    }

    private void addAfterLink(PCGLinkList pcgLinkList, PcgVpVisit secondVisit, PcgVpVisit firstVisit, long minInterval, long maxInterval) {

        PCGLink afterLink = new PCGLink();
        afterLink.setLinkType(":after");

        PCGDuration minSeparation = new PCGDuration();
        PCGDuration maxSeparation = new PCGDuration();
        minSeparation.setValue(minInterval);
        maxSeparation.setValue(maxInterval);
        afterLink.setMinSeparation(minSeparation);
        afterLink.setMaxSeparation(maxSeparation);

        PCGVisitIDList visitIds = new PCGVisitIDList();
        visitIds.getVisitID().add(secondVisit.getStId());
        visitIds.getVisitID().add(firstVisit.getStId());
        afterLink.setVisitIDs(visitIds);

        pcgLinkList.getLink().add(afterLink);

    }

    private void addOrientLink(PCGLinkList pcgLinkList, PcgVpVisit firstVisit, PcgVpVisit secondVisit, double minAngle, double maxAngle) {

        PCGLink orientLink = new PCGLink();
        orientLink.setLinkType(":orient-from");

        PCGAngle pcgMinAngle = new PCGAngle();
        PCGAngle pcgMaxAngle = new PCGAngle();
        pcgMinAngle.setValue(minAngle);
        pcgMaxAngle.setValue(maxAngle);

        PCGAngleRange angleRange = new PCGAngleRange();
        angleRange.setLow(pcgMinAngle);
        angleRange.setHigh(pcgMaxAngle);
        orientLink.setAngleRange(angleRange);

        PCGVisitIDList visitIds = new PCGVisitIDList();
        visitIds.getVisitID().add(firstVisit.getStId());
        visitIds.getVisitID().add(secondVisit.getStId());
        orientLink.setVisitIDs(visitIds);

        pcgLinkList.getLink().add(orientLink);
    }

    /**
     * Lists every visit's StId in collection order; the link carries no separation and no angle
     * range.
     */
    private void addSameOrient(PCGLinkList pcgLinkList, Collection<PcgVpVisit> visits) {

        PCGLink sameOrientLink = new PCGLink();
        sameOrientLink.setLinkType(":same-orient");

        PCGVisitIDList visitIds = new PCGVisitIDList();
        for (PcgVpVisit visit : visits) {
            visitIds.getVisitID().add(visit.getStId());
        }
        sameOrientLink.setVisitIDs(visitIds);

        pcgLinkList.getLink().add(sameOrientLink);
    }

    private void addGroupLink(PCGLinkList pcgLinkList, boolean sequentialGroup, long interval, Set<PcgVpVisit> vpVisits) {

        // The sequential flag only selects the link type. Both kinds get a minimum separation of
        // zero and the interval as the maximum separation.
        String linkType = sequentialGroup ? ":sequential-within" : ":group-within";

        PCGLink groupLink = new PCGLink();
        groupLink.setLinkType(linkType);

        PCGDuration minSeparation = new PCGDuration();
        minSeparation.setValue(0L);
        PCGDuration maxSeparation = new PCGDuration();
        maxSeparation.setValue(interval);
        groupLink.setMinSeparation(minSeparation);
        groupLink.setMaxSeparation(maxSeparation);

        PCGVisitIDList visitIds = new PCGVisitIDList();
        for (PcgVpVisit vpVisit : vpVisits) {
            visitIds.getVisitID().add(vpVisit.getStId());
        }
        groupLink.setVisitIDs(visitIds);

        pcgLinkList.getLink().add(groupLink);

    }

    private PCGParameters makePCGParameters(PcgVpProposal proposal, Date startDate, Date endDate) {

        PCGParameters pcgParams = new PCGParameters();

        PCGTime start = new PCGTime();
        PCGTime end = new PCGTime();
        start.setValue(startDate.getTime());
        end.setValue(endDate.getTime());
        pcgParams.setStart(start);
        pcgParams.setEnd(end);
        // The scenario falls back to "STS" when the property is unset. The database names and
        // servers below are sent as null when their properties are unset.
        pcgParams.setConstraintScenario(System.getProperty(sCONSTRAINT_SCENARIO_PROPERTY, "STS"));
        // Pads the number with zeros to five digits, so 123 becomes "00123"; a number with five or
        // more digits is unchanged.
        pcgParams.setProposalId(String.format("%05d", proposal.getProposalNumber()));
        pcgParams.setPpsDbName(System.getProperty("pps.db.name"));
        pcgParams.setPpsDbServer(System.getProperty("pps.db.server"));
        pcgParams.setGssDbName(System.getProperty("gss.db.name"));
        pcgParams.setGssDbServer(System.getProperty("gss.db.server"));

        PCGPropertyList addAnyPropertyList = new PCGPropertyList();

        Enumeration propEnum = System.getProperties().propertyNames();
        while (propEnum.hasMoreElements()) {
            String key = (String) propEnum.nextElement();
            // Any key beginning with "pcgparameters" is forwarded with its first 14 characters
            // removed; for example, "pcgparameters.mode" is sent as property "mode".
            if (key.startsWith("pcgparameters")) {
                String value = System.getProperty(key);
                PCGProperty addAnyProperty = new PCGProperty();
                // Strip the "pcgparameters." prefix
                addAnyProperty.setPropertyName(key.substring(14));
                addAnyProperty.setPropertyValue(value);
                addAnyPropertyList.getProperty().add(addAnyProperty);
            }
        }

        // The property list is attached even when no matching keys were found.
        pcgParams.setProperties(addAnyPropertyList);

        return pcgParams;
    }

}
