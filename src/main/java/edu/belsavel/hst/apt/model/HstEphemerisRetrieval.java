/*
 * Adapts an exposure's solar system target to the ephemeris retrieval contract. Most getters
 * forward to the target reached through the parent exposure, while the planning dates and step
 * interval come from this object's own ephemeris settings. generateEphemeris has the shared
 * MossClient prepare a percy file, builds the ephemeris from it, and records which target it was
 * built for. invalidateEphemeris compares that recorded target with the current one and clears the
 * cached data when they differ.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.EphemerisRetrieval;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.mossclient.MossClient;
import edu.belsavel.apt.mossclient.MossTarget;
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;
import edu.belsavel.util.progress.ProgressMonitor;

import java.util.Date;
import java.util.List;

public class HstEphemerisRetrieval extends EphemerisRetrieval {

    public HstEphemerisRetrieval() {
        Cosi.completeInitialization(this, HstEphemerisRetrieval.class);
    }

    @Override
    protected void generateEphemeris() {
        ProgressMonitor.setProgress("Generating Ephemeris", 10.0, "Generating Ephemeris");

        // The proposal id comes from the target, so a solar system target must be set before
        // generation.
        String percyFile = ProposalSpecification.fMossClient.preparePercyFile(getProposalId(), null, this, false, false, MossClient.ChebyFormat.HST, null);

        setEphemeris(ProposalSpecification.fMossClient.generateMossEphemeris(this, getProposalId(), percyFile));

        // Recorded after generation, so later comparisons are made against the target actually
        // used.
        setEphemerisTarget(getTarget());
        ProgressMonitor.setProgress("Generating Ephemeris", 100.0, "Generating Ephemeris");
    }

    private ExposureSpecification getExposureSpecification() {
        // Precondition: the parent is an ExposureSpecification. Any other parent fails this cast
        // with ClassCastException, and a null parent yields null.
        return (ExposureSpecification) getParent();
    }

    private HstSolarSystemTarget getTarget() {

        Target target = getExposureSpecification().getTarget();
        // Any other target type, or null, gives null. The forwarding getters below rely on a solar
        // system target being present.
        if (target instanceof HstSolarSystemTarget) {
            return (HstSolarSystemTarget) target;
        }

        return null;
    }

    @Override
    public String getMossName() {
        return getTarget().getMossName();
    }

    @Override
    public String getName() {
        return getTarget().getName();
    }

    @Override
    public String getLevel1Type() {
        return getTarget().getLevel1Type();
    }

    @Override
    public String getLevel2Type() {
        return getTarget().getLevel2Type();
    }

    @Override
    public String getLevel3Type() {
        return getTarget().getLevel3Type();
    }

    @Override
    public MovingTargetSpecification getLevel1Specification() {
        return getTarget().getLevel1Specification();
    }

    @Override
    public MovingTargetSpecification getLevel2Specification() {
        return getTarget().getLevel2Specification();
    }

    @Override
    public MovingTargetSpecification getLevel3Specification() {
        return getTarget().getLevel3Specification();
    }

    @Override
    public boolean getMossShowWindowsFlag() {
        return getTarget().getMossShowWindowsFlag();
    }

    @Override
    public Date getMossPlanningBeginDate() {
        // The planning window is this retrieval's own ephemeris span, not a value from the target.
        return getEphemerisStart();
    }

    @Override
    public Date getMossPlanningEndDate() {
        return getEphemerisEnd();
    }

    @Override
    public String getDefaultStepInterval() {
        return getTarget().getDefaultStepInterval();
    }

    @Override
    public List<ObservingWindowSpec> getObservingWindowsList() {
        return getTarget().getObservingWindowsList();
    }

    @Override
    public Integer getNumber() {
        return getTarget().getNumber();
    }

    @Override
    public String getProposalId() {
        return getTarget().getProposalId();
    }

    @Override
    public String getMossStepInterval() {
        return getStepSizeAsString();
    }

    @Override
    public String getEphemCenter() {
        return getTarget().getEphemCenter();
    }

    @Override
    public List<MossTarget> getNonStdL2L3Targets() {
        return getTarget().getNonStdL2L3Targets();
    }

    // Clears the cached ephemeris once the exposure's target differs from the one it was generated for.
    @CosiConstraint
    private void invalidateEphemeris() {
        // Returns early while the exposure or a solar system target is missing, which keeps the
        // later getTarget calls from seeing null.
        if (getExposureSpecification() == null || getTarget() == null) {
            return;
        }

        // On the first run the current target is adopted without clearing anything.
        if (getTarget() != null && getEphemerisTarget() == null) {
            setEphemerisTarget(getTarget());
        }

        // This is a reference comparison, so a different target object clears the cached ephemeris
        // even if it describes the same body. The recorded target is not updated here; only
        // generateEphemeris or the null case above sets it.
        if (getTarget() != null && getEphemerisTarget() != null && getTarget() != getEphemerisTarget()) {
            fEphemeris.clear();
        }
    }
}
