/*
 * Turns an in-memory proposal into one SQL script that replaces that program's rows in a database
 * inside a single transaction. The constructor decides which observations, visits, targets and
 * links need deleting and which need writing. When the shared controller is differencing, these
 * sets come from the change checker; otherwise the whole proposal is used. export() then runs a
 * fixed chain of process methods that queue database record objects into fInsertRecords and
 * fUpdateRecords, with nothing printed until the chain ends. It prints a header, the delete
 * statements, the queued updates and inserts, and a block that commits or rolls back on the
 * accumulated @Error flag. Two unique-id maps number MSA configurations, slitlets, metadata and
 * sources across these steps.
 */
package edu.belsavel.jwst.apt.io.sql;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.apt.model.BetweenDates;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.jwst.apt.io.JwstChangeChecker;
import edu.belsavel.jwst.apt.model.AcqFluxTableEntry;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstReferenceStar;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.dithers.MiriLrsDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamImagingDither;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.instrument.ScInstrument;
import edu.belsavel.jwst.apt.model.instrument.WfscInstrument;
import edu.belsavel.jwst.apt.model.links.AfterLink;
import edu.belsavel.jwst.apt.model.links.GroupOrSeqLink;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.links.OrientFromLink;
import edu.belsavel.jwst.apt.model.links.SameOrientLink;
import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaObservation;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData;
import edu.belsavel.jwst.apt.model.msa.MsaShutterMetaData;
import edu.belsavel.jwst.apt.model.msa.planner.Configuration;
import edu.belsavel.jwst.apt.model.msa.planner.Exposure;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerCandidateSet;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.AfterRequirement;
import edu.belsavel.jwst.apt.model.requirements.BackgroundNoiseRequirement;
import edu.belsavel.jwst.apt.model.requirements.BeforeRequirement;
import edu.belsavel.jwst.apt.model.requirements.DmsPriorityRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupVisitsWithinRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarIdRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.OffsetRequirement;
import edu.belsavel.jwst.apt.model.requirements.OnHoldRequirement;
import edu.belsavel.jwst.apt.model.requirements.OrientFromLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.PhaseRequirement;
import edu.belsavel.jwst.apt.model.requirements.SameOrientLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.SpecialCommandingRequirement;
import edu.belsavel.jwst.apt.model.requirements.TargetOfOpportunityRequirement;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusDelta;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsImagingTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagerInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamIprImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamLinearActuatorPosition;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWheelExerciseTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissDarkTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusDelta;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissImagingTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssDirectImageExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFilterGratingWheelTestTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusDelta;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaMaskingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaShortDetectTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecQuadrant;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCoarsePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaFgsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaNircamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate;
import edu.belsavel.pcg.model.PCGBackgroundNoiseData;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.util.Duration;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.diagnostics.Diagnostic;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.PrintWriter;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import jwstdates.JwstDateUtil;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;

/**
 * The package-private string constants are column names that this class passes to record put, get
 * and remove calls, and other classes in the package can reach them too. Several constants share a
 * value, so writing under either key reaches the same column. For example, TARGET_ACQ_ID and
 * TARGET_ID both hold "target_id", and TARGET_ACQ_NUM_GROUPS equals NUM_GRPS.
 */
@SuppressWarnings("nls")
public class JwstSqlExporter {
    /**
     * Printed in the script header after the words "Compatible with PPSDB Version", so the header
     * line reads "Version PPSDB 54".
     */
    private static final String PPSDB_VERSION = "PPSDB 54";

    static final String ABSTRACT = "abstract";
    static final String ACTIVE = "active";
    static final String ALIAS = "alias";
    static final String APER_NAME = "AperName";
    static final String APPROVAL_STATUS = "approval_status";
    static final String APT_PRD_NAME = "apt_prd_name";
    static final String AUTOCAL = "autocal";
    static final String CALCULATED_PHOTON_COLLECT_DURATION = "calculated_photon_collect_duration";
    static final String CLEAN_DURATION = "clean_duration";
    static final String AFTER_BY_MAX_DURATION = "after_by_max_duration";
    static final String AFTER_BY_MIN_DURATION = "after_by_min_duration";
    /**
     * The value ends in an underscore, unlike the other column constants.
     */
    static final String ARGUMENT = "argument_";
    static final String BACKGROUND_NOISE = "background_noise";
    static final String BACKGROUND = "background";
    static final String CALIBRATION_TYPE = "calibration_type";
    static final String COMMENT = "comment";
    static final String CAMERA = "camera";
    static final String CONFIRM_GRPS = "confirmation_number_of_groups";
    static final String CONFIRM_PATT = "confirmation_readout_pattern";
    static final String CORONAGRAPH = "coronagraph";
    static final String CREATE_TIME = "create_time";
    static final String DATA_VOLUME = "data_volume";
    static final String DEC = "dec";
    static final String DEC_COMPUTED = "dec_computed";
    static final String DEC_LITERAL = "dec_literal";
    static final String DEC_PROPER_MOTION = "dec_proper_motion";
    static final String DEC_UNCERTAINTY_COMPUTED = "dec_uncertainty_computed";
    static final String DEC_UNC_LITERAL = "dec_uncertainty_literal";
    static final String DETECTOR = "detector";
    static final String DIAGNOSTIC_TEXT = "diagnostic_text";
    /**
     * The short names DIRECTION and POSITION map to the focus_reference_* columns. They are filled
     * only for the NIRSpec focus reference template in processNirSpecTemplates.
     */
    static final String DIRECTION = "focus_reference_direction";
    static final String DITHER_ID = "dither_id";
    static final String DITHER_POINT_INDEX = "dither_point_index";
    static final String DITHER_SIZE = "dither_size";
    static final String END_TIME = "end_time";
    static final String EPOCH = "epoch";
    static final String ESTIMATED_SOURCE_IN_SHUTTER_X = "estimated_source_in_shutter_x";
    static final String ESTIMATED_SOURCE_IN_SHUTTER_Y = "estimated_source_in_shutter_y";
    static final String EXPLANATION = "explanation";
    static final String EXPOSURE_SPEC_ORDER_NUMBER = "exposure_spec_order_number";
    static final String EXPTIME_OVERRIDE = "override_exptime_parameters";
    static final String EXTERNAL_TARGET = "external_target";
    static final String SPECIAL_FGS = "special_fgs";
    static final String FILL_WAVELENGTH_GAP = "fill_wavelength_gap";
    static final String FILTER = "filter";
    static final String FILTER_LONG = "filter_long";
    static final String FILTER_SHORT = "filter_short";
    static final String FLAT_OPTION = "flat_option";
    static final String FLAT_SUITE = "flat_suite";
    static final String FLUX_ID = "flux_id";
    static final String FLUX_TYPE = "flux_type";
    static final String FLUX_UNCERTAINTY = "flux_uncertainty";
    static final String FLUX_UNITS = "flux_units";
    static final String FLUX_VALUE = "flux_value";
    static final String FOCUS_DELTA = "focus_delta";
    static final String GA_ITERATION_TYPE = "ga_type";
    static final String GRATING = "grating";
    static final String GRISM = "grism";
    static final String GROUP_ID = "group_id";
    static final String IDEAL_X_POS = "ideal_x_position";
    static final String IDEAL_Y_POS = "ideal_y_position";
    static final String IMG_READOUT_PATTERN = "image_readout_pattern";
    static final String IMG_NGROUPS = "image_number_of_groups";
    static final String IMG_NINTS = "image_number_of_integrations";
    static final String INITIAL_DURATION = "initial_duration";
    static final String INSTRUMENT = "instrument";
    static final String INTERNAL_TARGET = "internal_target";
    static final String INTERRUPTIBLE = "interruptible";
    static final String LABEL = "label";
    static final String LAMP = "lamp";
    static final String LED_LAMP = "led_lamp";
    static final String LEVEL1 = "level_1";
    static final String LEVEL2 = "level_2";
    static final String LEVEL3 = "level_3";
    static final String LINK_ID = "link_id";
    static final String LINK_TYPE = "link_type";
    static final String LINK_WITHIN_DURATION = "link_within_duration";

    static final String LRP_STATE = "lrp_state";

    static final String MAGNITUDE = "magnitude";
    static final String MAX_ANGLE = "max_angle";
    static final String MAX_ORIENTATION_ANGLE = "max_orientation_angle";
    static final String MAX_ORIENTATION_NOISE = "max_orientation_noise";

    static final String MECHANISM = "mechanism";
    static final String MECH_TYPE = "mechanism_type";

    static final String MIMF_SEARCH = "mimf_search";
    static final String MIN_ANGLE = "min_angle";
    static final String MIN_ORIENTATION_ANGLE = "min_orientation_angle";
    static final String MIN_ORIENTATION_NOISE = "min_orientation_noise";
    static final String MODULES = "modules";
    static final String MONOIMAGE = "monoimage";
    static final String MOSAIC_TILE_ORDER_NUMBER = "mosaic_tile_order_number";
    static final String MSA_ANNEAL_PHASE = "msa_anneal_phase";
    static final String MSA_CONFIG_ID = "msa_config_id";
    static final String MSA_METADATA_ID = "msa_metadata_id";
    static final String SHUTTER_QUADRANT = "shutter_quadrant";
    static final String SHUTTER_ROW = "shutter_row";
    static final String SHUTTER_COLUMN = "shutter_column";
    static final String MSA_DEFAULT_STATE = "msa_default_state";
    static final String MSA_ERROR_RESPONSE = "msa_error_response";
    static final String MSA_MASK_TYPE = "msa_mask_type";
    static final String NORMAL_ORIENTATION_ANGLE = "normal_orientation_angle";
    static final String NORMAL_ORIENTATION_NOISE = "normal_orientation_noise";
    static final String NUMBER_OF_ROTATIONS = "number_of_rotations";
    static final String NUM_EXP = "number_of_exposures";
    static final String NUM_GRPS = "number_of_groups";
    static final String NUM_GRPS_LONG = "number_of_groups_long";
    static final String NUM_GRPS_SHORT = "number_of_groups_short";
    static final String NUM_INTS = "number_of_integrations";
    static final String NUM_INTS_LONG = "number_of_integrations_long";
    static final String NUM_INTS_SHORT = "number_of_integrations_short";
    static final String NUM_POINTS = "number_of_points";
    static final String NUM_SPECTRAL_STEPS = "number_of_spectral_steps";
    static final String NUM_SPATIAL_STEPS = "number_of_spatial_steps";
    static final String OBSERVING_CYCLE = "observing_cycle";
    static final String OBSERVING_DESCRIPTION = "observing_description";
    /**
     * Also used as the column in the per-observation delete where clauses built by
     * deleteOldRecords and deleteOldDeletedEntitiesRecords.
     */
    static final String OBS_NUM = "observation";
    static final String ON_HOLD = "on_hold";
    static final String ON_HOLD_COMMENT = "on_hold_comment";
    static final String OPERATING_MODE = "operating_mode";
    static final String ORDER_NUM = "order_number";
    static final String ORIENT_FROM_MAX_V3 = "orient_from_max_v3";
    static final String ORIENT_FROM_MIN_V3 = "orient_from_min_v3";
    static final String PARALLAX = "parallax";

    static final String PARALLEL_MIN_DITHER_DIST = "min_parallel_dither_distance";
    static final String PARALLEL_MIN_NUM_EXPOSURES = "min_number_of_parallel_exposures";
    static final String PARALLEL_MAX_NUM_EXPOSURES = "max_number_of_parallel_exposures";
    static final String EXTERNAL_PARALLEL_SLOT_DURATION = "external_parallel_slot_duration";
    static final String DARK_PARALLEL_SLOT_DURATION = "dark_parallel_slot_duration";

    static final String PARALLELS_ALLOWED = "parallels_allowed";
    static final String PARENT_TARGET_ID = "parent_target_id";

    static final String PATTERN_SIZE = "pattern_size";
    static final String PATTERN_TYPE = "pattern_type";

    static final String PCS_MODE = "pcs_mode";

    static final String PC_NUMBER1 = "phase_critical_number1";
    static final String PC_NUMBER2 = "phase_critical_number2";
    static final String PC_PERIOD = "phase_critical_period";
    static final String PC_TIME = "phase_critical_time";
    static final String PHASE_CRITICAL = "phase_critical";
    static final String POINTING_SEQUENCE_NUMBER = "pointing_sequence_number";
    static final String POINTING_TYPE = "pointing_type";
    static final String POSITION = "focus_reference_position";
    static final String POSITION_REFERENCE = "position_reference";
    static final String PRE_IMAGE_ID = "pre_image_id";
    static final String PRIMARY_DITHER_POSITIONS = "primary_dither_positions";
    static final String PRIMARY_DITHER_TYPE = "primary_dither_type";
    static final String PRIMARY_DITHERS = "primary_dithers";
    /**
     * The Java names and column names differ here: PROGRAM_SUBTYPE is "subcategory" and
     * PROGRAM_TYPE is "category". PROG_ID ("program") is the column every delete statement in this
     * class filters on.
     */
    static final String PROGRAM_SUBTYPE = "subcategory";
    static final String PROGRAM_STATUS = "program_status";
    static final String PROGRAM_TYPE = "category";
    static final String PROG_ID = "program";
    static final String PROPRIETARY_PERIOD = "proprietary_period";
    static final String PUPIL = "pupil";
    static final String PUPIL_LONG = "pupil_long";
    static final String PUPIL_SHORT = "pupil_short";
    static final String QUADRANT = "quadrant";
    static final String RA = "ra";

