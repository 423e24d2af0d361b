/*
 * Takes a snapshot of a SpikeVisit when it is constructed: flags, id, name, phase, proposal,
 * status, tic data, efficiency level and execution date and roll are read once. Each target is
 * wrapped in the CasmTarget subclass matching its type, and roll ranges and proposer windows are
 * copied into arrays of its own. The array getters return new arrays, so callers cannot replace
 * entries held here; the other getters hand out the shared objects. clone rebuilds from the seed
 * visit, so changes made through setId or setTicData are not carried into the clone. The proposal
 * must be non-null, because every target wrapper receives its id.
 */
package edu.belsavel.visitplanner.engine.casm;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.DefaultSpikeInternalTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeExternalTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeFixedTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeGenericTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeInternalTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeMovingTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikePhase;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeProposerWindow;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeRollRange;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeTicData;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisitStatus;

import java.util.Date;

/**
 * This class functions as a wrapper for the SpikeVisit class. It uses a
 * SpikeVisit as a seed and copies its data, wrapping the visit's targets
 * in CasmTarget instances.
 * 
 */

public final class CasmVisit {

    protected String fId = null;
    protected boolean fIsCvz = false;
    protected boolean fIsDark = false;
    protected boolean fIsLowSky = false;
    protected boolean fIsParallel = false;
    protected String fName = null;
    protected SpikeRollRange fOrientFromNominal = null;
    protected SpikePhase fPhase = null;
    protected SpikeProposal fProposal = null;
    protected SpikeProposerWindow[] fProposerWindows = null;
    protected SpikeTicData fTicData = null;
    protected SpikeVisit fSpikeVisit = null;
    protected SpikeVisitStatus fStatus = null;
    protected CasmTarget[] fTargets = null;
    /**
     * -1 marks "not yet read"; the constructor always overwrites it.
     */
    protected int fTransEfficiencyLevel = -1;
    protected SpikeRollRange[] fRollRanges = null;
    protected Date fExecutionDate = null;
    protected Double fExecutionRoll = null;

    public CasmVisit(SpikeVisit pVisit) {
        // Kept as the seed for clone and getSpikeVisit.
        fSpikeVisit = pVisit;
        fId = pVisit.getSpikeId();
        fIsCvz = pVisit.getSpikeCvz();
        fIsDark = pVisit.getSpikeDark();
        fIsLowSky = pVisit.getSpikeLowSky();
        fIsParallel = pVisit.getSpikeParallel();
        fName = pVisit.getStName();
        fOrientFromNominal = pVisit.getSpikeOrientFromNominal();
        fPhase = pVisit.getSpikePhase();
        fProposal = pVisit.getSpikeProposal();
        fStatus = pVisit.getSpikeStatus();
        fTicData = pVisit.getSpikeTicData();
        fTransEfficiencyLevel = pVisit.getSpikeTransEfficiencyLevel();
        fExecutionDate = pVisit.getExecutionDate();
        fExecutionRoll = pVisit.getExecutionRoll();

        SpikeTarget[] tTargets = pVisit.getSpikeTargets();

        // A visit with null or no targets still gets exactly one wrapper around a placeholder
        // internal target, so fTargets is never empty. For example, a visit with a null target
        // array yields length 1.
        if (tTargets == null || tTargets.length == 0) {
            fTargets = new CasmTarget[] { new CasmInternalTarget(new DefaultSpikeInternalTarget("DummyTarget", "Id"), fProposal.getSpikeId(), fId) };
        } else {
            fTargets = new CasmTarget[tTargets.length];

            for (int i = 0; i < tTargets.length; i++) {
                // The first matching instanceof wins. A target of more than one of these types
                // gets the wrapper of the earliest branch, and a target of none of them gets a
                // plain CasmTarget.
                if (tTargets[i] instanceof SpikeFixedTarget) {
                    SpikeFixedTarget tFixedTarget = (SpikeFixedTarget) tTargets[i];
                    fTargets[i] = new CasmFixedTarget(tFixedTarget, fProposal.getSpikeId(), fId);
                } else if (tTargets[i] instanceof SpikeExternalTarget) {
                    SpikeExternalTarget tExternalTarget = (SpikeExternalTarget) tTargets[i];
                    fTargets[i] = new CasmExternalTarget(tExternalTarget, fProposal.getSpikeId(), fId);
                } else if (tTargets[i] instanceof SpikeInternalTarget) {
                    SpikeInternalTarget tInternalTarget = (SpikeInternalTarget) tTargets[i];
                    fTargets[i] = new CasmInternalTarget(tInternalTarget, fProposal.getSpikeId(), fId);
                } else if (tTargets[i] instanceof SpikeMovingTarget) {
                    SpikeMovingTarget tMovingTarget = (SpikeMovingTarget) tTargets[i];
                    fTargets[i] = new CasmMovingTarget(tMovingTarget, fProposal.getSpikeId(), fId);
                } else if (tTargets[i] instanceof SpikeGenericTarget) {
                    SpikeGenericTarget tGenericTarget = (SpikeGenericTarget) tTargets[i];
                    fTargets[i] = new CasmGenericTarget(tGenericTarget, fProposal.getSpikeId(), fId);
                } else {
                    // default to a default target!
                    fTargets[i] = new CasmTarget(tTargets[i], fProposal.getSpikeId(), fId);
                }
            }
        }

        // The visit's absolute orients are stored as the roll ranges. A null array becomes an
        // empty one, so getRollRanges never returns null.
        SpikeRollRange[] tSpikeRollRanges = pVisit.getSpikeAbsoluteOrients();

        if (tSpikeRollRanges == null) {
            fRollRanges = new SpikeRollRange[0];
        } else {
            // Copies references into a new array; the range objects themselves are shared with the
            // seed visit.
            fRollRanges = new SpikeRollRange[tSpikeRollRanges.length];

            for (int i = 0; i < tSpikeRollRanges.length; i++) {
                fRollRanges[i] = tSpikeRollRanges[i];
            }
        }

        SpikeProposerWindow[] tSpikeProposerWindows = pVisit.getSpikeProposerWindows();

        // As with roll ranges, null becomes an empty array so getProposerWindows is safe to
        // iterate.
        if (tSpikeProposerWindows == null) {
            fProposerWindows = new SpikeProposerWindow[0];
        } else {
            fProposerWindows = new SpikeProposerWindow[tSpikeProposerWindows.length];

            for (int i = 0; i < tSpikeProposerWindows.length; i++) {
                fProposerWindows[i] = tSpikeProposerWindows[i];
            }
        }
    }

