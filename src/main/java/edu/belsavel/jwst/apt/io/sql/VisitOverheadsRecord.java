/*
 * Builds a visit overheads row from a visit's timings. Program, observation and visit come first,
 * then eleven overhead durations, each read from one JwstVisitTimings getter. The duration column
 * names are exposed as public constants.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.JwstVisitTimings;

class VisitOverheadsRecord extends JwstAbstractDatabaseRecord {
  /**
   * These are the duration column names. They do not always match the names of the timings getters
   * that fill them.
   */
  public static final String EXPOSURE_OVERHEAD_DURATION = "exposure_overhead_duration";
  public static final String INSTRUMENT_OVERHEAD_DURATION = "instrument_overhead_duration";
  public static final String IRS2_OVERHEAD_DURATION = "irs2_overhead_duration";
  public static final String MECHANISM_MOTION_DURATION = "mechanism_motion_duration";
  public static final String MSA_CONFIGURATION_DURATION = "msa_configuration_duration";
  public static final String OBSERVATORY_OVERHEAD_DURATION = "observatory_overhead_duration";
  public static final String OSS_SCRIPT_OVERHEAD_DURATION = "oss_script_overhead_duration";
  public static final String SMALL_ANGLE_MANEUVER_DURATION = "small_angle_maneuver_duration";
  public static final String TARGET_ACQUISITION_DURATION = "target_acquisition_duration";
  public static final String DIRECT_SCHEDULING_OVERHEAD_DURATION = "direct_scheduling_overhead_duration";
  public static final String VISIT_LEVEL_OVERHEAD_DURATION = "visit_level_overhead_duration";

  public VisitOverheadsRecord(JwstVisit visit, int proposalId) {
    JwstObservation obs = visit.getObservation();
    JwstVisitTimings timings = visit.getTimings();
    put("program", proposalId);
    put("observation", obs.getNumber());
    put("visit", visit.getNumber());
    // Getters map to columns without matching names: getOverheadDuration fills
    // instrument_overhead_duration, getSamDuration the small angle maneuver column,
    // getFilterMoveDuration the mechanism motion column, and getOssCompilationOverhead the OSS
    // script column.
    put(INSTRUMENT_OVERHEAD_DURATION, timings.getOverheadDuration());
    put(SMALL_ANGLE_MANEUVER_DURATION, timings.getSamDuration());
    put(TARGET_ACQUISITION_DURATION, timings.getTargetAcqDuration());
    put(EXPOSURE_OVERHEAD_DURATION, timings.getExposureOverhead());
    put(MECHANISM_MOTION_DURATION, timings.getFilterMoveDuration());
    put(OSS_SCRIPT_OVERHEAD_DURATION, timings.getOssCompilationOverhead());
    put(MSA_CONFIGURATION_DURATION, timings.getMsaConfigOverhead());
    put(IRS2_OVERHEAD_DURATION, timings.getIrs2Overhead());
    // The visit-level, observatory and direct scheduling overheads are each their own column,
    // separate from the instrument overhead above.
    put(VISIT_LEVEL_OVERHEAD_DURATION, timings.getVisitOverhead());
    put(OBSERVATORY_OVERHEAD_DURATION, timings.getObservatoryOverheads());
    put(DIRECT_SCHEDULING_OVERHEAD_DURATION, timings.getDirectSchedulingOverheads());
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.VISIT_OVERHEADS;
  }
}