    static final String RA_COMPUTED = "ra_computed";
    static final String RA_LITERAL = "ra_literal";
    static final String RA_PROPER_MOTION = "ra_proper_motion";
    static final String RA_UNCERTAINTY_COMPUTED = "ra_uncertainty_computed";
    static final String RA_UNC_LITERAL = "ra_uncertainty_literal";
    static final String READOUT_PATTERN = "readout_pattern";
    static final String REALTIME = "realtime";
    static final String REALTIME_DURATION = "realtime_duration";
    static final String REALTIME_HANDOFF_DURATION = "realtime_handoff_duration";
    static final String REACQUISITION = "reacquisition";
    static final String REFERENCE_STAR_CATALOG_NAME = "catalog_name";
    static final String REFERENCE_STAR_FLUX = "reference_star_flux";
    static final String REFERENCE_STAR_ID = "reference_star";
    static final String REFERENCE_STAR_NAME = "reference_star_name";
    static final String REQUIRED = "required";
    static final String REQUESTED_EXPOSURE_DURATION = "requested_exposure_duration";
    static final String RETURN_TO_START = "return_to_start";
    static final String ROTATIONS = "rotations";
    static final String SCHEDULE_AS_PARALLEL = "schedule_as_parallel";
    static final String SEQUENCE_NUM = "sequence_number";
    static final String SEVERITY = "severity";
    static final String SHUTTER_STATE = "shutter_state";
    static final String SLEW_ONLY_PARALLEL = "slew_only_parallel";
    static final String SLIT = "slit";
    static final String SLITLET_ID = "slitlet_id";
    static final String SLITLET_OFFSET = "slitlet_offset";
    static final String SOURCE_ID = "source_id";
    static final String SPATIAL_STEP_OFFSET = "spatial_step_offset";
    static final String SPECIAL_COMMANDING = "special_commanding";
    static final String SPECIAL_GUIDE_STAR = "special_guide_star";
    static final String SPECIAL_REQUIREMENT = "special_requirement";
    static final String SPECTRAL_STEP_OFFSET = "spectral_step_offset";
    static final String STANDARD_TARGET_NAME = "standard_target_name";
    static final String STAR_TRACKER_THERMAL_SENSITIVE = "star_tracker_thermal_sensitive";
    static final String START_TIME = "start_time";
    static final String STARTING_POINT = "starting_point";
    static final String STATUS_COMMENT = "status_comment";
    static final String BELSAVEL_EDIT_NUMBER = "belsavel_edit_number";
    static final String SUBARRAY = "subarray";
    static final String SUBPIXEL_DITHER_PATTERN = "subpixel_dither_pattern";
    static final String SUBPIXEL_OFFSET = "subpixel_offset";
    static final String SUBPIXEL_POSITIONS = "subpixel_positions";
    static final String SUBPIXEL_SAMPLING = "subpixel_sampling";
    /**
     * TARGET_ACQ_ID, TARGET_ACQ_NUM_GROUPS and TARGET_ACQ_READOUT_PATTERN repeat the values of
     * TARGET_ID, NUM_GRPS and READOUT_PATTERN. A record keyed by one of them is therefore
     * addressed by the other as well.
     */
    static final String TARGET_ACQ_ID = "target_id";
    static final String TARGET_ACQ_METHOD = "target_acq_method";
    static final String TARGET_ACQ_NUM_GROUPS = "number_of_groups";
    static final String TARGET_ACQ_READOUT_PATTERN = "readout_pattern";
    static final String TARGET_ACQ_RECORD_ID = "target_acq_record_id";
    static final String TARGET_ID = "target_id";
    static final String TARGET_NAME = "target_name";
    static final String TARGET_ORDER_NUMBER = "target_order_number";
    static final String TARGET_TYPE = "target_type";
    static final String TEMPLATE = "template";
    static final String TIME_POINT = "time_point";
    static final String TITLE = "title";
    static final String TOO = "target_of_opportunity";
    static final String TOO_DISRUPTIVE = "target_of_opportunity_disruptive";
    static final String TOO_RESPONSE_TIME = "too_response_time";
    static final String TYPE = "type";
    static final String V2 = "v2";
    static final String V3 = "v3";
    static final String VISIT = "visit";
    static final String VALUE = "value";
    static final String WAVEFRONT_SENSING = "wavefront_sensing";
    /**
     * Unlike the surrounding column names, the three WAVEFRONT_SENSING_* upper-case constants are
     * values for a column rather than column names.
     */
    static final String WAVEFRONT_SENSING_ROUTINE = "ROUTINE";
    static final String WFSS_DITHER = "wfss_dither";
    static final String WAVEFRONT_SENSING_SENSING_ONLY = "SENSING_ONLY";
    static final String WAVEFRONT_SENSING_CONTROL = "SENSING_CONTROL";
    static final String USE_CUSTOM_SCRIPT = "use_custom_script";
    static final String UNCERTAINTY = "uncertainty";
    static final String UNITS = "units";
    static final String CONFIGURATION = "configuration";
    static final String GENERATED_SCRIPT = "generated_script";
    static final String VISIT_STATUS = "visit_status";
    static final String WAVELEN = "wavelength";
    static final String WAVELEN_RANGE = "wavelength_range";
    static final String WHEEL = "wheel";
    static final String WHEEL_DIRECTION = "wheel_direction";
    static final String WHEEL_TEST = "wheel_test";
    static final String LA1_STARTING_STEPS = "linear_actuator1_starting_steps";
    static final String LA2_STARTING_STEPS = "linear_actuator2_starting_steps";
    static final String LA3_STARTING_STEPS = "linear_actuator3_starting_steps";
    static final String LA1_STARTING_UNITS = "linear_actuator1_starting_units";
    static final String LA2_STARTING_UNITS = "linear_actuator2_starting_units";
    static final String LA3_STARTING_UNITS = "linear_actuator3_starting_units";
    static final String LA1_STARTING_PHASE = "linear_actuator1_starting_phase";
    static final String LA2_STARTING_PHASE = "linear_actuator2_starting_phase";
    static final String LA3_STARTING_PHASE = "linear_actuator3_starting_phase";
    static final String POSITION_1 = "position1";
    static final String POSITION_2 = "position2";
    static final String POSITION_3 = "position3";

    /**
     * Duration column names, kept apart from the other constants.
     */
    static final String SCIENCE_DURATION = "science_duration";
    static final String OVERHEAD_DURATION = "overhead_duration";
    static final String INITIAL_OVERHEAD_DURATION = "initial_overhead_duration";
    static final String SLEW_DURATION = "slew_duration";
    static final String SCHEDULING_DURATION = "scheduling_duration";
    static final String CHARGED_DURATION = "charged_duration";



    /**
     * Destination of the whole script. The constructor accepts null, and only export() rejects it.
     */
    private final PrintWriter fWriter;

    /**
     * Proposal being exported. The constructor dereferences it immediately when not differencing,
     * and export() checks it for null before doing any other work.
     */
    private final JwstProposalSpecification fProp;

    /**
     * Records to be printed as insert statements, in the order they were queued. The SQL text is
     * produced only when export() prints, so a record can still be filled with put calls after it
     * has been queued.
     */
    private Vector<AbstractDatabaseRecord> fInsertRecords = new Vector<AbstractDatabaseRecord>();

    /**
     * Records to be printed as update statements, before every insert. Only processProposalTable
     * adds here, and only when differencing against an existing diff and the proposal level
     * changed.
     */
    private Vector<AbstractDatabaseRecord> fUpdateRecords = new Vector<AbstractDatabaseRecord>();

    /**
     * Unique ids within a single visit; cleared for every visit.
     */
    private final Map<Object, Integer> fVisitUniqueIds = new HashMap<Object, Integer>();

    /**
     * Unlike fVisitUniqueIds, this map is never cleared. A planner source therefore keeps one id
     * for the whole export and gets its source and flux records once, even when several visits or
     * configurations use it.
     */
    private final Map<Object, Integer> fProposalUniqueIds = new HashMap<Object, Integer>();

    /**
     * The name of the object we're generating (used in the file header).
     */
    private final String locationName;

    /**
     * Supplies the header text printed in the script. Each line of that text starts with the
     * prefix passed to getHeader.
     */
    private final TinaExportActionImproved.HeaderProvider fProvider;

    /**
     * Counter behind getFreshGroupID. export() resets it to 0, so the first id handed out in an
     * export is 1.
     */
    private int fCurrentGroupID;

    /**
     * True when not differencing. When differencing, it is copied from the change checker and
     * decides whether the program row is emitted as an update.
     */
    private final boolean fProposalChanged;

    /**
     * When differencing, the delete set holds changed, added and removed observations, and the
     * write set holds changed and added ones. A changed observation's rows are therefore deleted
     * and then inserted again. Without differencing, both fields refer to the same collection.
     */
    private final Collection<JwstObservation> fObsToDelete;
    private final Collection<JwstObservation> fObsToWrite;

    /**
     * Visits to delete come from visit differences. Visits to write are derived in the constructor
     * from the observations to write, not from visit differences.
     */
    private final Collection<JwstVisit> fVisitsToDelete;
    private final Collection<JwstVisit> fVisitsToWrite;

    /**
     * Same delete-then-rewrite split as for observations. Links are matched in SQL by their string
     * link id.
     */
    private final Collection<JwstLink> fLinksToDelete;
    private final Collection<JwstLink> fLinksToWrite;


    /**
     * Targets to delete include reference stars. deleteOldRecords also uses them against the
     * reference-star-level tables.
     */
    private final Collection<NumberedTarget> fTargsToDelete;
    private final Collection<NumberedTarget> fTargsToWrite;

    /**
     * The formatter is chosen by JwstDateUtil from a sample timestamp and fixed to UTC. Every date
     * in the script is therefore printed in UTC, whatever the default time zone.
     */
    private final static DateTimeFormatter sDbDateFormat = JwstDateUtil.getBestFormatter("2000-01-23T01:23:45Z").withZone(DateTimeZone.UTC);

    /**
     * Requirement name written once per observing window, with the window's toString() as the only
     * argument.
     */
    static final String OBSERVING_WINDOW_SR = "OBSERVING WINDOW";

    /**
     * Has side effects on the shared controller. When differencing, it switches the controller
     * into diff mode against its diff proposal and toggles the differences before reading any
     * change-checker result. That order matters, because the change checker must be initialized
     * against the diff state.
     */
    public JwstSqlExporter(PrintWriter writer, JwstProposalSpecification proposal, String locationName, TinaExportActionImproved.HeaderProvider aProvider) {
        fWriter = writer;
        fProp = proposal;
        this.locationName = locationName;
        fProvider = aProvider;

        TinaController controller = AbstractTinaController.getController();
        if (isDiffing()) {

            // Put the controller into diff mode, initialize the change checker, then toggle the differences.
            controller.diffMode(fProp, controller.getDiffWithProposal());
            JwstChangeChecker.initialize();
            controller.toggleDifferences();

            // Read once here, so a later change to the change checker does not affect this
            // exporter.
            fProposalChanged = JwstChangeChecker.isProposalLevelChanged();

            JwstChangeChecker.Differences<JwstObservation> obsDifferences = JwstChangeChecker.getObsDiffs();

            // Example: observation 3 changed, 5 added and 7 removed. That gives delete {3, 5, 7}
            // and write {3, 5}, so only observation 7 ends up as a deleted-entities row in
            // processDeletedEntities.
            fObsToDelete = needingDeletion(obsDifferences);
            fObsToWrite = needingWrite(obsDifferences);

            JwstChangeChecker.Differences<JwstVisit> visitDifferences = JwstChangeChecker.getVisitDiffs();
            // Only the delete side of the visit differences is kept. Visits to write are rebuilt
            // from fObsToWrite after the branch.
            fVisitsToDelete = needingDeletion(visitDifferences);

            JwstChangeChecker.Differences<NumberedTarget> targetDifferences = JwstChangeChecker.getTargetDiffs();
            fTargsToDelete = needingDeletion(targetDifferences);
            fTargsToWrite = needingWrite(targetDifferences);

            JwstChangeChecker.Differences<JwstLink> linkDifferences = JwstChangeChecker.getLinkDiffs();
            fLinksToDelete = needingDeletion(linkDifferences);
            fLinksToWrite = needingWrite(linkDifferences);
        } else {
            // Without differencing, everything is written and the delete sets equal the write
            // sets. The delete code ignores those sets in this mode anyway and deletes every row
            // of the program.
            fProposalChanged = true;
            fObsToWrite = fProp.getObservations();
            fObsToDelete = fObsToWrite;
            // processDeletedEntities runs its loops only when differencing, so an empty visit
            // delete set here produces no deleted-entities rows.
            fVisitsToDelete = Collections.emptyList();
            fTargsToWrite = fProp.getTargets().getNumberedTargets();
            fTargsToDelete = fTargsToWrite;
            fLinksToDelete = fProp.getLinks();
            fLinksToWrite = fLinksToDelete;
        }

        // The visits to write are all visits of the observations to write.
        fVisitsToWrite = new TreeSet<JwstVisit>();
        // fVisitsToWrite is a TreeSet, so it orders visits by JwstVisit's natural ordering and
        // drops any duplicate. That order becomes the order of visit, pointing and template rows
        // in the script.
        for (JwstObservation obs : fObsToWrite) {
            fVisitsToWrite.addAll(obs.getVisits());
        }
    }

