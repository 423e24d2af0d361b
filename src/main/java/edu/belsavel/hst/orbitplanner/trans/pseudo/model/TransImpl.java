package edu.belsavel.hst.orbitplanner.trans.pseudo.model;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.ExposureGroup;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ExpSet;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ExposureSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ExposureSpec_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMember;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposure;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlanner;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerDiagnostic;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerVisit;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ParallelSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.PatternLayerSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.PatternSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ProposalSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ProposalSpec_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.SubexposureIdentifier;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.TargetFluxSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.TargetFluxSpec_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.TargetSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.TargetSpec_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.TransOperations;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.VisitSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.VisitSpec_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.fitModeValue;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.interruptException;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.orbtrace_fd;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.orbtrace_message;

import org.omg.CORBA.Any;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TCKind;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A prototype implementation of the Trans interface. A search plans the visit that
 * initializeTrans named from the exposures sent for it: in the order of their numbers, each
 * exposure as many times as its number of exposures, each copy as long as its time per exposure
 * (0 when no time was sent). The first orbit starts with the acquisition, every later one with a
 * reacquisition; a dump separates two exposures of one orbit, and a copy that does not fit in
 * what is left of the orbit's visibility starts the next orbit (one longer than the visibility
 * fills an orbit of its own, with a warning). The visit is sent back with its orbits, named by
 * its visit number, and with its tic data.
 */
public class TransImpl implements TransOperations {

    /** Seconds of each orbit in which the target is visible, for every visit. */
    public static final int VISIBILITY = 3200;

    /** Seconds of an orbit. */
    public static final int ORBIT = 5760;

    /** Seconds of the guide star acquisition at the start of the first orbit. */
    public static final int ACQUISITION = 390;

    /** Seconds of the guide star reacquisition at the start of every later orbit. */
    public static final int REACQUISITION = 300;

    /** Seconds of the data dump between two exposures of one orbit. */
    public static final int DUMP = 190;

    /**
     * This stays null until setOrbitPlannerServer is called, and fullTransSearch dereferences it.
     * The server must therefore be set before any search.
     */
    private OrbitPlanner                     op;
    
    /**
     * One shared instance per kind. The matching ensure* methods return it for any name, so
     * distinct names never get distinct objects.
     */
    private                         ProposalSpec        proposalSpec       = new ProposalSpec_Tie(new ProposalSpecImpl());
    private                         TargetSpec          targetSpec         = new TargetSpec_Tie(new TargetSpecImpl());
    private                         TargetFluxSpec      targetFluxSpec     = new TargetFluxSpec_Tie(new TargetFluxSpecImpl());

    /** The visits and exposures sent, by name, in the order they were first sent. */
    private final Map<String, VisitSpecImpl> visits = new LinkedHashMap<>();
    private final Map<String, VisitSpec> visitSpecs = new HashMap<>();
    private final Map<String, ExposureSpecImpl> exposures = new LinkedHashMap<>();
    private final Map<String, ExposureSpec> exposureSpecs = new HashMap<>();

    /** The visit initializeTrans named, and the plan last sent back for each visit. */
    private String visit;
    private final Map<String, OrbitPlannerVisit> planned = new HashMap<>();

    /**
     * What orbtrace_set last stored; tracing is off until then.
     */
    private                         orbtrace_message    orbtrace           = new orbtrace_message(false, "", "", "", new orbtrace_fd[0]);
    
    public TransImpl() {
        
    }
    