    @Override
    public CasmVisit clone() {
        // A new wrapper is built from the original SpikeVisit, not from this object's current
        // field values.
        return new CasmVisit(fSpikeVisit);
    }

    /**
     * @return Returns the fId.
     */
    public final String getId() {
        return fId;
    }

    /**
     * @param pId
     *            The fId to set.
     */
    public final void setId(String pId) {
        // Changes only this wrapper's id; the targets keep the visit id they were given at
        // construction.
        fId = pId;
    }

    /**
     * @return Returns the fPhase.
     */
    public final SpikePhase getPhase() {
        return fPhase;
    }

    public final SpikeRollRange getOrientFromNominal() {
        return fOrientFromNominal;
    }

    /**
     * @return Returns the fName.
     */
    public final String getName() {
        return fName;
    }

    /**
     * @return Returns the fProposerWindows.
     */
    public final SpikeProposerWindow[] getProposerWindows() {
        // A fresh array each call: replacing its entries leaves this visit unchanged, though the
        // window objects are shared.
        SpikeProposerWindow[] tProposerWindows = new SpikeProposerWindow[fProposerWindows.length];

        for (int i = 0; i < tProposerWindows.length; i++) {
            tProposerWindows[i] = fProposerWindows[i];
        }

        return tProposerWindows;
    }

    /**
     * @return Returns the fProposal.
     */
    public final SpikeProposal getProposal() {
        return fProposal;
    }

    public SpikeRollRange[] getRollRanges() {
        SpikeRollRange[] tRet = new SpikeRollRange[fRollRanges.length];

        for (int i = 0; i < tRet.length; i++) {
            tRet[i] = fRollRanges[i];
        }

        return tRet;
    }

    /**
     * @return Returns the fSpikeVisit.
     */
    public final SpikeVisit getSpikeVisit() {
        return fSpikeVisit;
    }

    /**
     * @return Returns the fStatus.
     */
    public final SpikeVisitStatus getStatus() {
        return fStatus;
    }

    /**
     * @return Returns the fTargets.
     */
    public final CasmTarget[] getTargets() {
        // Copies the array so callers cannot swap wrappers; the CasmTarget objects themselves are
        // shared.
        CasmTarget[] tTargets = new CasmTarget[fTargets.length];

        for (int i = 0; i < tTargets.length; i++) {
            tTargets[i] = fTargets[i];
        }

        return tTargets;
    }

    /**
     * @return Returns the fTicData.
     */
    public final SpikeTicData getTicData() {
        return fTicData;
    }

    /**
     * @param pTicData The TicData to set.
     */
    public final void setTicData(SpikeTicData pTicData) {
        // Affects only this wrapper. The seed SpikeVisit keeps its own tic data, and clone
        // restores that value.
        fTicData = pTicData;
    }
    
    /**
     * @return Returns the fTransEfficiencyLevel.
     */
    public final int getTransEfficiencyLevel() {
        return fTransEfficiencyLevel;
    }

    /**
     * @return Returns the fIsCvz.
     */
    public final boolean isCvz() {
        return fIsCvz;
    }

    /**
     * @return Returns the fIsDark.
     */
    public final boolean isDark() {
        return fIsDark;
    }

    /**
     * @return Returns the fIsLowSky.
     */
    public final boolean isLowSky() {
        return fIsLowSky;
    }

    /**
     * @return Returns the fIsParallel.
     */
    public final boolean isParallel() {
        return fIsParallel;
    }

    /**
     * @return Returns the executionDate.
     */
    public final Date getExecutionDate() {
        // Returns the stored Date object itself, which the seed visit may also hold.
        return fExecutionDate;
    }
    
    /**
     * Boxed value; it may be null when the seed visit gave no roll.
     */
    public final Double getExecutionRoll() {
        return fExecutionRoll;
    }
    
}
