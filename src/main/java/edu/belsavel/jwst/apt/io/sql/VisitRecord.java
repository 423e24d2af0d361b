/*
 * Turns one JWST visit into a row of column/value pairs for the VISIT table, all filled in by the
 * constructor through the inherited put. Values come from the visit, its observation, its
 * template, its timings and the observation's special requirements. Some columns are always
 * written. Others are written only when a requirement is present or a template kind applies, so a
 * missing column means the condition did not hold. The one helper decides whether the special
 * commanding requirement belongs to this visit. getTable names the target table.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.JwstVisitTimings;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.GuideStarIdRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarLimitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.MomentumUnloadRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.PhaseRequirement;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriGratingWheelTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.Duration;
import edu.belsavel.util.EmptyUtils;

import java.util.List;
import java.util.Optional;

/**
 * Each instance holds exactly one visit row, and nothing can be added to it after construction.
 */
class VisitRecord extends JwstAbstractDatabaseRecord {

  /**
   * programId comes from the caller rather than from the visit. The observation is dereferenced at
   * once, so the visit must have one.
   */
  public VisitRecord(JwstVisit visit, int programId) {
    super();

    JwstObservation observation = visit.getObservation();
    JwstTemplate template = visit.getTemplate();

    put("program", programId);
    put("observation", observation.getNumber());
    put("visit", visit.getNumber());
    put("plib_revision", AbstractTinaController.getProposalLibraryVersionAsInteger());
    put("apt_prd_name", PrdManager.getInstance().getCurrentVersion());
    put("oss_version", visit.getOss().getVersion());

    // When getController returns null, apt_version is left out entirely rather than written as
    // null.
    Optional.ofNullable(AbstractTinaController.getController())
        .map(TinaController::getApplicationShortVersion)
        .ifPresent(s -> put("apt_version", s));

    if (visit.isInCrowdedField()) {
      put("crowded_field", true);
    }

    // Without a template, none of the template, pointing, coordinated parallel, SCA count, mosaic,
    // CCC or MIRI subarray columns are written.
    if (template != null) {
      put("template", template.getOverrideTemplate(visit).getName());
      put("pointing_expansion", template.pointingExpansionOrder());

      // Handle coordinated parallel templates.  There can be one or two of these.

      if (observation.isCoordinatedParallel() && !observation.getOnlyParallelTemplates().isEmpty()) {
        List<? extends JwstTemplate> cop = observation.getOnlyParallelTemplates();

        // Only lists of one or two templates are handled; a list of three or more writes neither
        // coordinated parallel column.
        if (cop.size() == 1) {
          put("template_coord_parallel_1", cop.get(0).getName());
        } else if (cop.size() == 2) {
          put("template_coord_parallel_1", cop.get(0).getName());
          put("template_coord_parallel_2", cop.get(1).getName());
        }
      }

      put("number_of_scas", visit.getTotalNumberOfScas());
      // A mosaic observation with a single visit writes false here, not true.
      put("mosaic", observation.isMosaic() && observation.getVisits().size() > 1);

      // CCC end state: only output if non-default
      if (visit.getCccEndState() != MiriInstrument.MiriCccEndState.OPEN) {
        put("ccc_end_state", visit.getCccEndState().name());
      }

      // MIRI Subarray end state
      if (visit.requiresFinalMiriFullConfig()) {
        put("miri_subarray_end_state", "FULL");
      }
    }

    EmptyUtils.ifNonNull(visit.getNIRSpecReadoutMode(), mode -> put("nirspec_readout_mode", mode));

    // Momentum unload is written only on visit 1. For example, an observation with four visits
    // gets these columns on its first visit alone. Any bias axis that is null is skipped.
    if ((visit.getNumber() == 1) && observation.getRequirements().hasMomentumUnload()) {
      put("momentum_unload", true);
      MomentumUnloadRequirement momentumUnload = observation.getRequirements().getMomentumUnload();
      if (momentumUnload.getBiasX() != null) {
        put("momentum_unload_x", momentumUnload.getBiasX());
      }
      if (momentumUnload.getBiasY() != null) {
        put("momentum_unload_y", momentumUnload.getBiasY());
      }
      if (momentumUnload.getBiasZ() != null) {
        put("momentum_unload_z", momentumUnload.getBiasZ());
      }
    }

    // This is false when there is no template, and true only for a template that is not pointed.
    put("internal_target", (template != null) && !template.isPointed());
    put("defer_orient_selection", observation != null && observation.getDeferOrientSelection());

    Target target = observation.getTarget();
    // These are identity checks against three predefined constants; any other target leaves
    // special_target_name unset.
    if ((PredefinedTarget.NONE == target)
        || (PredefinedTarget.PARALLELTARGET == target)
        || (PredefinedTarget.SKTARGET == target)) {
      put("special_target_name", target.getName());
    }

    if (observation.isMtShadowObservation()) {
      // Each visit of a shadow observation is labelled SHADOW or SCIENCE according to its own
      // flag.
      put("moving_target_shadow", visit.isMtShadowVisit() ? "SHADOW" : "SCIENCE");
      put("moving_target_shadow_evast_to_science", visit.getMovingTargetShadowEvastToScience());
    }

    put("max_data_rate", visit.getMaxSsrDataRateOfExposures());
    put("data_volume", visit.getDataVolumeMB());

    if (observation.isCoordinatedParallel()) {
      put("coordinated_parallel_data_volume", visit.getCoordinatedParallelDataVolumeMB());
    }

    put("orient_required", visit.isLrpOrientRequired());

    JwstVisitTimings timings = visit.getTimings();
    put("science_duration", timings.getScienceDuration());
    put("overhead_duration", timings.getOverheadDuration());
    put("initial_overhead_duration", timings.getInitialOverheadDuration());
    put("guide_star_acquisition_duration", timings.getGuideStarAcqDuration());
    put("slew_duration", timings.getSlewDuration());

    put("scheduling_duration", timings.getSchedulingDuration());

    put("charged_duration", timings.getChargedDuration());

    // instanceof is also false for a null template, so visits without a template never get this
    // column.
    if (template instanceof RealtimeCommandingTemplate) {
      put("realtime_handoff_duration", timings.getRealtimeHandoffDuration());
    }

    if (template != null) {
      put("time_series_observation", template.isTimeSeriesObservation());
    }

    JwstSpecialRequirements requirements = observation.getRequirements();

    // SRs and other non-template non-timing fields relating to the visit.
    // If the SR tag is missing then no value is included.

    if (requirements.hasPeriodZeroPhase()) {
      PhaseRequirement zp = requirements.getPeriodZeroPhase();
      // The phase columns need the requirement to be present and a phase to be specified. The end
      // value is the normalized one and the period is converted to days.
      if (zp.isPhaseSpecified()) {
        put("phase_critical", true);
        put("phase_critical_number1", zp.getPhaseStart());
        put("phase_critical_number2", zp.getNormalizedPhaseEnd());
        put("phase_critical_period", zp.getPeriod().inDays());
        put("phase_critical_time", zp.getZeroPhaseAsString());
      }
    }

    if (requirements.hasNoSlew()) {
      put("slew", false);
    }

    put("pcs_mode", visit.getEffectiveDownstreamPcsModeAsString());
    put("visit_type", visit.getVisitType());

    if (requirements.hasParallel()) {
      ParallelRequirement requirement = requirements.getParallel();

      Angle minSeparation = requirement.getMinSeparation();
      // Unlike most optional columns here, a missing minimum separation is put explicitly as null
      // rather than omitted.
      put("min_parallel_dither_distance", minSeparation == null ? null : minSeparation.inArcsecs());

      // Dark parallels omit both iteration counts.
      if (!requirement.isDark()) {
        put("min_number_of_parallel_exposures", requirement.getMinIterations());
        put("max_number_of_parallel_exposures", requirement.getMaxIterations());
      }
    }

    if (requirements.hasTargetOfOpportunity()) {
      put("target_of_opportunity", true);
      Duration minimumResponseTime = requirements.getTargetOfOpportunity().getMinimumResponseTime();
      Duration maximumResponseTime = requirements.getTargetOfOpportunity().getMaximumResponseTime();

      // Both response times are converted to days. A target of opportunity missing either bound
      // still writes target_of_opportunity, but no times and no disruptive flag.
      if (minimumResponseTime != null && maximumResponseTime != null) {
        put("minimum_too_response_time", minimumResponseTime.getValueInUnits(Duration.DAYS));
        put("maximum_too_response_time", maximumResponseTime.getValueInUnits(Duration.DAYS));
        put("target_of_opportunity_disruptive", requirements.getTargetOfOpportunity().isAnyDisruptive());
      }

    }

    if (requirements.hasOnHold()) {
      put("on_hold", true);
      put("on_hold_comment", requirements.getOnHold().getValue());
    }

    // background_noise requires both the visit's noise data and the background-limited
    // requirement.
    if (visit.getBackgroundNoiseData() != null && requirements.hasBackgroundLimited()) {
      put("background_noise", requirements.getBackgroundLimited().getNormalizedValue());
    }

    // An empty priority string is treated the same as a missing requirement.
    if (requirements.hasDmsPriority() && !requirements.getDmsPriority().getValueAsString().isEmpty()) {
      put("dms_priority", requirements.getDmsPriority().getValueAsString());
    }

    if (requirements.hasRealtime()) {
      put("realtime", true);
    }

    // For MSA anneal templates this SR is only output for the second visit
    if (requirements.hasSpecialCommanding() && shouldOutputSpecialCommandingSR(visit)) {
      // A null value becomes an empty string, so the column is still written whenever the
      // requirement applies.
      String scStartValue = requirements.getSpecialCommanding().getValue();
      if (scStartValue == null) scStartValue = "";

      put("special_commanding", scStartValue);
    }

    if (requirements.hasGuideStarId()) {
      GuideStarIdRequirement gsid = requirements.getGuideStarId();
      put("special_guide_star", gsid.getGuideStar());
      put("special_fgs", gsid.getGuiderAsInteger());
    }

    if (requirements.hasGuideStarLimits()) {
      GuideStarLimitsRequirement gsl = requirements.getGuideStarLimits();
      put("special_guide_star_bright_limit", gsl.getGuideStarBrightLimit());
      put("special_guide_star_faint_limit", gsl.getGuideStarFaintLimit());
    }

    // Realtime and required observations are marked as required

    if (requirements.hasRealtime() || requirements.hasRequiredObservation()) {
      put("required", true);
    }

    if (requirements.hasSegmentGuideStar()) {
      put("segment_guide_star", true);
    }

    // If an observation is a parallel, has no parallel attachments or has a Solar System
    // target, then "parallels_allowed" is not output.

    if (!observation.isPureParallel()
            && !requirements.hasNoParallelAttachments()
            && !(observation.getTarget() instanceof JwstSolarSystemTarget)) {
      put("parallels_allowed", true);
    }

    // Data Rate Management Special Requirements
    if (requirements.hasExposeOnly()) {
      put("expose_only", true);
    }

    if (requirements.hasOteTemperatureMonitoring()) {
      put("ote_temperature_monitoring", true);
    }
    if (requirements.hasPerformGSIdAfterMAM()) {
      // The sense is inverted: having the requirement writes false, while lacking it writes
      // nothing.
      put("skip_first_gs_id_allowed", false);
    }

    // MIRI Grating wheel- output grating wheel A if any. Output allow re-order
    if ((template instanceof MiriGratingWheelTemplate wheelTemplate)
            && wheelTemplate.usesGratingWheel()) {
      // Positions are taken from the visit, and the reorder flag from the same template bound by
      // the pattern match.
      put("miri_grating_wheel_a_positions", visit.getGratingWheelAPositions());
      put("miri_grating_wheel_allow_reorder", wheelTemplate.getAllowGratingWheelReorder());
    }

    if (requirements.hasPersistenceSensitive()) {
      put("persistence_sensitive", true);
    }
    if (requirements.hasPersistenceRisk()) {
      put("persistence_risk", true);
    }
  }


  /**
   * Returns true for any template that is not an MSA anneal template, including a null template.
   * For an anneal template it returns true only on visit 2, so visit 1 gives false and visit 2
   * gives true.
   */
  private boolean shouldOutputSpecialCommandingSR(JwstVisit visit) {
    return !(visit.getTemplate() instanceof NirSpecMsaAnnealTemplate) || visit.getNumber() == 2;
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.VISIT;
  }
}
