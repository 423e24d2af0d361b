package edu.belsavel.hst.orbitplanner.trans.pseudo.model;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.ExposureGroup;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ExpSet;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ExposureSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ExposureSpec_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberDump;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposure;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsAcq;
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

import java.util.List;

/**
 * A prototype implementation of the Trans interface that produces a single
 * orbit with a 0:390 acquisition, an exposure of random length starting at
 * 390, a 1234:190 data dump and one diagnostic.
 */
public class TransImpl implements TransOperations {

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
    private                         VisitSpec           visitSpec          = new VisitSpec_Tie(new VisitSpecImpl());

    /**
     * What orbtrace_set last stored; tracing is off until then.
     */
    private                         orbtrace_message    orbtrace           = new orbtrace_message(false, "", "", "", new orbtrace_fd[0]);
    
    public TransImpl() {
        
    }
    
    @Override
    public void fullTransSearch() throws interruptException {
        // Every search builds a fresh visit named "1", holding one orbit with a single layer.
        OrbitPlannerVisit v = op.makeOrbitPlannerVisit("1");
        
        v.orbitDuration(6000);
        v.numLayers(1);
        v.numOrbits(1);
        
        OrbitMemberPcsAcq omAcq = v.makeOrbitMemberPcsAcq();
        omAcq.setOrbitNumber(1);
        omAcq.setLayer(0);
        // The acquisition covers offsets 0 to 390. The exposure starts at 390, exactly where it
        // ends.
        omAcq.startOffset(0);
        omAcq.duration(390);
        
        OrbitMemberExposure omExp = v.makeOrbitMemberExposure();
        omExp.setOrbitNumber(1);
        omExp.setLayer(0);
        omExp.startOffset(390);
        
        // Math.random() is in [0,1), so the rounded term is 0 to 4000 and the duration 500 to
        // 4500. For example, 0.25 gives 1000, so the duration is 1500 and the exposure ends at
        // 1890. Even the maximum ends at 4890, inside the 6000 orbit.
        int duration = 500 + Math.round(4000f * (float) Math.random());
        omExp.duration(duration);
        
        OrbitMemberDump omDump = v.makeOrbitMemberDump();
        omDump.setOrbitNumber(1);
        omDump.setLayer(0);
        // The dump is fixed at 1234 to 1424 and does not move with the exposure's random length.
        omDump.startOffset(1234);
        omDump.duration(190);
        
        OrbitPlannerDiagnostic d = v.makeOrbitPlannerDiagnostic();
        d.setSeverity(3);
        d.setText("OP Diag");
        d.setType("OP");
        d.setExplanation("Really??");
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

    @Override
    public ExposureSpec ensureExposureSpec(String visitNumber, String expNumber) {
        // Unlike the other ensure* methods, this returns a new object on every call, even for the
        // same visit and exposure numbers.
        return new ExposureSpec_Tie(new ExposureSpecImpl());
    }

    @Override
    public void deleteExposureSpec(String expNumber) {
        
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
        return visitSpec;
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

    @Override
    public void initializeTrans(String version, String optionalParams) {
        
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

    /**
     * No exposure is kept (ensureExposureSpec makes a new one each time), so there are none to
     * list or find by name.
     */
    @Override
    public ExposureSpec[] getExposureSpecs() {
        return new ExposureSpec[0];
    }

    @Override
    public ExposureSpec getExposureSpec(String name) {
        return null;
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