    @Override
    public void fullTransSearch() throws interruptException {
        String number = visits.containsKey(visit) ? visits.get(visit).visitNumber() : visit;
        // The plan sent for this visit before is replaced.
        OrbitPlannerVisit previous = planned.remove(visit);
        if (previous != null) {
            try {
                previous.deleteThis();
            } catch (SystemException e) {
                // The Orbit Planner let go of it already.
            }
        }
        OrbitPlannerVisit v = op.makeOrbitPlannerVisit(number);
        planned.put(visit, v);
        v.updateId(number);
        v.orbitDuration(ORBIT);
        v.numLayers(1);

        List<ExposureSpecImpl> sent = new ArrayList<>();
        for (ExposureSpecImpl e : exposures.values()) {
            if (e.visitNumber() != null && e.visitNumber().equals(visit)) {
                sent.add(e);
            }
        }
        sent.sort(Comparator.comparingInt(TransImpl::exposureNumber));

        int orbit = 1;
        int time = member(v.makeOrbitMemberPcsAcq(), orbit, 0, ACQUISITION);
        boolean exposed = false;
        StringBuilder times = new StringBuilder();
        for (ExposureSpecImpl e : sent) {
            double seconds = seconds(e.timePerExposure());
            int duration = (int) Math.ceil(seconds);
            int count = Math.max(1, e.numbOfExp());
            for (int copy = 1; copy <= count; copy++) {
                if (exposed && time + DUMP + duration > VISIBILITY) {
                    orbit++;
                    time = member(v.makeOrbitMemberPcsReacq(), orbit, 0, REACQUISITION);
                    exposed = false;
                }
                if (exposed) {
                    time = member(v.makeOrbitMemberDump(), orbit, time, DUMP);
                }
                OrbitMemberExposure omExp = v.makeOrbitMemberExposure();
                omExp.setExposureNum(exposureNumber(e));
                if (count > 1) {
                    omExp.setCopyNum(copy);
                }
                omExp.setExposureTime(seconds);
                time = member(omExp, orbit, time, duration);
                exposed = true;
                times.append(times.length() == 0 ? "" : " ").append(seconds);
                if (time > VISIBILITY) {
                    OrbitPlannerDiagnostic d = v.makeOrbitPlannerDiagnostic();
                    d.setSeverity(OrbitPlannerDiagnostic.WARNING);
                    d.setType("Orbit");
                    d.setText("Exposure " + e.originalExp() + (count > 1 ? " copy " + copy : "") + " overruns orbit " + orbit);
                    d.setExplanation("It ends at " + time + " s, after the orbit's " + VISIBILITY + " s of visibility.");
                }
            }
        }
        v.numOrbits(orbit);
        v.visitTime((orbit - 1) * ORBIT + time);
        v.ticData("(:tic-data :visit \"" + number + "\" :number-of-orbits " + orbit + " :visibility " + VISIBILITY
                + " :exposure-times (" + times + ") :date \"" + new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US).format(new Date()) + "\")");
    }

    /** Places the member in the orbit's only layer from start for duration seconds; returns where it ends. */
    private static int member(OrbitMember m, int orbit, int start, int duration) {
        m.setOrbitNumber(orbit);
        m.setLayer(0);
        m.startOffset(start);
        m.duration(duration);
        return start + duration;
    }

    /** The exposure's number as sent (originalExp); 0 when none was sent or it is not a number. */
    private static int exposureNumber(ExposureSpecImpl e) {
        try {
            return Integer.parseInt(e.originalExp().trim());
        } catch (RuntimeException x) {
            return 0;
        }
    }

    /** Seconds held by a time sent as a number or as its text; 0 when none was sent. */
    private static double seconds(Any a) {
        if (a == null) {
            return 0;
        }
        switch (a.type().kind().value()) {
            case TCKind._tk_double:
                return a.extract_double();
            case TCKind._tk_float:
                return a.extract_float();
            case TCKind._tk_long:
                return a.extract_long();
            case TCKind._tk_string:
                try {
                    return Double.parseDouble(a.extract_string().trim());
                } catch (NumberFormatException x) {
                    return 0;
                }
            default:
                return 0;
        }
    }

    @Override
    public void propagate() throws interruptException {
        
    }
    
    @Override
    public String[] autoAdjust(SubexposureIdentifier[] subexposureIds, fitModeValue fitMode, int firstValue, int secondValue, int[] values, boolean flag)
        throws interruptException 
    {
        // The arguments are ignored, and the result is always a one-element array.
        return new String[] { "foo" };
    }
    
    
    /**
     * This is not an interface method. It is the List form of the array version and returns an
     * immutable one-element list.
     */
    public List<String> autoAdjust(List subexposureIds, String fitMode, int firstValue, int secondValue, List values, boolean flag)
        throws interruptException 
    {
        return List.of("foo");
    }


    @Override
    public void interruptSearch() {
        
    }

    @Override
    public void setSubexposureProperties(String id, int orbit, int subExpLocation, int length, int sofsetStep, double alternateMinimum, int windowTolerance, String timeAccuracy) {
        
    }

    /**
     * The exposure of this name, made for the visit the first time it is asked for.
     */
    @Override
    public ExposureSpec ensureExposureSpec(String visitNumber, String expNumber) {
        if (!exposureSpecs.containsKey(expNumber)) {
            ExposureSpecImpl e = new ExposureSpecImpl(visitNumber);
            exposures.put(expNumber, e);
            exposureSpecs.put(expNumber, new ExposureSpec_Tie(e));
        }
        return exposureSpecs.get(expNumber);
    }

    @Override
    public void deleteExposureSpec(String expNumber) {
        exposures.remove(expNumber);
        exposureSpecs.remove(expNumber);
    }
    
    @Override
    public void relateExposureSpecToTarget(String expSpecName, String proposalNum, String targetName) {
        
    }

    @Override
    public ProposalSpec ensureProposalSpec(String proposalNumber) {
        return proposalSpec;
    }

    @Override
    public TargetSpec ensureTargetSpec(String targetName) {
        return targetSpec;
    }

    @Override
    public TargetFluxSpec ensureTargetFluxSpec(String targetName, String commentUseToDistinguishDupes) {
        return targetFluxSpec;
    }

    @Override
    public void deleteTargetFluxSpec(String targetFluxSpecName) {
        
    }

    @Override
    public VisitSpec ensureVisitSpec(String visitName) {
        if (!visitSpecs.containsKey(visitName)) {
            VisitSpecImpl v = new VisitSpecImpl();
            visits.put(visitName, v);
            visitSpecs.put(visitName, new VisitSpec_Tie(v));
        }
        return visitSpecs.get(visitName);
    }

    @Override
    public PatternLayerSpec ensurePatternLayerSpec(String visitName) {
        // This returns null for every name, as do ensurePatternSpec, ensureParallelSpec and
        // ensureExposureGroup. Callers must check for null.
        return null;
    }

    @Override
    public void setPrimaryPattern(String visitName, String patternName) {
        
    }

    @Override
    public void setSecondaryPattern(String visitName, String patternName) {
        
    }

    @Override
    public void unsetSecondaryPattern(String visitName) {
        
    }

    @Override
    public PatternSpec ensurePatternSpec(String patternName) {
        return null;
    }

    @Override
    public ParallelSpec ensureParallelSpec(String parallelId) {
        return null;
    }

    @Override
    public ExposureGroup ensureExposureGroup(String groupNumber, int numParam) {
        return null;
    }

    @Override
    public void deleteExposureGroup(String groupNumber) {
        
    }

    @Override
    public void unsetSamePosAs(String visitName) {
        
    }

    @Override
    public void setSamePosAs(String laterVisitName, String earlierVisitName) {
        
    }

    @Override
    public void setAfterBy(String laterVisitName, Any time, Any earlierVisitName) {
        
    }

    /**
     * The visit named here is the one the following searches plan.
     */
    @Override
    public void initializeTrans(String proposal, String visit) {
        this.visit = visit;
    }

    @Override
    public void setOrbitPlannerServer(OrbitPlanner op) {
        this.op = op;
    }

    @Override
    public String getTransVersion() {
        return "PseudoTrans 1.0";
    }

    @Override
    public String testMethod(String arg) {
        // This returns its argument unchanged, including null.
        return arg;
    }

    @Override
    public orbtrace_message orbtrace_get() {
        return orbtrace;
    }

    @Override
    public void orbtrace_set(orbtrace_message t) {
        orbtrace = t;
    }

    @Override
    public ExposureSpec[] getExposureSpecs() {
        return exposureSpecs.values().toArray(new ExposureSpec[0]);
    }

    @Override
    public ExposureSpec getExposureSpec(String name) {
        return exposureSpecs.get(name);
    }

    @Override
    public ExposureSpec makeExposureSpec(String name, String visitNumber) {
        return ensureExposureSpec(visitNumber, name);
    }

    @Override
    public ProposalSpec makeProposalSpec(String name) {
        return ensureProposalSpec(name);
    }

    @Override
    public TargetSpec makeTargetSpec(String targetName) {
        return ensureTargetSpec(targetName);
    }

    @Override
    public TargetSpec getTargetSpec(String targetName) {
        return ensureTargetSpec(targetName);
    }

    @Override
    public VisitSpec makeVisitSpec(String visitName) {
        return ensureVisitSpec(visitName);
    }

    @Override
    public VisitSpec getVisitSpec(String visitName) {
        return ensureVisitSpec(visitName);
    }

    @Override
    public PatternLayerSpec makePatternLayerSpec(String patternLayerName) {
        return ensurePatternLayerSpec(patternLayerName);
    }

    @Override
    public ExpSet makeExpSet(String name, String description) {
        return null;
    }

    @Override
    public void unsetPrimaryPattern(String visitName) {
        
    }

    @Override
    public void doneWithProposal() {
        
    }

    @Override
    public void doneWithVisit() {
        
    }

    @Override
    public void exitImage() {
        
    }
}
