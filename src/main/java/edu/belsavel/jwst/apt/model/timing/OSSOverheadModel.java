/*
 * Produces the OSS compilation overhead activity before pointings, tagged with the exposure's
 * template when it has one, plus two static helpers that add fixed PRD-based overheads for
 * coordinated and pure parallel observations. Implicit pointings are skipped unless their exposure
 * is a NirSpecMosConfirmationExpSpec, and no overhead follows a pointing of that exposure type.
 */
package edu.belsavel.jwst.apt.model.timing;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosConfirmationExpSpec;
import edu.belsavel.jwst.apt.model.timing.Activity.AtomicActivity;

import java.util.Optional;

import static edu.belsavel.jwst.apt.model.timing.Activity.ifNonZeroDuration;
import static edu.belsavel.jwst.apt.model.timing.ActivityType.AtomicActivityType.OSS;

public class OSSOverheadModel extends TimingModel.ExternalModel {

    private static final PrdManager sPRD = PrdManager.getInstance();

    @Override
    public Optional<AtomicActivity> initial(JwstPointing pointing) {
        if (pointing.isImplicit() && !(pointing.getExposure() instanceof NirSpecMosConfirmationExpSpec)) {
            return Optional.empty();
        }
        // With no template there is no template info to attach, so the overload without it is
        // used.
        if (pointing.getExposure().getTemplate() == null) {
            return ifNonZeroDuration(OSS, pointing, pointing.getExposure().getOssCompilationTime());
        }
        return ifNonZeroDuration(OSS, pointing, ActivityInfo.template(pointing.getExposure().getTemplate()), pointing.getExposure().getOssCompilationTime());
    }

    @Override
    public Optional<AtomicActivity> between(JwstPointing prev, JwstPointing next) {
        if (prev.getExposure() instanceof NirSpecMosConfirmationExpSpec) {
            return Optional.empty();
        }

        // Since && binds before ||, the outer test is (implicit and not MOS confirmation) or
        // dither index above 1; inside, only a previous dither index of 0 with next above 1 gets
        // through. Next at dither 2 after dither 0 gets the overhead, after dither 1 it does not,
        // and an implicit non-MOS pointing at dither 1 gets none.
        if (next.isImplicit() && !(next.getExposure() instanceof NirSpecMosConfirmationExpSpec) || next.getDitherIndexNumber() > 1) {
            if (prev.getDitherIndexNumber() != 0 || next.getDitherIndexNumber() <= 1) {
                return Optional.empty();
            }
        }
        if (next.getExposure().getTemplate() == null) {
            return ifNonZeroDuration(OSS, next, next.getExposure().getOssCompilationTime());
        }
        return ifNonZeroDuration(OSS, next, ActivityInfo.template(next.getExposure().getTemplate()), next.getExposure().getOssCompilationTime());
    }

    static Optional<AtomicActivity> visitFileSamGrpSeqOverhead(Optional<JwstPointing> pointing, JwstObservation obs) {
        if (pointing.isEmpty() || (!obs.isCoordinatedParallel() && !obs.isSciencePureParallel())) {
            // Only coordinated and pure parallel observations get this overhead
            return Optional.empty();
        }
        JwstPointing obsPointing = pointing.get();
        if (obs.isSciencePureParallel()) {
            // Pure parallels use a reduced fraction of the SAM group duration
            int overhead = (int)(0.67 * sPRD.getParSamGroupDuration());
            return ifNonZeroDuration(OSS, obsPointing, ActivityInfo.template(obs.getTemplate()), overhead);
        }
        return ifNonZeroDuration(
                OSS, obsPointing, ActivityInfo.template(obs.getTemplate()), sPRD.getParSamGroupDuration()
        );
    }

    static Optional<AtomicActivity> visitFileGroupSeqDuration(Optional<JwstPointing> pointing, JwstObservation obs) {
        if (pointing.isEmpty() || (!obs.isCoordinatedParallel() && !obs.isSciencePureParallel())) {
            // Only coordinated and pure parallel observations get this overhead
            return Optional.empty();
        }
        JwstPointing obsPointing = pointing.get();
        // Coordinated and pure parallels both get the full PRD group-sequence duration here, with
        // no reduced fraction.
        int filegroups = sPRD.getParExpGroupSeqDuration();
        return ifNonZeroDuration(OSS, obsPointing, ActivityInfo.template(obs.getTemplate()), filegroups);
    }

}