    /**
     * Includes changed and added entities as well as removed ones, so every entity about to be
     * rewritten is deleted first and its rows are not duplicated.
     */
    private static <T> SortedSet<T> needingDeletion(JwstChangeChecker.Differences<T> diff) {
        return diff.getChangedAddedAndRemoved();
    }

    /**
     * Changed and added entities only. A removed entity is deleted and never reinserted.
     */
    private static <T> SortedSet<T> needingWrite(JwstChangeChecker.Differences<T> diff) {
        return diff.getChangedAndAdded();
    }

    /**
     * Null passes through as null. Otherwise the duration is converted to seconds and rounded up
     * by the Double overload.
     */
    protected static String dbReadyDurationFormat(Duration duration) {
        if (duration == null) return null;
        return dbReadyDurationFormat(duration.inSeconds());
    }

    /**
     * Rounds up to whole seconds. For example, 12.1 gives "13", 12.0 gives "12" and -0.5 gives
     * "0". The double-to-int cast saturates, so values above Integer.MAX_VALUE print as
     * "2147483647".
     */
    protected static String dbReadyDurationFormat(Double seconds) {
        if (seconds == null) return null;
        else return String.valueOf((int)Math.ceil(seconds));
    }

    /**
     * Returns defaultValue only when value is null. A non-null value is returned unchanged, even
     * if it is zero or empty.
     */
    protected static <T> T or(T value, T defaultValue) {
        return (value == null) ? defaultValue : value;
    }

    /**
     * A null seconds value falls back to the default, which goes through the one-argument
     * overload. If the default is also null, the result is null.
     */
    protected static String dbReadyDurationFormat(Double seconds, Double defaultIfSecondsIsNull) {
        if (seconds == null) {
            return dbReadyDurationFormat(defaultIfSecondsIsNull);
        } else {
            return String.valueOf((int)Math.ceil(seconds));
        }
    }

    /**
     * Removes whole turns until the value lies within -360 to 360, keeping its sign. For example,
     * 725 gives 365 and then 5, and -400 gives -40. Exactly 360 and -360 are left as they are. The
     * result is Double.toString text such as "5.0", and a null angle gives null.
     */
    protected static String dbReadyAngleFormat(Angle angle) {
        if (angle == null) return null;

        double degrees = angle.inDegrees();
        while (degrees < -360.0) {
            degrees += 360.0;
        }
        while (degrees > 360.0) {
            degrees -= 360.0;
        }
        return Double.toString(degrees);
    }

    /**
     * Null stays null. Otherwise the date's epoch milliseconds are printed through the UTC
     * formatter.
     */
    protected static String dbReadyDateFormat(Date date) {
        if (date == null) return null;

        return dbReadyDateFormat(date.getTime());
    }

    /**
     * Prints epoch milliseconds with sDbDateFormat, so the text is in UTC.
     */
    protected static String dbReadyDateFormat(long milliseconds) {
        return sDbDateFormat.print(milliseconds);
    }

    /**
     * A missing proposal id becomes 0. This is re-read on every call, so all records and deletes
     * in one export carry the same program number only if the proposal is not changed during
     * export.
     */
    int getProgramID() {
        Integer programID = fProp.getProposalInformation().getProposalID();
        if (programID == null) {
            programID = 0;
        }
        return programID;
    }

    /**
     * The three checks run before anything is written. If the change checker forbids SQL, only a
     * comment block is printed and no record is built. Otherwise every process step runs first,
     * and only after that are the header, deletes, updates, inserts and commit block printed. An
     * exception during the process steps therefore leaves the writer without any SQL.
     */
    public void export() {
        if (fWriter == null) {
            throw new InvalidParameterException("Invalid Configuration: File cannot be null.");
        }
        if (fProp == null) {
            throw new InvalidParameterException("Invalid Configuration: Proposal cannot be null.");
        }
        if (fProp.getProposalInformation() == null) {
            throw new InvalidParameterException("Invalid Configuration: Proposal Information cannot be null.");
        }

        final Integer programID = getProgramID();
        // The comment names a message file after the program id. For program 1234, it points to
        // "1234.msg".
        if (!JwstChangeChecker.isSqlGenerationAllowed()) {
            // Write nothing but a comment explaining the problem in the sql file.
            final StringBuilder sb = new StringBuilder();
            sb.append("/*\n")
            .append(fProvider.getHeader(" **"))
            .append(" **\n")
                    .append(" ** Illegal changes found during Change Checking for proposal ").append(programID).append(".\n")
                    .append(" ** No SQL has been generated.  See the file ").append(programID).append(".msg for details.\n")
                    .append(" */\n")
                    .append("\n");
            fWriter.println(sb.toString());
            return;
        }
        // Group ids restart at 1 for each export.
        resetGroupIDs();

        // The order of these calls is the order of the insert statements in the script.
        // Deleted-entity rows come first, then the program, observation, target, visit,
        // visit-target and pointing rows, then links, templates, special requirements, the moving
        // target procedure and diagnostics.
        processDeletedEntities();
        processProposalTable();
        processObservationTable();
        processTargetTables();
        processVisitTable();
        processVisitTargetsTable();
        processPointingsTable();
        processLinkAndVisitLinkspecTable();
        processTemplates();
        processObservationSpecialRequirements();
        processObservationLinksForSRTable();
        processMovingTargetProcedure();
        processDiagnostics();

        final StringBuilder sb = new StringBuilder();
        // Header block with an editor mode line, the location name, the program id, the database
        // version and a usage line that pipes the file into isql.
        sb.append("-- -*- mode:sql; eval: (sql-highlight-ms-keywords) -*-\n")
        .append("--\n")
        .append("/*\n")
        .append("** ").append(locationName).append(": SQL to load proposal ").append(programID).append(" into a PPSDB.").append("\n")
        .append("** ").append("Compatible with PPSDB Version ").append(PPSDB_VERSION).append("\n")
        .append(fProvider.getHeader("**"))
        .append("** USAGE: isql -D pps_apt_dev < ").append(locationName).append("\n")
        .append("*/\n")
        .append("\n");
        fWriter.println(sb.toString());

        fWriter.println();
        // @Error is OR-ed with @@error after each statement. A single failure anywhere therefore
        // leaves it non-zero, and the final block rolls back the whole transaction.
        fWriter.println("declare @Error int");
        fWriter.println("set @Error = 0");
        fWriter.println("begin transaction");
        fWriter.println();

        // Deletes are printed before updates and inserts so that regenerated rows replace the old
        // ones inside the same transaction.
        deleteOldRecords();

        // Updates go before inserts. In practice this is only the program row when differencing
        // against an existing diff.
        for (AbstractDatabaseRecord updateRecord : fUpdateRecords) {
            fWriter.println(updateRecord.createUpdateSqlStatement());
            fWriter.println("set @Error = @Error | @@error");
            fWriter.println();
        }

        for (AbstractDatabaseRecord insertRecord : fInsertRecords) {
            fWriter.println(insertRecord.createInsertSqlStatement());
            fWriter.println("set @Error = @Error | @@error");
            fWriter.println();
        }

        // Commits only when no statement set @@error. Otherwise it rolls back and raises error
        // 20001 with a message. The "go" that follows ends the batch.
        fWriter.println("if @Error = 0"
                + "\n" + "   begin"
                + "\n" + "      commit transaction"
                + "\n" + "      print 'No SQL Errors occurred...The transaction has been committed.'"
                + "\n" + "   end"
                + "\n" + "else"
                + "\n" + "   begin"
                + "\n" + "      rollback transaction"
                + "\n" + "      raiserror 20001 '>>> There were SQL Errors...The transaction has been rolled back.'"
                + "\n" + "   end");
        fWriter.println();
        fWriter.println("go");
    }

    /**
     * Clears rows of the deleted_entities table. The table name is the enum name in lower case. On
     * a full export or a new diff, the whole program is cleared. Otherwise only the markers of
     * entities about to be written are removed, so an entity that is rewritten stops being listed
     * as deleted while other markers remain. Example for observation 4 of program 1234: "delete
     * from deleted_entities where program = 1234 and observation = 4 and visit is NULL".
     */
    private void deleteOldDeletedEntitiesRecords() {
        final String tableName = EDatabaseTable.DELETED_ENTITIES.name().toLowerCase();
        final String deleteStatement = "delete from " + tableName + " where " + PROG_ID + " = " + getProgramID();
        final String checkError = "set @Error = @Error | @@error";

        if (!isDiffing() || AbstractTinaController.getController().isNewDiff()) {
            fWriter.println(deleteStatement);
            fWriter.println(checkError);
        } else {
            for (JwstObservation obs : fObsToWrite) {
                fWriter.println(deleteStatement + " and " + OBS_NUM + " = " + obs.getNumber() + " and " + VISIT + " is NULL");
                fWriter.println(checkError);
            }
            for (JwstVisit visit : fVisitsToWrite) {
                fWriter.println(deleteStatement + " and " + OBS_NUM + " = " + visit.getObservation().getNumber() + " and " + VISIT + " = " + visit.getNumber());
                fWriter.println(checkError);
            }
            for (NumberedTarget targ : fTargsToWrite) {
                fWriter.println(deleteStatement + " and " + TARGET_ID + " = " + targ.getNumber());
                fWriter.println(checkError);
            }
            for (JwstLink link : fLinksToWrite) {
                // Link ids are strings, so they go through convertToSqlString before being placed
                // in the where clause, unlike the numeric observation, visit and target numbers.
                fWriter.println(deleteStatement + " and " + LINK_ID + " = " + AbstractDatabaseRecord.convertToSqlString(link.getLinkId()));
                fWriter.println(checkError);
            }
        }
        fWriter.println();
    }

    /**
     * Deletes rows from every table that getTablesForDeletion returns. DELETED_ENTITIES is skipped
     * because deleteOldDeletedEntitiesRecords has already handled it with its own rules. On a full
     * export or a new diff, each table loses every row of the program. When differencing, the rows
     * are chosen by the table's level.
     */
    private void deleteOldRecords() {
        deleteOldDeletedEntitiesRecords();

        String deleteStatement;
        for (EDatabaseTable table : EDatabaseTable.getTablesForDeletion()) {
            if (table == EDatabaseTable.DELETED_ENTITIES) {
                continue;
            }
            deleteStatement = "delete from " + table.name().toLowerCase() + " where " + PROG_ID + " = " + getProgramID();
            String checkError = "set @Error = @Error | @@error";
            if (!isDiffing() || AbstractTinaController.getController().isNewDiff()) {
                fWriter.println(deleteStatement);
                fWriter.println(checkError);
                fWriter.println();
                continue; // No need to examine change checker, just delete everything.
            }

            // When diffing, delete only the rows belonging to entities the
            // change checker reports at this table's level.
            boolean deletedSomething = false;
            // Program-level tables are cleared completely. Observation, link and target levels are
            // filtered by the matching delete set. A level not listed here gets no delete
            // statement at all when differencing.
            switch(table.getLevel()) {
                case PROGRAM_LEVEL:
                    // Program level rows are always regenerated.
                    fWriter.println(deleteStatement);
                    fWriter.println(checkError);
                    deletedSomething = true;
                break;
                case OBSERVATION_LEVEL:
                // Visit-level tables are filtered by observation number, not by visit. When an
                // observation is in the delete set, all of its visits lose their rows, and those
                // visits are rewritten from fVisitsToWrite.
                case VISIT_LEVEL:
                    // Observation and visit level rows are deleted per observation needing deletion.
                    for (JwstObservation deletedObs : fObsToDelete) {
                        fWriter.println(deleteStatement + " and " + OBS_NUM + " = " + deletedObs.getNumber());
                        fWriter.println(checkError);
                        deletedSomething = true;
                    }
                    break;
                case LINK_LEVEL:
                    for (JwstLink deletedLink : fLinksToDelete) {
                        fWriter.println(deleteStatement + " and " + LINK_ID + " = " + AbstractDatabaseRecord.convertToSqlString(deletedLink.getLinkId()));
                        fWriter.println(checkError);
                        deletedSomething = true;
                    }
                    break;
                case TARGET_LEVEL:
                    for (NumberedTarget deletedTarget : fTargsToDelete) {
                        fWriter.println(deleteStatement + " and " + TARGET_ID + " = " + deletedTarget.getNumber());
                        fWriter.println(checkError);
                        deletedSomething = true;
                    }
                    break;
                case REFERENCE_STAR_LEVEL:
                    // Reference stars come from the target differences; only the reference stars among them apply here.
                    for (NumberedTarget deletedTarget : fTargsToDelete) {
                        // Only the targets that are reference stars apply here, and they are
                        // matched on the "reference_star" column rather than target_id.
                        if (deletedTarget instanceof JwstReferenceStar) {
                            fWriter.println(deleteStatement + " and " + REFERENCE_STAR_ID + " = " + deletedTarget.getNumber());
                            fWriter.println(checkError);
                            deletedSomething = true;
                        }
                    }
                    break;
                default:
                    break;
            }
            // A blank line is printed only when this table produced at least one delete statement.
            if (deletedSomething) {
                fWriter.println();
            }
        }
    }

    /**
     * Reads a static flag on the controller class, so every exporter in the process sees the same
     * mode.
     */
    private boolean isDiffing() {
        return AbstractTinaController.isDifferencing();
    }

