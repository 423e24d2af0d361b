/*
 * Assembles one VISIT table row from a visit, its template and the special requirements of its
 * observation. The constructor writes the key columns, then template flags and durations, then one
 * block for each requirement the observation carries. A column whose requirement is absent is
 * usually just not put. The WFSC template check and the wavefront sensing requirement block can
 * both put wavefront_sensing, and the requirement block runs second. pcs_mode is put on every
 * path, from the requirement or else from the observation default.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.BackgroundNoiseRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarIdRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.model.requirements.PhaseRequirement;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate;
import edu.belsavel.util.Duration;
import edu.belsavel.util.angle.Angle;

/**
 * The visit record, built from the visit, its template and the special requirements of its observation.
 */
class VisitRecord extends AbstractDatabaseRecord {
    
    public VisitRecord(JwstVisit visit, int programId) {
        JwstObservation observation = visit.getObservation();
        JwstTemplate template = visit.getTemplate();
        
        put("program", programId);
        put("observation", observation.getNumber());
        put("visit", visit.getNumber());
        // The PRD version current at build time, read from the PrdManager singleton rather than
        // from the visit.
        put("apt_prd_name", PrdManager.getInstance().getCurrentVersion());
        
        // With no template, these columns are skipped, and isInternal and isParallel below fall to
        // false, so the visit is written as external.
        if (template != null) {
            put("template", visit.getTemplate().getName());
            // These flags are put only when true; a false value leaves the column out.
            if (template.isSlewOnlyParallel())  put("slew_only_parallel", true);
            if (template.isThermalSensitive())  put("star_tracker_thermal_sensitive", true);
        }
        // instanceof is false for null, so no separate null check is needed.
        if (template instanceof WfscTemplate) {
            put("wavefront_sensing", "SENSING_CONTROL");
        }
        
        // Internal vs External
        boolean isInternal = (template != null && template.isInternal());
        // Used only at the end, to decide parallels_allowed.
        boolean isParallel = (template != null && template.isParallel());
        // internal_target and external_target are always written as complements.
        put("internal_target", isInternal);
        put("external_target", !isInternal);
        
        put("data_volume", visit.getDataVolume());
        put("science_duration", visit.getScienceDuration());
        put("overhead_duration", visit.getOverheadDuration());
        put("initial_overhead_duration", visit.getInitialOverheadDuration());
        put("slew_duration", visit.getSlewDuration());
        put("scheduling_duration", visit.getSchedulingDuration());
        put("charged_duration", visit.getChargedDuration());
        
        // The handoff duration is written only for real-time commanding templates.
        if (template instanceof RealtimeCommandingTemplate) {
            put("realtime_handoff_duration", visit.getRealtimeHandoffDuration());
        }
        
        // Comments from the observation for overrides only
        
        if (visit.isObservationOverride()) {
            put("comment", observation.getComments());
        }
        
        JwstSpecialRequirements reqs = observation.getRequirements();
        
        if (reqs.hasPeriodZeroPhase()) {
            PhaseRequirement pr = reqs.getPeriodZeroPhase();
            // A phase requirement without a specified phase writes nothing, not even
            // phase_critical.
            if (pr.isPhaseSpecified() == true) {
                put("phase_critical", true);
                put("phase_critical_number1", pr.getPhaseStart());
                put("phase_critical_number2", pr.getPhaseEnd());
                put("phase_critical_period", pr.getPeriod().inDays());
                put("phase_critical_time", pr.getZeroPhaseAsString());
            }
        }
        
        // PCS MODE
        // use the requirement if present, otherwise the observation's default
        
        if (reqs.hasPcsMode()) {
            put("pcs_mode", reqs.getPcsMode().getValue());
        } else {
            // The requirement path writes getValue(), while the default path writes the enum
            // constant's name().
            put("pcs_mode", getPcsValueForTemplate(visit).name());
        }
        
        if (reqs.hasParallel()) {
            put("schedule_as_parallel", true);
            ParallelRequirement pReq = reqs.getParallel();
            Angle minSeparation = pReq.getMinSeparation();
            // A missing minimum separation is put as null; otherwise it is converted to
            // arcseconds.
            put("min_parallel_dither_distance", (minSeparation == null ? null : minSeparation.inArcsecs()));
            put("min_number_of_parallel_exposures", pReq.getMinIterations());
            put("max_number_of_parallel_exposures", pReq.getMaxIterations());
        }
        
        if (reqs.hasTargetOfOpportunity()) {
            put("target_of_opportunity", true);
            Duration d = reqs.getTargetOfOpportunity().getTime();
            // Without a response time, only the target_of_opportunity flag is written.
            if (d != null) {
                put("too_response_time", d.getValueInUnits(Duration.DAYS));
                put("target_of_opportunity_disruptive", reqs.getTargetOfOpportunity().isDisruptive());
            }
        }
        
        if (reqs.hasOnHold()) {
            put("on_hold", true);
            put("on_hold_comment", reqs.getOnHold().getValue());
        }
        
        // Background noise is considered only when the visit has background noise data. Without a
        // requirement, the default is used only for a present target that is neither a
        // solar-system target nor NONE; a solar-system target gets no background_noise column.
        if (visit.getBackgroundNoiseData() != null) {
            if (reqs.hasBackgroundNoise()) {
                put("background_noise", reqs.getBackgroundNoise().getNormalizedValue());
            } else {
                Target t = visit.getObservation().getTarget();
                if (t != null && (! (t instanceof JwstSolarSystemTarget)) && t != PredefinedTarget.NONE) {
                    put("background_noise", BackgroundNoiseRequirement.NORMALIZED_DEFAULT);
                }
            }
        }
        
        // WAVEFRONT SENSING
        
        if (reqs.hasWavefrontSensing()) {
            put("wavefront_sensing", "SENSING_ONLY");
        }
        
        if (reqs.hasRealtime()) {
            put("realtime", true);
        }
        
        if (reqs.hasSpecialCommanding()) {
            String val = reqs.getSpecialCommanding().getValue();
            // A null commanding value becomes an empty string, so the column is still written.
            if (val == null) val = "";
            put("special_commanding", val);
        }
        
        if (reqs.hasGuideStarId()) {
            GuideStarIdRequirement gs = reqs.getGuideStarId();
            put("special_guide_star", gs.getGuideStar());
            put("special_fgs", gs.getGuiderAsInteger());
        }
        
        // A real-time requirement also marks the visit as required.
        if (reqs.hasRealtime() || reqs.hasRequiredObservation()) {
            put("required", true);
        }
        
        // Omitted, rather than false, when the template is parallel or the observation forbids
        // parallels.
        if (isParallel == false && reqs.hasNoParallel() == false) {
            put("parallels_allowed", true);
        }
    }
    
    /**
     * The default PCS mode of the visit's observation.
     * 
     * @param visit
     * @return
     */
    private PcsModeRequirement.PcsMode getPcsValueForTemplate(JwstVisit visit) {
        // The visit's template is not consulted; the result is the observation's default PCS mode.
        JwstObservation observation = visit.getObservation();
        return observation.getDefaultPcsMode();
    }
    
    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.VISIT;
    }
    
}