    /**
     * Special requirement rows are built only for observations being written.
     */
    private void processObservationSpecialRequirements() {
        for (JwstObservation obs : fObsToWrite) {
            processObservationSpecialRequirements(obs);
        }
    }

    /**
     * Between requirements come first, then orient ranges, then the fixed list of single
     * requirements, then observing windows. Each present requirement becomes one special
     * requirement record holding its name and its values as strings. The After, Before, Between
     * and orient requirements also produce a window record for the observation's first visit.
     */
    private void processObservationSpecialRequirements(JwstObservation obs) {
        processBetweenRequirements(obs);
        processOrientRanges(obs);

        JwstSpecialRequirements requirements = obs.getRequirements();
        if (requirements.hasAfter()) {
            AfterRequirement after = requirements.getAfter();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(), "After", new String[] {after.getValueAsString()}));
            // Only the first visit gets the absolute time window. An observation with several
            // visits gets no window rows for the rest here.
            if (obs.hasVisits()) {
                JwstVisit onlyVisit = obs.getFirstVisit();
                Date afterDate = after.getValue();
                // An After requirement fills only the start of the window and leaves the end null.
                // A Before requirement fills only the end.
                fInsertRecords.add(new AbsoluteTimeWindowsRecord(onlyVisit, getProgramID(), dbReadyDateFormat(afterDate), null));
            }
        }
        if (requirements.hasBefore()) {
            BeforeRequirement before = requirements.getBefore();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(), "Before", new String[] {before.getValueAsString()}));
            if (obs.hasVisits()) {
                JwstVisit onlyVisit = obs.getFirstVisit();
                Date beforeDate = before.getValue();
                fInsertRecords.add(new AbsoluteTimeWindowsRecord(onlyVisit, getProgramID(), null, dbReadyDateFormat(beforeDate)));
            }
        }
        // The four arguments are stored in this order: period, zero phase, phase start, phase end.
        if (requirements.hasPeriodZeroPhase()) {
            PhaseRequirement phase = requirements.getPeriodZeroPhase();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(), "Phase",
                    new String[] {phase.getPeriodAsString(), phase.getZeroPhaseAsString(),
                    phase.getPhaseStartAsString(), phase.getPhaseEndAsString()}));
        }
        if (requirements.hasPcsMode()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(), "PCS Mode", new String[] {requirements.getPcsMode().getValueAsString()}));
        }
        if (requirements.hasOffset()) {
            OffsetRequirement offset = requirements.getOffset();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(), "Offset", new String[] {offset.getXAsString(), offset.getYAsString()}));
        }
        if (requirements.hasNonInterruptible()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(), "Non-Interruptible"));
        }
        if (requirements.hasNoParallel()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(), "No Parallel"));
        }
        if (requirements.hasWavefrontSensing()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(), "Wavefront Sensing"));
        }

        if (requirements.hasRequiredObservation()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(), "Required"));
        }

        if (requirements.hasParallel()) {
            ParallelRequirement parr = requirements.getParallel();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(), "Parallel",
                    new String[] {parr.getMinIterationsAsString(), parr.getMaxIterationsAsString(), parr.getMinSeparationAsString()}));
        }
        if (requirements.hasRealtime()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(), "Realtime"));
        }
        if (requirements.hasOnHold()) {
            OnHoldRequirement onHold = requirements.getOnHold();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(), "On Hold", new String[] {onHold.getValueAsString()}));
        }
        if (requirements.hasSequenceVisits()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(), "Sequence Visits"));
        }
        if (requirements.hasGuideStarId()) {
            GuideStarIdRequirement id = requirements.getGuideStarId();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(), "Guide Star ID", new String[] {id.getGuideStarAsString(), id.getGuiderAsString()}));
        }
        if (requirements.hasTargetOfOpportunity()) {
            TargetOfOpportunityRequirement too = requirements.getTargetOfOpportunity();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(), "Target Of Opportunity", new String[] {too.getTimeAsString()}));
        }
        if (requirements.hasBackgroundNoise()) {
            BackgroundNoiseRequirement bn = requirements.getBackgroundNoise();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(), "Background Noise", new String[] {bn.getValueAsString()}));
        }
        if (requirements.hasGroupVisitsWithin()) {
            GroupVisitsWithinRequirement gvw = requirements.getGroupVisitsWithin();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(), "Group Visits Within", new String[] {gvw.getValueAsString()}));
        }
        if (requirements.hasSamePAVisits()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(), "Visits Same PA"));
        }
        if (requirements.hasSpecialCommanding()) {
            SpecialCommandingRequirement sc = requirements.getSpecialCommanding();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(), "Special Commanding", new String[] {sc.getValueAsString()}));
        }
        if (requirements.hasDmsPriority()) {
            DmsPriorityRequirement dms = requirements.getDmsPriority();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(), "DMS Priority", new String[] {dms.getValueAsString()}));
        }

        // The raw list cast assumes that getChildren(ObservingWindowSpec.class) returns only
        // ObservingWindowSpec objects.
        List<ObservingWindowSpec> windowList = (List<ObservingWindowSpec>) (List) obs.getObservingWindowsContainer().getChildren(ObservingWindowSpec.class);
        for (ObservingWindowSpec window : windowList) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(), OBSERVING_WINDOW_SR, new String[] {window.toString()}));
        }

    }

    /**
     * Each orient range yields one special requirement row with four values: minimum and maximum
     * aperture orient, then minimum and maximum spacecraft orient, all without units. The first
     * visit also gets an absolute orient row built from the spacecraft values only.
     */
    private void processOrientRanges(JwstObservation obs) {
        for (JwstPaRangeRequirement orRange : obs.getRequirements().getOrientRanges()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(), orRange.getRequirementNameForFormat(), new String[] {
                    orRange.getMinApertureOrientAsStringNoUnits(),
                    orRange.getMaxApertureOrientAsStringNoUnits(),
                    orRange.getMinSpacecraftOrientAsStringNoUnits(),
                    orRange.getMaxSpacecraftOrientAsStringNoUnits(),
            }));
            if (obs.hasVisits()) {
                JwstVisit onlyVisit = obs.getFirstVisit();
                fInsertRecords.add(new AbsoluteOrientRecord(onlyVisit, getProgramID(),
                        orRange.getMinSpacecraftOrientAsStringNoUnits(),
                        orRange.getMaxSpacecraftOrientAsStringNoUnits()));
            }
        }
    }

    /**
     * A between requirement is written only when both its after and before dates are present. If
     * either is missing, it produces no rows at all.
     */
    private void processBetweenRequirements(JwstObservation obs) {
        for (BetweenDates btwn : obs.getRequirements().getBetweens()) {
            if (btwn.getAfter() != null && btwn.getBefore() != null) {
                fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(), "Between", new String[] {btwn.getAfterAsString(), btwn.getBeforeAsString()}));
                if (obs.hasVisits()) {
                    JwstVisit onlyVisit = obs.getFirstVisit();
                    fInsertRecords.add(new AbsoluteTimeWindowsRecord(onlyVisit, getProgramID(), dbReadyDateFormat(btwn.getAfter()), dbReadyDateFormat(btwn.getBefore())));
                }
            }
        }
    }

    /**
     * Walks every link requirement in the proposal's link container and dispatches each one by its
     * runtime class.
     */
    private void processObservationLinksForSRTable() {
        List<JwstLinkRequirement> linkReqs = (List<JwstLinkRequirement>) (List) fProp.getLinkContainer().getChildren(JwstLinkRequirement.class);
        for (JwstLinkRequirement linkReq : linkReqs) {
            processLinkRequirementForSRTable(linkReq);
        }
    }

    private void processLinkRequirementForSRTable(JwstLinkRequirement linkReq) {
        if (linkReq instanceof AfterObservationLinkRequirement) {
            processLinkRequirementForSRTable((AfterObservationLinkRequirement)linkReq);
        } else if (linkReq instanceof OrientFromLinkRequirement) {
            processLinkRequirementForSRTable((OrientFromLinkRequirement)linkReq);
        } else if (linkReq instanceof SameOrientLinkRequirement) {
            processLinkRequirementForSRTable((SameOrientLinkRequirement)linkReq);
        } else if (linkReq instanceof GroupWithinLinkRequirement) {
            processLinkRequirementForSRTable((GroupWithinLinkRequirement)linkReq);
        } else {
            // With assertions enabled, an unhandled link requirement type fails here. Without
            // them, it is only logged as a warning and skipped.
            assert false : "All link types should be handled.";
            MessageLogger.getInstance().writeWarning(this, "Not yet passing requirements to DB of type: " + ((Object) linkReq).getClass());
        }
    }

    /**
     * Joins observation numbers with commas, for example 1, 3 and 7 give "1,3,7". An empty
     * collection gives "".
     */
    private String observationListString(Collection<JwstObservation> obsList) {
        StringBuffer result = new StringBuffer();
        for (JwstObservation obs : obsList) {
            result.append(obs.getNumber());
            result.append(",");
        }
        // chop off the last comma if any occurred.
        if (result.length() != 0) {
            result.setLength(result.length() - 1);
        }
        return result.toString();
    }

    private void processLinkRequirementForSRTable(GroupWithinLinkRequirement req) {
    }

    private void processLinkRequirementForSRTable(AfterObservationLinkRequirement linkReq) {
    }

    private void processLinkRequirementForSRTable(OrientFromLinkRequirement linkReq) {
    }

    private void processLinkRequirementForSRTable(SameOrientLinkRequirement linkReq) {
    }

    /**
     * Each link to write produces one link record, then one visit-linkspec record per linked
     * visit.
     */
    private void processLinkAndVisitLinkspecTable() {
        for (JwstLink link : fLinksToWrite) {
            processLinkRecord(link);
            processVisitLinkSpecRecordsForLink(link);
        }
    }

    private void processLinkRecord(JwstLink link) {
        final LinkRecord linkRec = getLinkRecord(link);
        fInsertRecords.add(linkRec);
    }

    /**
     * When the link specifies an order, visits are numbered 1, 2, 3 in getLinkedVisits order.
     * Otherwise the record is created without an order number.
     */
    protected void processVisitLinkSpecRecordsForLink(JwstLink link) {
        int orderNumber = 1;
        final boolean orderMatters = link.isOrderSpecified();
        for (JwstVisit visit : link.getLinkedVisits()) {
            final VisitLinkspecRecord record;
            if (orderMatters) {
                record = new VisitLinkspecRecord(visit, getProgramID(), link.getLinkId(), Integer.valueOf(orderNumber));
                orderNumber++;
            } else {
                record = new VisitLinkspecRecord(visit, getProgramID(), link.getLinkId());
            }
            fInsertRecords.add(record);
        }
    }

    /**
     * Picks the record type by the link's runtime class. An unknown class throws
     * IllegalStateException, which aborts export before anything past the early checks is printed.
     */
    private LinkRecord getLinkRecord(JwstLink link) {
        final LinkRecord record;

        if (link instanceof AfterLink) {
            record = getLinkRecord((AfterLink) link);
        } else if (link instanceof GroupOrSeqLink) {
            record = getLinkRecord((GroupOrSeqLink) link);
        } else if (link instanceof OrientFromLink) {
            record = getLinkRecord((OrientFromLink) link);
        } else if (link instanceof SameOrientLink) {
            record = getLinkRecord((SameOrientLink) link);
        } else {
            throw new IllegalStateException("unanticipated link class.");
        }

        return record;
    }

    /**
     * A missing minimum separation becomes 0 seconds and a missing maximum becomes
     * Integer.MAX_VALUE seconds. In the record these are "0" and "2147483647".
     */
    private TimingLinkRecord getLinkRecord(AfterLink link) {
        final Double minSeconds = or(link.getMinSeparationSecs(), new Double(0.0));
        final Double maxSeconds = or(link.getMaxSeparationSecs(), new Double(Integer.MAX_VALUE));
        return new TimingLinkRecord(getProgramID(), link.getLinkId(), dbReadyDurationFormat(minSeconds), dbReadyDurationFormat(maxSeconds));
    }

    private GroupWithinLinkRecord getLinkRecord(GroupOrSeqLink link) {
        final Double maxSeconds = link.getMaxSeparationSecs();
        // The record stores whether the link is a sequence, an interruptible flag that is the
        // inverse of isNonInterruptible, and the maximum separation. A null maximum separation
        // stays null.
        return new GroupWithinLinkRecord(getProgramID(), link.getLinkId(), link.isSequence(), !link.isNonInterruptible(), dbReadyDurationFormat(maxSeconds));
    }

    private SameOrientLinkRecord getLinkRecord(SameOrientLink link) {
        return new SameOrientLinkRecord(getProgramID(), link.getLinkId());
    }

    /**
     * Both orientations go through dbReadyAngleFormat, so they are reduced to within ±360 degrees,
     * and a null orientation stays null.
     */
    private OrientFromLinkRecord getLinkRecord(OrientFromLink link) {
        final String linkId = link.getLinkId();
        return new OrientFromLinkRecord(getProgramID(), linkId, dbReadyAngleFormat(link.getMinOrientation()), dbReadyAngleFormat(link.getMaxOrientation()));
    }

    /**
     * Runs only when differencing. It marks as deleted the entities that are in a delete set but
     * not in the matching write set, which are exactly the removed ones. Visits are checked
     * against the visits derived from written observations. The contains checks use the sets' own
     * ordering or equality.
     */
    private void processDeletedEntities() {
        if (isDiffing()) {
            int prog = getProgramID();
            for (NumberedTarget deletedTarget : fTargsToDelete) {
                if (!fTargsToWrite.contains(deletedTarget)) {
                    fInsertRecords.add(new DeletedEntitiesRecord(prog, deletedTarget));
                }
            }
            for (JwstObservation deletedObservation : fObsToDelete) {
                if (!fObsToWrite.contains(deletedObservation)) {
                    fInsertRecords.add(new DeletedEntitiesRecord(prog, deletedObservation));
                }
            }
            for (JwstVisit deletedVisit : fVisitsToDelete) {
                if (!fVisitsToWrite.contains(deletedVisit)) {
                    fInsertRecords.add(new DeletedEntitiesRecord(prog, deletedVisit));
                }
            }
            for (JwstLink deletedLink : fLinksToDelete) {
                if (!fLinksToWrite.contains(deletedLink)) {
                    fInsertRecords.add(new DeletedEntitiesRecord(prog, deletedLink));
                }
            }
        }

    }

    /**
     * On a full export or a new diff, the program row is inserted. When differencing against an
     * existing diff, it becomes an update only if the proposal level changed; otherwise no program
     * statement is emitted.
     */
    private void processProposalTable() {
        final ProgramRecord proposalRecord = new ProgramRecord(fProp, getProgramID());
        if (!isDiffing() || AbstractTinaController.getController().isNewDiff()) {
            fInsertRecords.add(proposalRecord);
        } else {
            if (fProposalChanged) {
                fUpdateRecords.add(proposalRecord);
            }

        }
    }

    /**
     * One observation record per observation to write, in that collection's iteration order.
     */
    private void processObservationTable() {
        for (JwstObservation obs : fObsToWrite) {
            final ObservationRecord observationRecord = new ObservationRecord(obs, getProgramID());
            fInsertRecords.add(observationRecord);
        }
    }

    /**
     * Only observations whose target is a solar-system target get moving-target procedure rows,
     * one for each of their visits.
     */
    private void processMovingTargetProcedure() {
        for (JwstObservation obs : fObsToWrite) {
            Target t = obs.getTarget();
            if (t instanceof JwstSolarSystemTarget) {
                for (JwstVisit v : obs.getVisits()) {
                    fInsertRecords.add(new MovingTargetProcedureRecord(obs, v, getProgramID()));
                }
            }
        }
    }

    private void processTargetTables() {
        // Same sample pattern and UTC zone as sDbDateFormat, but built once per call and handed to
        // each fixed-target record.
        final DateTimeFormatter dateFormatter = JwstDateUtil.getBestFormatter("2000-01-23T01:23:45Z").withZone(DateTimeZone.UTC);

        for (NumberedTarget anyTarget : fTargsToWrite) {
            if (anyTarget instanceof JwstFixedTarget) {
                JwstFixedTarget fixedTarget = (JwstFixedTarget)anyTarget;
                final TargetRecord targetRecord = new TargetRecord(fixedTarget, getProgramID());
                fInsertRecords.add(targetRecord);
                // Flux ids restart at 1 for every target and follow the order of getAcqFluxes, so
                // a target with three flux entries gets ids 1, 2 and 3.
                int id = 1;
                for (AcqFluxTableEntry fluxEntry : fixedTarget.getAcqFluxes()) {
                    final TargetFluxRecord fluxRecord = new TargetFluxRecord(fixedTarget, fluxEntry, getProgramID(), id++);
                    fInsertRecords.add(fluxRecord);
                }

                final FixedTargetRecord fixedTargetRecord = new FixedTargetRecord(fixedTarget, getProgramID(), dateFormatter);
                fInsertRecords.add(fixedTargetRecord);
            } else if (anyTarget instanceof JwstSolarSystemTarget) {
                JwstSolarSystemTarget movingTarget = (JwstSolarSystemTarget)anyTarget;
                // target record
                fInsertRecords.add(new TargetRecord(movingTarget, getProgramID()));

                // target flux records
                int id = 1;
                for (AcqFluxTableEntry fluxEntry : movingTarget.getAcqFluxes()) {
                    final TargetFluxRecord fluxRecord = new TargetFluxRecord(movingTarget, fluxEntry, getProgramID(), id++);
                    fInsertRecords.add(fluxRecord);
                }

                // solar system target record
                fInsertRecords.add(new SolarSystemTargetRecord(movingTarget, getProgramID()));
            } else if (anyTarget instanceof JwstReferenceStar) {
                // A reference star gets only its own record, with no generic target or flux rows.
                // A numbered target of any other class is skipped entirely.
                JwstReferenceStar referenceStar = (JwstReferenceStar)anyTarget;
                fInsertRecords.add(new ReferenceStarRecord(referenceStar, getProgramID()));
            }
        }
    }

    /**
     * For each visit to write, this queues the visit record first, then any background noise,
     * special commanding approval, track and confirmation chart records. The optional records
     * depend on values the visit record has already set.
     */
    private void processVisitTable() {
        for (JwstVisit visit : fVisitsToWrite) {
            final VisitRecord visitRecord = new VisitRecord(visit, getProgramID());
            fInsertRecords.add(visitRecord);

            // Handle background noise
            if ((visit.getBackgroundNoiseData() != null) && (visitRecord.get(BACKGROUND_NOISE) != null)) {
                // Background noise rows are added only when the visit has noise data and the visit
                // record has a value under BACKGROUND_NOISE. In that case there is one row per
                // data entry.
                for (PCGBackgroundNoiseData backData : visit.getBackgroundNoiseData()) {
                    fInsertRecords.add(new BackgroundNoiseRecord(visit, getProgramID(), backData));
                }
            }

            // Handle Special Commanding
            if (visitRecord.get(SPECIAL_COMMANDING) != null) {
                // The approval row is added only when the visit record has a special commanding
                // value.
                fInsertRecords.add(new SpecialCommandingApprovalRecord(visit, getProgramID()));
            }

            final VisitTrackRecord visitTrackRecord = new VisitTrackRecord(visit, getProgramID());
            fInsertRecords.add(visitTrackRecord);

            // The confirmation chart track row is added only for visits whose target is a
            // solar-system target.
            if (visit.getTarget() instanceof JwstSolarSystemTarget) {
                fInsertRecords.add(new ConfirmationChartTrackRecord(visit, getProgramID()));
            }
        }
    }

    /**
     * Each visit is linked to at most two distinct numbered targets: its observation's target and,
     * for a target acquisition template, the acquisition target. The contains check stops the same
     * target from being linked twice when both are the same.
     */
    private void processVisitTargetsTable() {
        for (JwstVisit visit : fVisitsToWrite) {
            List<NumberedTarget> targets = new ArrayList<NumberedTarget>();

            final Target target = visit.getObservation().getTarget();
            if ((target != null) && (target instanceof NumberedTarget) && !targets.contains(target)) {
                targets.add((NumberedTarget)target);
            }
            if (visit.getTemplate() instanceof TargetAcqTemplate) {
                final NumberedTarget acqTarget = ((TargetAcqTemplate)visit.getTemplate()).getAcqTarget();
                if ((acqTarget != null) && (acqTarget instanceof NumberedTarget) && !targets.contains(acqTarget)) {
                    targets.add((NumberedTarget)acqTarget);
                }
            }

            for (NumberedTarget tg : targets) {
                final VisitTargetsRecord visitTargetsRecord = new VisitTargetsRecord(visit, getProgramID(), tg.getNumber());
                fInsertRecords.add(visitTargetsRecord);
            }
        }
    }

    private void processPointingsTable() {
        for (JwstVisit visit : fVisitsToWrite) {
            // Sequence numbers: an acquisition pointing takes 1, the base pointing is always 0,
            // and science pointings continue from there. With an acquisition pointing and three
            // science pointings, the numbers are 1, 0, 2, 3, 4. Without one, the science pointings
            // are 1, 2, 3.
            int sequenceNumber = 1;
            // Internal visits get no pointing rows and no MSA rows, and their per-visit id map is
            // not cleared here.
            if (!visit.isInternal()) {

                // acquisition pointing
                final JwstPointing acqPointing = visit.getTargetAcqPointing();
                if (acqPointing != null) {
                    final PointingsRecord pointingRecord = new PointingsRecord(visit, getProgramID(), acqPointing, sequenceNumber);
                    fInsertRecords.add(pointingRecord);
                    sequenceNumber++;
                }

                // base pointing
                final JwstPointing basePointing = visit.getBasePointing();
                if (basePointing != null) {
                    final PointingsRecord pointingRecord = new PointingsRecord(visit, getProgramID(), basePointing, 0);
                    fInsertRecords.add(pointingRecord);
                }

                // Clearing here restarts MSA configuration, slitlet and metadata ids at 1 for each
                // external visit. addMsaRecords also relies on this map to emit a configuration
                // only once per visit.
                fVisitUniqueIds.clear();
                for (JwstPointing sciPointing : visit.getSciencePointings()) {
                    final PointingsRecord pointingRecord = new PointingsRecord(visit, getProgramID(), sciPointing, sequenceNumber);
                    fInsertRecords.add(pointingRecord);
                    // MSA records are built only when the pointing has a configuration and the
                    // observation is an MSA observation.
                    if ((sciPointing.getConfiguration() != null) && (visit.getObservation() instanceof MsaObservation)) {
                        addMsaRecords((MsaObservation)visit.getObservation(), sciPointing.getMsaExposure(), visit.getNumber(), sequenceNumber);
                    }
                    sequenceNumber++;
                }
            }
        }
    }

    /**
     * The instrument is matched by identity against each instrument's singleton instance. A visit
     * with no template, or with an instrument not listed here, gets no template rows.
     */
    private void processTemplates() {
        for (JwstVisit visit : fVisitsToWrite) {
            if (visit.getTemplate() != null) {
                if (visit.getTemplate().getInstrument() == MiriInstrument.getInstance()) {
                    processMiriTemplates(visit);
                } else if (visit.getTemplate().getInstrument() == NirCamInstrument.getInstance()) {
                    processNirCamTemplates(visit);
                } else if (visit.getTemplate().getInstrument() == NirSpecInstrument.getInstance()) {
                    processNirSpecTemplates(visit);
                } else if (visit.getTemplate().getInstrument() == NirissInstrument.getInstance()) {
                    processNirissTemplates(visit);
                } else if (visit.getTemplate().getInstrument() == FgsInstrument.getInstance()) {
                    processFgsTemplates(visit);
                } else if (visit.getTemplate().getInstrument() == WfscInstrument.getInstance()) {
                    processWfscTemplates(visit);
                } else if (visit.getTemplate().getInstrument() == ScInstrument.getInstance()) {
                    processScTemplates(visit);
                }
            }
        }
    }

    /**
     * The record is queued before its fields are filled. This works because its SQL text is
     * generated only when export() prints.
     */
    private void processScTemplates(JwstVisit visit) {
        final RealtimeCommandingParametersRecord rcpr = new RealtimeCommandingParametersRecord(visit, getProgramID());
        fInsertRecords.add(rcpr);

        RealtimeCommandingTemplate rct = (RealtimeCommandingTemplate) visit.getTemplate();

        rcpr.put(REALTIME_DURATION, rct.getRealtimeDuration());
        rcpr.put(REALTIME_HANDOFF_DURATION, rct.getHandoffWindowDuration());
        rcpr.put(INITIAL_DURATION, rct.getInitialSetupDuration());
        rcpr.put(CLEAN_DURATION, rct.getCleanupDuration());
    }

    /**
     * WFSC templates share the NIRCam templates table, and the checks are independent if
     * statements rather than an else-if chain. Commissioning writes modules, reacquisition and one
     * NIRCam exposure numbered 1. GA also adds an FGS templates record and a GA record, with the
     * NIRCam exposure as 1 and the FGS exposure as 2. Coarse phasing sets only modules.
     */
    private void processWfscTemplates(JwstVisit visit) {
        WfscTemplate wt = (WfscTemplate) visit.getTemplate();

        NircamTemplatesRecord ntr = new NircamTemplatesRecord(visit, getProgramID());
        fInsertRecords.add(ntr);

        if (wt instanceof WfscCommissioningTemplate) {
            WfscCommissioningTemplate fct = (WfscCommissioningTemplate) wt;

            ntr.put(MODULES, fct.getModule());
            ntr.put(REACQUISITION, fct.getReacquisition());

            int exposureNum = 1;
            WfscCommissioningExposureSpecification wcs = fct.getExposure();
            NircamExpSpecRecord nesr = new NircamExpSpecRecord(visit, wcs, getProgramID(), exposureNum);
            fInsertRecords.add(nesr);
            fInsertRecords.add(new ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), Integer.valueOf(exposureNum), wcs));
        }
        if (wt instanceof WfscGaTemplate) {
            WfscGaTemplate wgt = (WfscGaTemplate) wt;

            ntr.put(MODULES, wgt.getModule());

            FgsTemplatesRecord ftr = new FgsTemplatesRecord(visit, getProgramID());
            fInsertRecords.add(ftr);

            WfscGaTemplatesRecord wgtr = new WfscGaTemplatesRecord(visit, getProgramID());
            wgtr.put(GA_ITERATION_TYPE, wgt.getGaIterationType().getDbValue());
            fInsertRecords.add(wgtr);

            int exposureNum = 1;
            WfscGaNircamExposureSpecification gnes = wgt.getNircamExposure();
            NircamExpSpecRecord nesr = new NircamExpSpecRecord(visit, gnes, getProgramID(), exposureNum);
            fInsertRecords.add(nesr);
            fInsertRecords.add(new ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), Integer.valueOf(exposureNum), gnes));
            // The exposure number moves on so the FGS exposure of a GA template is numbered 2,
            // after the NIRCam exposure.
            exposureNum++;

            WfscGaFgsExposureSpecification gfes = wgt.getFgsExposure();
            FgsExposureSpecificationRecord fesr = new FgsExposureSpecificationRecord(visit, gfes, getProgramID(), exposureNum);
            fInsertRecords.add(fesr);
            fInsertRecords.add(new ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), Integer.valueOf(exposureNum), gfes));
        }
        if (wt instanceof WfscCoarsePhasingTemplate) {
            WfscCoarsePhasingTemplate cpt = (WfscCoarsePhasingTemplate) wt;

            ntr.put(MODULES, cpt.getModule());
        }
    }

    /**
     * Imaging, external flat and focus templates write their single exposure through
     * addFgsExposures. That helper emits the exposure only if the visit's own exposure list
     * contains it. An internal flat writes only its detector and calibration type, with no
     * exposure rows.
     */
    private void processFgsTemplates(JwstVisit visit) {
        FgsTemplatesRecord ftr = new FgsTemplatesRecord(visit, getProgramID());
        fInsertRecords.add(ftr);

        FgsTemplate tmplt = (FgsTemplate) visit.getTemplate();
        if (tmplt instanceof FgsImagingTemplate) {
            FgsImagingTemplate fit = (FgsImagingTemplate) tmplt;

            ftr.put(DETECTOR, fit.getDetector());
            // The single exposure is wrapped in a list so it can go through the shared numbering
            // in addFgsExposures, where it becomes exposure 1.
            Vector specs = new Vector();
            specs.add(fit.getExposure());
            addFgsExposures(specs, visit);

            if (fit.hasDithering()) {
                fInsertRecords.add(new FgsImagingDitherRecord(visit, fit.getDither(), getProgramID()));
            }
        } else if (tmplt instanceof FgsExternalFlatTemplate) {
            FgsExternalFlatTemplate fet = (FgsExternalFlatTemplate) tmplt;

            ftr.put(DETECTOR, fet.getDetector());
            Vector specs = new Vector();
            specs.add(fet.getExposure());
            addFgsExposures(specs, visit);

        } else if (tmplt instanceof FgsInternalFlatTemplate) {
            FgsInternalFlatTemplate fit = (FgsInternalFlatTemplate) tmplt;

            ftr.put(DETECTOR, fit.getDetector());
            ftr.put(CALIBRATION_TYPE, fit.getCalibrationTypeAsString());
        } else if (tmplt instanceof FgsFocusTemplate) {
            FgsFocusTemplate fft = (FgsFocusTemplate) tmplt;

            ftr.put(DETECTOR, fft.getDetector());

            Vector specs = new Vector();
            specs.add(fft.getExposure());
            addFgsExposures(specs, visit);

            // One focus delta row per relative position, in the order getRelativePositions returns
            // them.
            for (FgsFocusDelta focusDelta : fft.getRelativePositions()) {
                final FgsFocusDeltasRecord fgsFocusDeltaRecord = new FgsFocusDeltasRecord(visit, focusDelta, getProgramID());
                fInsertRecords.add(fgsFocusDeltaRecord);
            }
        }
    }

    /**
     * Every NIRISS template records its exposures through addNirissExposures, which skips
     * exposures the visit does not contain but keeps the numbering from the template's list. WFSS
     * also stores the direct image readout pattern, groups and integrations on the templates
     * record.
     */
    private void processNirissTemplates(JwstVisit visit) {
        NirissTemplatesRecord ntr = new NirissTemplatesRecord(visit, getProgramID());
        fInsertRecords.add(ntr);

        NirissTemplate tmplt = (NirissTemplate) visit.getTemplate();
        if (tmplt instanceof NirissImagingTemplate) {
            NirissImagingTemplate nit = (NirissImagingTemplate) tmplt;

            ntr.put(SUBARRAY, nit.getSubarray());

            addNirissExposures(nit.getExposures(), visit);
        } else if (tmplt instanceof NirissDarkTemplate) {
            NirissDarkTemplate ndt = (NirissDarkTemplate) tmplt;

            addNirissExposures(ndt.getExposures(), visit);
        } else if (tmplt instanceof NirissFocusTemplate) {
            NirissFocusTemplate nft = (NirissFocusTemplate) tmplt;

            addNirissExposures(nft.getExposures(), visit);

            for (NirissFocusDelta focusDelta : nft.getRelativePositions()) {
                final NirissFocusDeltasRecord nirissFocusDeltasRecord = new NirissFocusDeltasRecord(visit, focusDelta, getProgramID());
                fInsertRecords.add(nirissFocusDeltasRecord);
            }
        } else if (tmplt instanceof NirissWfssTemplate) {
            NirissWfssTemplate nwt = (NirissWfssTemplate) tmplt;
            NirissWfssDirectImageExposureSpecification nwdip = nwt.getDirectImageExposureSpecifcation();

            ntr.put(WFSS_DITHER, nwt.getDitherPattern());
            ntr.put(IMG_READOUT_PATTERN, nwdip.getReadoutPattern());
            ntr.put(IMG_NGROUPS, nwdip.getNumberOfGroups());
            ntr.put(IMG_NINTS, nwdip.getNumberOfIntegrations());

            // WFSS has one main exposure, wrapped in a one-element list, so it is exposure 1 if
            // the visit contains it.
            addNirissExposures(ImmutableList.of(nwt.getExposure()), visit);
        }
    }

    /**
     * Unlike the NIRISS and FGS helpers, addNirspecExposures writes every exposure it is given,
     * without checking the visit's exposure list. Target acquisition is handled after the main
     * chain, so a template that matches one of the branches above can still add a target
     * acquisition record.
     */
    private void processNirSpecTemplates(JwstVisit visit) {
        NirspecTemplatesRecord ntr = new NirspecTemplatesRecord(visit, getProgramID());
        fInsertRecords.add(ntr);

        NirSpecTemplate tmplt = (NirSpecTemplate) visit.getTemplate();
        if (tmplt instanceof NirSpecFixedSlitTemplate) {
            NirSpecFixedSlitTemplate nsft = (NirSpecFixedSlitTemplate) tmplt;

            ntr.put(SLIT, nsft.getSlit());
            ntr.put(SUBARRAY, nsft.getSubarray());

            if (nsft.hasDithering()) {
                fInsertRecords.add(new NirSpecFSSDitherRecord(visit, nsft.getDither(), getProgramID()));
            }

            addNirspecExposures(nsft.getExposures(), visit);
        } else if (tmplt instanceof NirSpecIfuTemplate) {
            NirSpecIfuTemplate nit = (NirSpecIfuTemplate) tmplt;

            ntr.put(TARGET_ACQ_METHOD, nit.getTaMethod());

            if (nit.hasDithering()) {
                fInsertRecords.add(new NirSpecIFUDitherRecord(visit, nit.getDither(), getProgramID()));
            }

            addNirspecExposures(nit.getExposures(), visit);
        } else if (tmplt instanceof NirSpecMosTemplate) {
            NirSpecMosTemplate mos = (NirSpecMosTemplate) tmplt;
            ntr.put(TARGET_ACQ_METHOD, mos.getTaMethod());

            // The confirmation readout pattern and groups are stored only when the optional
            // confirmation image is enabled.
            if (mos.isOptionalConfirmImage()) {
                ntr.put(CONFIRM_PATT, mos.getConfirmationReadoutPattern());
                ntr.put(CONFIRM_GRPS, mos.getConfirmationGroups());
            }

            addNirspecExposures(mos.getExposures(), visit);
        } else if (tmplt instanceof NirSpecDarkTemplate) {
            NirSpecDarkTemplate nst = (NirSpecDarkTemplate) tmplt;

            addNirspecExposures(nst.getExposures(), visit);
        } else if (tmplt instanceof NirSpecFocusTemplate) {
            NirSpecFocusTemplate nft = (NirSpecFocusTemplate) tmplt;

            Vector specList = new Vector();
            specList.add(nft.getExposure());

            addNirspecExposures(specList, visit);

            for (NirSpecFocusDelta focusDelta : nft.getRelativePositions()) {
                final NirspecFocusDeltasRecord nirspecFocusDeltasRecord = new NirspecFocusDeltasRecord(visit, focusDelta, getProgramID());
                fInsertRecords.add(nirspecFocusDeltasRecord);
            }
        } else if (tmplt instanceof NirSpecImagingTemplate) {
            NirSpecImagingTemplate nst = (NirSpecImagingTemplate) tmplt;

            addNirspecExposures(nst.getExposures(), visit);
        } else if (tmplt instanceof NirSpecFocusReferenceTemplate) {
            NirSpecFocusReferenceTemplate nsft = (NirSpecFocusReferenceTemplate) tmplt;

            ntr.put(DIRECTION, nsft.getDirection());
            ntr.put(POSITION, nsft.getPosition());
        } else if (tmplt instanceof NirSpecInternalLampTemplate) {
            NirSpecInternalLampTemplate nilt = (NirSpecInternalLampTemplate) tmplt;

            ntr.put(OPERATING_MODE, nilt.getOpMode());
            ntr.put(LAMP, nilt.getLamp());

            Vector specList = new Vector();
            specList.add(nilt.getExposure());

            addNirspecExposures(specList, visit);
        } else if (tmplt instanceof NirSpecMimfTemplate) {
            NirSpecMimfTemplate nst = (NirSpecMimfTemplate) tmplt;

            ntr.put(MIMF_SEARCH, nst.getMimfSearch());

            Vector specList = new Vector();
            specList.add(nst.getExposure());

            addNirspecExposures(specList, visit);
        }

        else if (tmplt instanceof NirSpecMsaAnnealTemplate) {
            // The anneal phase depends only on the visit number. Visit 2 is "COOL", and visits 1,
            // 3 and all others are "HEAT".
            String phase = "HEAT";
            if (visit.getNumber() == 2) {
                phase = "COOL";
            }
            ntr.put(MSA_ANNEAL_PHASE, phase);
        } else if (tmplt instanceof NirSpecMsaShortDetectTemplate) {
            NirSpecMsaShortDetectTemplate nst = (NirSpecMsaShortDetectTemplate) tmplt;

            ntr.put(MSA_ERROR_RESPONSE, nst.getErrorResponseAsString());

            // Quadrant rows are numbered 1, 2, 3 in the order getQuadrantElements returns them.
            // The masking branch below uses the same numbering.
            int qaid = 1;
            for (NirSpecQuadrant nsq : nst.getQuadrantElements()) {
                fInsertRecords.add(new NirspecQuadRecord(visit, nsq.getQuadrant(), getProgramID(), qaid));
                qaid++;
            }
        } else if (tmplt instanceof NirSpecMsaMaskingTemplate) {
            NirSpecMsaMaskingTemplate nst = (NirSpecMsaMaskingTemplate) tmplt;

            ntr.put(MSA_MASK_TYPE, nst.getMaskTypeAsString());

            int qaid = 1;
            for (NirSpecQuadrant nsq : nst.getQuadrantElements()) {
                fInsertRecords.add(new NirspecQuadRecord(visit, nsq.getQuadrant(), getProgramID(), qaid));
                qaid++;
            }
        } else if (tmplt instanceof NirSpecFilterGratingWheelTestTemplate) {
            NirSpecFilterGratingWheelTestTemplate filterWheel = (NirSpecFilterGratingWheelTestTemplate) tmplt;

            ntr.put(WHEEL_TEST, filterWheel.getTestType());
            ntr.put(WHEEL_DIRECTION, filterWheel.getDirection());
            ntr.put(MECHANISM, filterWheel.getMechanism());
            ntr.put(ROTATIONS, filterWheel.getNumberOfRotations());
        }

        // add a separate nirspec target acq template record for target acq templates that use the
        // same table as other templates
        if (tmplt instanceof NirSpecTargetAcqTemplate) {
            NirSpecTargetAcqTemplate nitat = (NirSpecTargetAcqTemplate) tmplt;

            NirSpecInstrument.NirSpecTaMethod taMethod = nitat.getTaMethod();
            // TACQ adds a target acquisition record followed by reference star rows numbered from
            // 1. VERIFY_ONLY adds a pointing verification record instead.
            switch (taMethod) {
                case TACQ: {
                    final NirspecTargetAcqRecord nirspecTaRecord = new NirspecTargetAcqRecord(visit, nitat, getProgramID());
                    fInsertRecords.add(nirspecTaRecord);
                    // Add Reference Stars for TA
                    addNirspecReferenceStars(nitat.getReferenceStars(), visit);
                    break;
                }
                case VERIFY_ONLY: {
                    final NirspecPointingVerificationRecord nirspecTaRecord = new NirspecPointingVerificationRecord(visit, nitat.getPointingVerificationExposure(), getProgramID());
                    fInsertRecords.add(nirspecTaRecord);
                    break;
                }
                // Any other target acquisition method adds no acquisition record.
                default:
                    break;
            }
        }
    }

    private void processNirCamTemplates(JwstVisit visit) {
        NircamTemplatesRecord ntr = new NircamTemplatesRecord(visit, getProgramID());
        fInsertRecords.add(ntr);

        NirCamTemplate tmplt = (NirCamTemplate) visit.getTemplate();
        // Modules are set for every NIRCam template. The IPR and PIL branches overwrite the value
        // with the module string form.
        ntr.put(MODULES, tmplt.getModule());
        if (tmplt instanceof NirCamImagingTemplate) {
            NirCamImagingTemplate imagingTemplate = (NirCamImagingTemplate) tmplt;
            ntr.put(SUBARRAY, imagingTemplate.getSubarray());
            if (imagingTemplate.hasDithering()) {
                NirCamImagingDither dither = imagingTemplate.getDither();
                fInsertRecords.add(new NirCamImagingDitherRecord(visit, dither, getProgramID()));
            }

            // Exposure numbers follow position in the template's list, and the counter advances
            // even for skipped exposures. If a template has exposures A, B and C and the visit
            // contains only A and C, they are written as 1 and 3. The coronagraphy and dark
            // branches number the same way.
            int exposureNum = 1;
            for (NirCamImagingExposureSpecification exposureSpec : imagingTemplate.getExposures()) {
                if (visit.getExposures().contains(exposureSpec)) {
                    final NircamExpSpecRecord nesr = new NircamExpSpecRecord(visit, exposureSpec, getProgramID(), exposureNum);
                    fInsertRecords.add(nesr);
                    fInsertRecords.add(new ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), Integer.valueOf(exposureNum), exposureSpec));
                }
                exposureNum++;
            }
        } else if (tmplt instanceof NirCamCoronTemplate) {
            NirCamCoronTemplate coronTemplate = (NirCamCoronTemplate) tmplt;
            ntr.put(CORONAGRAPH, coronTemplate.getCoronMask());

            int exposureNum = 1;
            for (NirCamCoronExposureSpecification exposureSpec : coronTemplate.getExposures()) {
                if (visit.getExposures().contains(exposureSpec)) {
                    final NircamExpSpecRecord nesr = new NircamExpSpecRecord(visit, exposureSpec, getProgramID(), exposureNum);
                    // Coronagraphy exposures add the long and short filters to the exposure record
                    // after the constructor has filled it.
                    nesr.put(FILTER_LONG, exposureSpec.getLongFilter());
                    nesr.put(FILTER_SHORT, exposureSpec.getShortFilter());

                    fInsertRecords.add(nesr);
                    fInsertRecords.add(new ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), Integer.valueOf(exposureNum), exposureSpec));
                }
                exposureNum++;
            }
        } else if (tmplt instanceof NirCamDarkTemplate) {
            NirCamDarkTemplate darkTemplate = (NirCamDarkTemplate) tmplt;
            ntr.put(SUBARRAY, darkTemplate.getSubarray());

            int exposureNum = 1;
            for (NirCamDarkExposureSpecification exposureSpec : darkTemplate.getExposures()) {
                if (visit.getExposures().contains(exposureSpec)) {
                    final NircamExpSpecRecord nesr = new NircamExpSpecRecord(visit, exposureSpec, getProgramID(), exposureNum);
                    nesr.put(NUM_EXP, exposureSpec.getNumberOfExposures());
                    fInsertRecords.add(nesr);
                    fInsertRecords.add(new ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), Integer.valueOf(exposureNum), exposureSpec));
                }
                exposureNum++;
            }
        } else if (tmplt instanceof NirCamFocusTemplate) {
            NirCamFocusTemplate nirCamFocusTemplate = (NirCamFocusTemplate) tmplt;

            final NircamExpSpecRecord nesr = new NircamExpSpecRecord(visit, nirCamFocusTemplate.getExposure(), getProgramID(), 1);
            nesr.put(FILTER_SHORT, nirCamFocusTemplate.getShortFilter());
            nesr.put(FILTER_LONG, nirCamFocusTemplate.getLongFilter());
            nesr.put(PUPIL_SHORT, nirCamFocusTemplate.getShortPupil());
            nesr.put(PUPIL_LONG, nirCamFocusTemplate.getLongPupil());
            nesr.put(READOUT_PATTERN, nirCamFocusTemplate.getReadoutPattern());
            nesr.put(NUM_GRPS, nirCamFocusTemplate.getNumberOfGroups());
            nesr.put(NUM_INTS, nirCamFocusTemplate.getNumberOfIntegrations());

            // set la position steps, units, and phases in template record

            ntr.put(LA1_STARTING_STEPS, nirCamFocusTemplate.getStartSteps(1));
            // For each of linear actuators 1 to 3, the starting steps, sensor units and motor
            // phase go onto the templates record, not the exposure record.
            ntr.put(LA1_STARTING_UNITS, nirCamFocusTemplate.getStartSensorUnits(1));
            ntr.put(LA1_STARTING_PHASE, nirCamFocusTemplate.getStartMotorPhase(1));
            ntr.put(LA2_STARTING_STEPS, nirCamFocusTemplate.getStartSteps(2));
            ntr.put(LA2_STARTING_UNITS, nirCamFocusTemplate.getStartSensorUnits(2));
            ntr.put(LA2_STARTING_PHASE, nirCamFocusTemplate.getStartMotorPhase(2));
            ntr.put(LA3_STARTING_STEPS, nirCamFocusTemplate.getStartSteps(3));
            ntr.put(LA3_STARTING_UNITS, nirCamFocusTemplate.getStartSensorUnits(3));
            ntr.put(LA3_STARTING_PHASE, nirCamFocusTemplate.getStartMotorPhase(3));
            // one record per linear actuator position

            int laID = 1;
            for (NirCamLinearActuatorPosition absPos : nirCamFocusTemplate.getLAPositions()) {
                fInsertRecords.add(new NircamLinearActuatorAbsPositionsRecord(visit, absPos, getProgramID(), laID++));
            }
            // After the loop, laID is one more than the number of positions. The return-to-start
            // flag is therefore written only when there are at least two positions: two positions
            // leave laID at 3.
            if (laID > 2) {
                ntr.put(RETURN_TO_START, nirCamFocusTemplate.getReturnToStart());
            }

            // The focus exposure is queued after the actuator position rows and always uses
            // exposure number 1.
            fInsertRecords.add(nesr);
            fInsertRecords.add(new ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), Integer.valueOf(1), nirCamFocusTemplate.getExposure()));

        } else if (tmplt instanceof NirCamWheelExerciseTemplate) {
            NirCamWheelExerciseTemplate fct = (NirCamWheelExerciseTemplate) tmplt;

            ntr.put(MECH_TYPE, fct.getMechType());
            ntr.put(NUMBER_OF_ROTATIONS, fct.getNumRotations());

            // set wheel values
            int wheelID = 1;
            for (NirCamInstrument.NirCamWheel wheel : fct.getWheels()) {
                fInsertRecords.add(new NircamWheelRecord(visit, wheel, getProgramID(), wheelID++));
            }

        } else if (tmplt instanceof NirCamIprImagingTemplate) {
            NirCamIprImagingTemplate itemplt = (NirCamIprImagingTemplate) tmplt;

            ntr.put(MODULES, itemplt.getModuleAsString());
            ntr.put(LED_LAMP, itemplt.getLedLampAsString());

        } else if (tmplt instanceof NirCamPilImagingTemplate) {
            NirCamPilImagingTemplate itemplt = (NirCamPilImagingTemplate) tmplt;

            ntr.put(MODULES, itemplt.getModuleAsString());

            // PIL exposures are all written and numbered 1, 2, 3, with no check against the
            // visit's exposure list.
            int exposureNum = 1;
            for (NirCamPilImagingExposureSpecification exposureSpec : itemplt.getExposures()) {
                final NircamPilImagingSpecRecord nesr = new NircamPilImagingSpecRecord(visit, exposureSpec, getProgramID(), exposureNum);
                fInsertRecords.add(nesr);
                fInsertRecords.add(new ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), Integer.valueOf(exposureNum), exposureSpec));
                exposureNum++;
            }
        }

        // add a separate nircam target acq template record for target acq templates that use the
        // same table as other templates
        if (tmplt instanceof NirCamTargetAcqTemplate) {
            NirCamTargetAcqTemplate nactat = (NirCamTargetAcqTemplate) tmplt;

            final NircamTargetAcqRecord ncatr = new NircamTargetAcqRecord(visit, nactat, getProgramID());
            fInsertRecords.add(ncatr);
        }
    }

    /**
     * The templates record always gets the detector, so the cast assumes every template routed
     * here is a MiriTemplate. Target acquisition is handled after the main chain, as for the other
     * instruments.
     */
    private void processMiriTemplates(JwstVisit visit) {
        MiriTemplatesRecord mtr = new MiriTemplatesRecord(visit, getProgramID());
        fInsertRecords.add(mtr);

        JwstTemplate tmplt = visit.getTemplate();
        mtr.put(DETECTOR, ((MiriTemplate) tmplt).getDetector());

        if (tmplt instanceof MiriAnnealTemplate) {
            // Nothing more to record for anneal templates.
        } else if (tmplt instanceof MiriDarkTemplate) {
            MiriDarkTemplate darkTemplate = (MiriDarkTemplate) tmplt;
            mtr.put(SUBARRAY, darkTemplate.getSubarray());

            int exposureNum = 1;
            for (MiriDarkExposureSpecification exposureSpec : darkTemplate.getExposures()) {
                if (visit.getExposures().contains(exposureSpec)) {
                    final MiriExposureSpecificationRecord mesr = new MiriExposureSpecificationRecord(visit, exposureSpec, getProgramID(), exposureNum);
                    mesr.put(NUM_EXP, exposureSpec.getNumberOfExposures());

                    // For the MRS detector, the single group and integration columns are removed
                    // and replaced by separate short and long values.
                    if (darkTemplate.getDetector() == MiriInstrument.MiriDetector.MRS) {
                        mesr.remove(NUM_INTS);
                        mesr.remove(NUM_GRPS);
                        mesr.put(NUM_GRPS_SHORT, exposureSpec.getNumberOfGroupsShort());
                        mesr.put(NUM_GRPS_LONG, exposureSpec.getNumberOfGroupsLong());
                        mesr.put(NUM_INTS_SHORT, exposureSpec.getNumberOfIntegrationsShort());
                        mesr.put(NUM_INTS_LONG, exposureSpec.getNumberOfIntegrationsLong());
                    }

                    fInsertRecords.add(mesr);
                    fInsertRecords.add(new ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), Integer.valueOf(exposureNum), exposureSpec));
                }
                exposureNum++;
            }
        } else if (tmplt instanceof MiriImagerInternalFlatTemplate) {
            MiriImagerInternalFlatTemplate fct = (MiriImagerInternalFlatTemplate) tmplt;
            mtr.put(FLAT_SUITE, fct.getFlatSuite());

            // An exposure row exists only for flat suite ONE, numbered 1 with its filter and
            // integrations. No exposure record is queued for it.
            if (fct.getFlatSuite() == MiriInstrument.MiriFlatSuite.ONE) {
                MiriExposureSpecificationRecord mesr = new MiriExposureSpecificationRecord(visit, fct.getExposure(), getProgramID(), 1);
                mesr.put(FILTER, fct.getFilter());
                mesr.put(NUM_INTS, fct.getNumInts());
                fInsertRecords.add(mesr);
            }
        } else if (tmplt instanceof MiriImagingTemplate) {
            MiriImagingTemplate mit = (MiriImagingTemplate) tmplt;
            mtr.put(SUBARRAY, mit.getSubarray());

            // Dither ids follow position in the template's dither list, and a dither row is
            // written only when some exposure of the visit uses that dither. With dithers D1, D2
            // and D3 where only D2 is used, one row with id 2 is written.
            int did = 1;
            for (MiriImagingDither dither : mit.getDithers()) {
                // The list collects the dithers of the visit's exposures. The cast requires each
                // of those dithers to be a MiriImagingDither.
                List<MiriImagingDither> ditherList = new LinkedList<MiriImagingDither>();
                for (JwstExposureSpecification jes : visit.getExposures()) {
                    ditherList.add((MiriImagingDither) jes.getDither());
                }
                if (ditherList.contains(dither)) {
                    MiriImagingDitherRecord midr = new MiriImagingDitherRecord(visit, dither, getProgramID(), did);
                    fInsertRecords.add(midr);
                }
                did++;
            }

            int exposureNum = 1;
            for (MiriImagingExposureSpecification exposureSpec : mit.getExposures()) {
                if (visit.getExposures().contains(exposureSpec)) {
                    final MiriExposureSpecificationRecord mesr = new MiriExposureSpecificationRecord(visit, exposureSpec, getProgramID(), exposureNum);
                    fInsertRecords.add(mesr);
                    fInsertRecords.add(new ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), Integer.valueOf(exposureNum), exposureSpec));
                }
                exposureNum++;
            }
        } else if (tmplt instanceof MiriMrsInternalFlatTemplate) {
            MiriMrsInternalFlatTemplate fct = (MiriMrsInternalFlatTemplate) tmplt;

            mtr.put(WAVELEN, fct.getWavelength());
            mtr.put(FLAT_SUITE, fct.getFlatSuite());

        } else if (tmplt instanceof MiriCoronTemplate) {
            MiriCoronTemplate mct = (MiriCoronTemplate) tmplt;

            // Coronagraphy has one exposure numbered 1. The mask name is stored only when a
            // coronagraph filter is set.
            MiriExposureSpecificationRecord mesr = new MiriExposureSpecificationRecord(visit, mct.getExposure(), getProgramID(), 1);

            if (mct.getCoronFilter() != null) {
                mtr.put(CORONAGRAPH, mct.getCoronFilter().getMask().getName());
            }

            fInsertRecords.add(mesr);
            fInsertRecords.add(new ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), Integer.valueOf(1), mct.getExposure()));
        } else if (tmplt instanceof MiriLrsTemplate) {
            MiriLrsTemplate mit = (MiriLrsTemplate) tmplt;

            mtr.put(SUBARRAY, mit.getSubarray());

            if (mit.hasDithering()) {
                MiriLrsDither dither = mit.getDither();
                MiriLrsDitherRecord midr = new MiriLrsDitherRecord(visit, dither, getProgramID(), 1);
                fInsertRecords.add(midr);
            }

            MiriExposureSpecificationRecord mesr = new MiriExposureSpecificationRecord(visit, mit.getExposure(), getProgramID(), 1);
            fInsertRecords.add(mesr);
            fInsertRecords.add(new ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), Integer.valueOf(1), mit.getExposure()));
        } else if (tmplt instanceof MiriMrsTemplate) {
            MiriMrsTemplate mit = (MiriMrsTemplate) tmplt;

            mtr.put(WAVELEN, mit.getWavelength());

            // The short-detector exposure is the base of the single exposure record. Its single
            // group and integration columns are then replaced by short and long values taken from
            // the template.
            MiriMrsExposureSpecification exposure = mit.getExposure(MiriInstrument.MiriMrsDetector.SHORT);
            MiriExposureSpecificationRecord mesr = new MiriExposureSpecificationRecord(visit, exposure, getProgramID(), 1);

            mesr.remove(NUM_INTS);
            mesr.remove(NUM_GRPS);

            mesr.put(NUM_GRPS_SHORT, mit.getNumberOfGroups(MiriInstrument.MiriMrsDetector.SHORT));
            mesr.put(NUM_GRPS_LONG, mit.getNumberOfGroups(MiriInstrument.MiriMrsDetector.LONG));
            mesr.put(NUM_INTS_SHORT, mit.getNumberOfIntegrations(MiriInstrument.MiriMrsDetector.SHORT));
            mesr.put(NUM_INTS_LONG, mit.getNumberOfIntegrations(MiriInstrument.MiriMrsDetector.LONG));

            fInsertRecords.add(mesr);
            fInsertRecords.add(new ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), Integer.valueOf(1),
                    mit.getExposure(MiriInstrument.MiriMrsDetector.SHORT)));
        }

        // add a separate miri target acq template record for target acq templates that use the
        // same table as other templates
        if (tmplt instanceof MiriTargetAcqTemplate) {
            MiriTargetAcqTemplate mtat = (MiriTargetAcqTemplate) tmplt;
            final MiriTargetAcqRecord miriTaRecord = new MiriTargetAcqRecord(visit, mtat, getProgramID());
            fInsertRecords.add(miriTaRecord);
        }

    }

    /**
     * Reference stars are numbered 1, 2, 3 in the set's iteration order, so that order sets which
     * star gets which id.
     */
    private void addNirspecReferenceStars(Set<? extends JwstReferenceStar> references, JwstVisit visit) {
        int refid = 1;
        for (JwstReferenceStar ref : references) {
            NirspecReferenceStarRecord nsrsr = new NirspecReferenceStarRecord(visit, ref, getProgramID(), refid);
            fInsertRecords.add(nsrsr);
            refid++;
        }
    }

    /**
     * The first request for an object gets the map size plus one, and later requests return the
     * same id. Requests for X, Y, X give 1, 2, 1. Keys match by equals and hashCode.
     */
    private Integer getUniqueId(Object o, Map<Object, Integer> map) {
        if (map.containsKey(o)) {
            return map.get(o);
        } else {
            final int uniqueId = map.size() + 1;
            map.put(o, uniqueId);
            return uniqueId;
        }
    }

    /**
     * Ids from this map restart at 1 each time processPointingsTable clears it for a new visit.
     */
    private Integer getVisitUniqueId(Object o) {
        return getUniqueId(o, fVisitUniqueIds);
    }

    /**
     * Ids from this map keep counting across all visits of the export.
     */
    private Integer getProposalUniqueId(Object o) {
        return getUniqueId(o, fProposalUniqueIds);
    }

    /**
     * If the configuration already has an id in this visit, the method returns at once. Shutter,
     * source, metadata and the at-pointing record are then written only for the first pointing
     * that uses that configuration. The steps must stay in order: sources are numbered before
     * metadata, because metadata looks up their ids.
     */
    private void addMsaRecords(MsaObservation msaObservation, Exposure exposure, final int visitID, int sequenceNumber) {

        assert exposure != null;

        final Configuration configuration = msaObservation.getConfiguration(exposure);

        assert configuration != null;

        // We only generate configuration records and slitlet records once.
        if (fVisitUniqueIds.containsKey(configuration)) {
            return;
        }

        // Configurations, slitlets and metadata share the per-visit counter. For example,
        // configuration 1 with two slitlets gives slitlets 2 and 3 and metadata 4, because the
        // slitlets are numbered inside populateMetaData before the metadata id is taken.
        final int configID = getVisitUniqueId(configuration);

        // CLOSED is passed as the default state, so only shutters in another state get a row.
        populateShutterRecords(configuration, configID, MsaShutterData.State.CLOSED, visitID, msaObservation.getNumber(), getProgramID());
        populateSourceRecrods(exposure, getProgramID(), msaObservation);
        populateMetaData(exposure, getProgramID(), configID, visitID, msaObservation);

        // The metadata object is first seen here, so it takes the next free id after the
        // configuration and its slitlets.
        final int metadataID = getVisitUniqueId(exposure.metaData);
        final NirspecMsaAtPointingRecord pointingRecord =
                new NirspecMsaAtPointingRecord(getProgramID(), visitID, msaObservation.getNumber(), configID, metadataID, sequenceNumber);
        fInsertRecords.add(pointingRecord);
    }

    /**
     * Scans every MSA location and writes one row per shutter whose state is not the default and
     * can be controlled. The state itself is not passed to the record.
     */
    private void populateShutterRecords(Configuration configuration, int configID, MsaShutterData.State defaultShutterState, int visitID, int obsNum, int progID) {

        for (MsaLocation location : MsaLocation.getUniverseIterator()) {
            final MsaShutterData.State state = configuration.config.getShutter(location);
            if (defaultShutterState == state) {
                continue;
            }
            if (!state.canControl()) {
                continue;
            }

            final NirSpecMsaShutterRecord shutterRecord = new NirSpecMsaShutterRecord(configID, location, visitID, obsNum, progID);
            fInsertRecords.add(shutterRecord);
        }
    }

    private void populateSourceRecrods(Exposure exposure, int progID, MsaObservation msaObservation) {

        final PlannerCandidateSet candidateSet = msaObservation.getCandidateSet();

        for (PlannerSource plannerSource : exposure.getTargetSet()) {

            // Sources already numbered earlier in the proposal are skipped, so each source gets
            // exactly one source row and one flux row per export.
            if (fProposalUniqueIds.containsKey(plannerSource)) {
                continue;
            }

            final Integer sourceID = getProposalUniqueId(plannerSource);
            final NirSpecSourceRecord nssr = new NirSpecSourceRecord(plannerSource, msaObservation, sourceID, progID);
            fInsertRecords.add(nssr);

            // Flux type and units come from the observation's candidate set, not from the source.
            final NirSpecSourceFluxRecord nssfr =
                    new NirSpecSourceFluxRecord(plannerSource, sourceID, progID, candidateSet.getFluxType(), candidateSet.getFluxUnits());
            fInsertRecords.add(nssfr);
        }
    }

    /**
     * Gives each slitlet the next per-visit id and maps every location in it to that id.
     * ImmutableMap.Builder.build throws IllegalArgumentException if the same location appears in
     * two slitlets.
     */
    private Map<MsaLocation, Integer> generateSlitletInformation(Configuration configuration) {

        final ImmutableMap.Builder<MsaLocation, Integer> builder = ImmutableMap.<MsaLocation, Integer>builder();

        for (Collection slitlet : configuration.getSlitletsInformation()) {
            for (MsaLocation msaLocation : (Collection<MsaLocation>) slitlet) {
                builder.put(msaLocation, getVisitUniqueId(slitlet));
            }

        }

        return builder.build();
    }

    private void populateMetaData(Exposure exposure, int progID, int configID, int visitID, MsaObservation msaObservation) {

        final Configuration configuration = msaObservation.getConfiguration(exposure);

        // Slitlet ids are assigned here, which is why they fall between the configuration id and
        // the metadata id.
        final Map<MsaLocation, Integer> slitletIDs = generateSlitletInformation(configuration);

        for (MsaLocation msaLocation : MsaLocation.getUniverseIterator()) {
            final MsaShutterMetaData metaData = exposure.metaData.getShutterMetaData(msaLocation);

            // Locations with invalid shutter metadata are skipped. A valid location produces one
            // row per source it holds.
            if (!metaData.isValid()) {
                continue;
            }

            for (PlannerSource plannerSource : metaData.getSources()) {
                // Normalized position of the source within its shutter, from the exposure's pointing and orientation.
                final MsaFramePoint position = msaLocation.getNormalizedLocationInShutter(plannerSource.getCoords(), exposure.pointing, exposure.orient);

                assert fProposalUniqueIds.containsKey(plannerSource);

                // The source already has an id from populateSourceRecrods, so this lookup returns
                // it and does not create a new one. A location outside every slitlet passes a null
                // slitlet id.
                Integer sourceID = getProposalUniqueId(plannerSource);
                final NirSpecMsaMetadataRecord record = new NirSpecMsaMetadataRecord(sourceID, configuration.config.getShutter(msaLocation), metaData, msaLocation, progID,
                        configID, slitletIDs.get(msaLocation), position, visitID, msaObservation.getNumber());
                fInsertRecords.add(record);
            }
        }
    }

    /**
     * Numbers every given exposure 1, 2, 3 and queues an exposure spec record and an exposure
     * record for each, with no visit filter.
     */
    private void addNirspecExposures(List<? extends NirSpecExposureSpecification> exposures, JwstVisit visit) {
        int exposureNum = 1;
        for (NirSpecExposureSpecification exposureSpec : exposures) {
            NirSpecExposureSpecificationRecord exsr = new NirSpecExposureSpecificationRecord(visit, exposureSpec, getProgramID(), exposureNum);
            fInsertRecords.add(exsr);
            fInsertRecords.add(new ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), Integer.valueOf(exposureNum), exposureSpec));
            exposureNum++;
        }
    }

    /**
     * Writes only exposures the visit contains, but keeps numbering from the template's list. With
     * template exposures A, B and C and the visit holding B, one pair of rows numbered 2 is
     * written.
     */
    private void addNirissExposures(List<? extends NirissExposureSpecification> exposures, JwstVisit visit) {
        int exposureNum = 1;
        for (NirissExposureSpecification exposureSpec : exposures) {
            if (visit.getExposures().contains(exposureSpec)) {
                NirissExposureSpecificationRecord exsr = new NirissExposureSpecificationRecord(visit, exposureSpec, getProgramID(), exposureNum);
                fInsertRecords.add(exsr);
                fInsertRecords.add(new ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), Integer.valueOf(exposureNum), exposureSpec));
            }
            exposureNum++;
        }
    }

    /**
     * Same filtered numbering as addNirissExposures, applied to FGS exposures.
     */
    private void addFgsExposures(List<? extends FgsExposureSpecification> exposures, JwstVisit visit) {
        int exposureNum = 1;
        for (FgsExposureSpecification exposureSpec : exposures) {
            if (visit.getExposures().contains(exposureSpec)) {
                FgsExposureSpecificationRecord exsr = new FgsExposureSpecificationRecord(visit, exposureSpec, getProgramID(), exposureNum);
                fInsertRecords.add(exsr);
                fInsertRecords.add(new ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), Integer.valueOf(exposureNum), exposureSpec));
            }
            exposureNum++;
        }
    }

    /**
     * One diagnostic row for every diagnostic on the proposal and its children, queued last so
     * these are the final inserts.
     */
    private void processDiagnostics() {
        for (final Diagnostic diagnostic : (List<Diagnostic>) (List) fProp.getDiagnosticsIncludingChildren()) {
            fInsertRecords.add(new AptDiagnosticsRecord(fProp, diagnostic));
        }

    }

    private void resetGroupIDs() {
        fCurrentGroupID = 0;
    }

    /**
     * Increments before returning, so after a reset the ids are 1, 2, 3.
     */
    public int getFreshGroupID() {
        fCurrentGroupID++;
        return fCurrentGroupID;
    }

    public static final String computVisitId(JwstVisit visit, JwstObservation observation, int programID) {
        assert visit != null;
        assert observation != null;

        // Pads the program to 5 digits and the observation and visit to 3 digits each. Program
        // 1234, observation 5, visit 2 gives "01234005002". The widths are minimums, so a larger
        // number makes the string longer. The asserts run only when assertions are enabled.
        return String.format("%05d%03d%03d", Integer.valueOf(programID), observation.getNumber(), visit.getNumber());
    }

    /**
     * Returns the insert SQL of the most recently queued record. Calling it with an empty queue
     * makes Vector.get throw ArrayIndexOutOfBoundsException.
     */
    private String debugLastInsertion() {
        return fInsertRecords.get(fInsertRecords.size() - 1).createInsertSqlStatement();
    }
}
