/*
 * Turns one proposal into SQL statements for the program database. getSqlStatements checks the run
 * mode, prunes soft-forced changes, checks that generation is allowed, then calls the process
 * methods in a fixed order. Each of those appends records to shared lists, and the result joins
 * deletes, updates, inserts, update-or-inserts and multi-value shutter records in that order. The
 * constructor fixes the write sets from the change-checker diffs or from the whole proposal, finds
 * deleted visits and missing links in update mode, and loads existing association candidates.
 * Synthetic NIRSpec sources and per-visit MSA configuration ids are cached in maps that later
 * steps read.
 */
package edu.belsavel.jwst.apt.io.sql;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.io.sql.SqlExportException;
import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.apt.io.sql.SqlFormattedColumn;
import edu.belsavel.apt.io.sql.SqlStatement;
import edu.belsavel.apt.jwst.AssociationCandidatesServer;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.TargetOfOpportunityActivations;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.JwstCompatibility;
import edu.belsavel.jwst.apt.io.JwstChangeChecker;
import edu.belsavel.jwst.apt.io.JwstReprocessReport;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTargetGroup;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.links.AfterLink;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosExposureSpec;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.FilePath;
import edu.belsavel.util.differences.DifferenceManager;
import java.io.File;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import edu.belsavel.apt.io.sql.DatabaseDeleteRecord;
import edu.belsavel.apt.io.sql.SqlSpecialValue;
import edu.belsavel.apt.io.sql.UpdateableDatabaseRecord;
import edu.belsavel.apt.jwst.AssociationCandidatesServer.AssociationCandidate;
import edu.belsavel.apt.jwst.PureParallelSlotServer;
import edu.belsavel.apt.model.BetweenDates;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.utilities.Feature;
import edu.belsavel.jwst.apt.io.sql.AssociationCandidatesRecord.AssociationType;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstGenericTarget;
import edu.belsavel.jwst.apt.model.JwstMosaicGroup;
import edu.belsavel.jwst.apt.model.JwstTarget;
import edu.belsavel.jwst.apt.model.NirSpecMsaVisit;
import edu.belsavel.jwst.apt.model.ObservationAssociations;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.MiriCpcDither;
import edu.belsavel.jwst.apt.model.dithers.MiriExternalFlatDither;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.dithers.MiriLrsDither;
import edu.belsavel.jwst.apt.model.dithers.MiriWfssDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither.NirCamImagingDitherType;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamExternalFlatDither;
import edu.belsavel.jwst.apt.model.dithers.NirSpecMosDither;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.NirissImagingDither;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.instrument.ScInstrument;
import edu.belsavel.jwst.apt.model.instrument.WfscInstrument;
import edu.belsavel.jwst.apt.model.links.GroupOrSeqLink;
import edu.belsavel.jwst.apt.model.links.OrientFromLink;
import edu.belsavel.jwst.apt.model.links.SameOrientLink;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.msa.planner.ManualConfiguration;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.requirements.AfterDateRequirement;
import edu.belsavel.jwst.apt.model.requirements.BackgroundLimitedRequirement;
import edu.belsavel.jwst.apt.model.requirements.BeforeDateRequirement;
import edu.belsavel.jwst.apt.model.requirements.DmsPriorityRequirement;
import edu.belsavel.jwst.apt.model.requirements.FiducialPointOverrideRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupVisitsWithinRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarIdRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarLimitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.MomentumUnloadRequirement;
import edu.belsavel.jwst.apt.model.requirements.MovingTargetShadowRequirement;
import edu.belsavel.jwst.apt.model.requirements.OffsetRequirement;
import edu.belsavel.jwst.apt.model.requirements.OnHoldRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelExcludePointingRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelIncludePointingRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.PhaseRequirement;
import edu.belsavel.jwst.apt.model.requirements.SpecialCommandingRequirement;
import edu.belsavel.jwst.apt.model.requirements.TargetOfOpportunityRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDistanceRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDurationRequirement;
import edu.belsavel.jwst.apt.model.requirements.WavefrontSensingRequirement;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.PsfReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExternalCalibrationTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusDelta;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronDither;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCpcExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriCpcTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriQuadrant;
import edu.belsavel.jwst.apt.model.template.miri.MiriTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamAbstractImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExternalFlatExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamGrismTimeSeriesExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamGrismTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamIprImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamLinearActuatorPosition;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTimeSeriesExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssOutOfFieldExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWheelExerciseTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAmiTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissDarkTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExternalCalExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExternalCalibrationTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusDelta;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissImagingTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissSossTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecBrightObjectTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFilterGratingWheelTestTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusDelta;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaMaskingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaShortDetectTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecPointingVerificationExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecQuadrant;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplate;
import edu.belsavel.jwst.apt.model.template.sc.IsimAsicTuningTemplate;
import edu.belsavel.jwst.apt.model.template.sc.PointingOnlyTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.model.template.sc.SafeModeRecoveryTemplate;
import edu.belsavel.jwst.apt.model.template.sc.ScTemplate;
import edu.belsavel.jwst.apt.model.template.sc.StationKeepingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCoarsePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaFgsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaNircamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscLosJitterImagingExposure;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.catalogs.ThinSource;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ConfigurationMetaData;
import edu.belsavel.libmpt.configuration.ShutterMetaData;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaPoint;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.planner.strategy.MsaSearchEngine;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.pcg.model.PCGBackgroundNoiseData;
import edu.belsavel.util.StringUtils;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.diagnostics.Diagnostic;
import java.awt.geom.Point2D;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;
import jwstdates.JwstDateUtil;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;

/**
 * Builds the SQL statements for a JWST proposal. Either the whole proposal is written, or, when
 * diffing, only the changed and added objects, optionally pruned in reprocess or soft-force mode.
 * <p>
 * Records are gathered in fInsertRecords in the order the process methods add them. Most tables
 * are limited to the observations, visits and links chosen for writing, and deletions come from
 * the change-checker diffs plus the deleted visits and missing links supplied.
 */
public class JwstSqlExporter implements SqlExporter {

    /**
     * Column-name constants, package-private so other classes in this package can use the same
     * spellings; the record classes here take them as plain strings, so a renamed column must
     * change here and in any literal that repeats it.
     */
    static final String SUBPIXEL_DITHER_PATTERN = "subpixel_dither_pattern";
    static final String SUBPIXEL_POSITIONS = "subpixel_positions";
    static final String SUBPIXEL_DITHER_TYPE = "subpixel_dither_type";
    /**
     * Holds the same column name as TARGET_ID below, so the two constants can be used in place of
     * each other.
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
    static final String TEMPLATE_COORD_PARALLEL_1 = "template_coord_parallel_1";
    static final String TEMPLATE_COORD_PARALLEL_2 = "template_coord_parallel_2";
    static final String TEST_PATTERN = "test_pattern";
    static final String TILE_ORDER = "tile_order";
    static final String TILE_STATE = "tile_state";
    static final String TIME_POINT = "time_point";
    static final String TIME_SERIES_OBSERVATION = "time_series_observation";
    static final String TITLE = "title";
    /**
     * Target-of-opportunity columns; the minimum and maximum response-time names carry a "too"
     * infix that the other two do not, so copy them exactly.
     */
    static final String TOO = "target_of_opportunity";
    static final String TOO_DISRUPTIVE = "target_of_opportunity_disruptive";
    static final String TOO_MIN_RESPONSE_TIME = "minimum_too_response_time";
    static final String TOO_MAX_RESPONSE_TIME = "maximum_too_response_time";
    static final String TYPE = "type";
    static final String URGENCY = "urgency";

    /**
     * Each SqlFormattedColumn pairs a column name with the JwstSqlFormat used to render its value;
     * the V2 and V3 frame positions are written in arcseconds.
     */
    static final SqlFormattedColumn V2 = new SqlFormattedColumn("v2", JwstSqlFormat.ARCSEC);
    static final SqlFormattedColumn V3 = new SqlFormattedColumn("v3", JwstSqlFormat.ARCSEC);
    /**
     * Sky positions are formatted as degrees, ideal-frame positions as arcseconds. ARGUMENT holds
     * the five argument columns of the requirement tables, in argument order.
     */
    static final SqlFormattedColumn RA = new SqlFormattedColumn("ra", JwstSqlFormat.DEGREES);
    static final SqlFormattedColumn DEC = new SqlFormattedColumn("dec", JwstSqlFormat.DEGREES);
    static final SqlFormattedColumn RA_CENTER_ROTATION = new SqlFormattedColumn("ra_center_rotation", JwstSqlFormat.DEGREES);
    static final SqlFormattedColumn DEC_CENTER_ROTATION = new SqlFormattedColumn("dec_center_rotation", JwstSqlFormat.DEGREES);
    static final SqlFormattedColumn IDEAL_X_POS = new SqlFormattedColumn("ideal_x_position", JwstSqlFormat.ARCSEC);
    static final SqlFormattedColumn IDEAL_Y_POS = new SqlFormattedColumn("ideal_y_position", JwstSqlFormat.ARCSEC);
    static final SqlFormattedColumn OSS_IDEAL_X_POS = new SqlFormattedColumn("oss_ideal_x_position", JwstSqlFormat.ARCSEC);
    static final SqlFormattedColumn OSS_IDEAL_Y_POS = new SqlFormattedColumn("oss_ideal_y_position", JwstSqlFormat.ARCSEC);
    /**
     * Index i of this array names the column for argument i+1, so index 0 gives "argument_1" and
     * index 4 gives "argument_5"; there is no sixth argument column.
     */
    static final String[] ARGUMENT = {"argument_1", "argument_2", "argument_3", "argument_4", "argument_5"};
    static final String VISIT = "visit";
    static final String VISIT_FILE_SEQUENCE = "visit_file_sequence";
    static final String VISIT_TYPE = "visit_type";
    static final String VALUE = "value";
    static final String VERIFICATION_IMAGE = "verification_image";
    static final String VERIFICATION_TEMPERATURE = "verification_temperature";
    static final String WFSC_EXPECTED_COMMANDS = "wfsc_expected_commands";
    static final String DMS_PRIORITY = "dms_priority";
    static final String USE_CUSTOM_SCRIPT = "use_custom_script";
    static final String UNCERTAINTY = "uncertainty";
    static final String UNITS = "units";
    static final String GENERATED_SCRIPT = "generated_script";
    static final String VISIT_STATUS = "visit_status";
    static final String WAVELEN_1_4 = "wavelength_1_4";
    static final String WAVELEN_2_3 = "wavelength_2_3";
    static final String WHEEL = "wheel";
    static final String WHEEL_DIRECTION = "wheel_direction";
    static final String WHEEL_TEST = "wheel_test";
    /**
     * Three linear actuators, each with starting steps, units and phase; the NIRCam focus branch
     * of processNirCamTemplates writes these same nine names as string literals rather than
     * through these constants.
     */
    static final String LA1_STARTING_STEPS = "linear_actuator1_starting_steps";
    static final String LA2_STARTING_STEPS = "linear_actuator2_starting_steps";
    static final String LA3_STARTING_STEPS = "linear_actuator3_starting_steps";
    static final String LA1_STARTING_UNITS = "linear_actuator1_starting_units";
    static final String LA2_STARTING_UNITS = "linear_actuator2_starting_units";
    static final String LA3_STARTING_UNITS = "linear_actuator3_starting_units";
    static final String LA1_STARTING_PHASE = "linear_actuator1_starting_phase";
    static final String LA2_STARTING_PHASE = "linear_actuator2_starting_phase";
    static final String LA3_STARTING_PHASE = "linear_actuator3_starting_phase";

    /**
     * Position columns numbered 1 to 3, without the underscore used by the other numbered names in
     * this block.
     */
    static final String POSITION_1 = "position1";
    static final String POSITION_2 = "position2";
    static final String POSITION_3 = "position3";
    /**
     * Duration columns; the scheduling and charged durations sit beside the science, overhead,
     * guide-star and slew parts.
     */
    static final String SCIENCE_DURATION = "science_duration";
    static final String OVERHEAD_DURATION = "overhead_duration";
    static final String INITIAL_OVERHEAD_DURATION = "initial_overhead_duration";
    static final String GUIDE_STAR_ACQUISITION_DURATION = "guide_star_acquisition_duration";
    static final String SLEW_DURATION = "slew_duration";
    static final String SCHEDULING_DURATION = "scheduling_duration";
    static final String CHARGED_DURATION = "charged_duration";

    /**
     * Fallback for the association id counter when no candidates exist yet; formatCandidateID
     * turns it into "c1000", so newly minted candidate ids start there.
     */
    private static final int INITIAL_ASSOCIATION_ID = 1000;

    /**
     * Builds the label by putting "PPSDB " in front of the PPSDB compatibility version string.
     */
    public static String getPmdbVersion() {
        return "PPSDB " + JwstCompatibility.PPSDB.getVersion();
    }

    /**
     * The proposal being exported; every program id, observation list and server setting is read
     * from it.
     */
    private final JwstProposalSpecification fProp;
    /**
     * Delete statements; getSqlStatements puts them first in its output so old rows are gone
     * before the inserts run.
     */
    private final List<SqlStatement<?>> fDeleteRecords = new ArrayList<>();
    /**
     * Plain insert records in the order the process methods add them; each one is expanded with
     * SqlStatement.stream, so a single record may produce several statements.
     */
    private final List<SqlStatement<?>> fInsertRecords = new ArrayList<>();
/**
     * List of all the records that generate multiple insertion statements.
     */
    private final List<SqlStatement<?>> fMultiValueRecords = new ArrayList<>();
    /**
     * Update statements for the program and tracking records in update mode, plus the
     * target-of-opportunity activation records wrapped as update-or-insert; output right after the
     * deletes.
     */
    private final List<SqlStatement<?>> fUpdateRecords = new ArrayList<>();
    /**
     * Records wrapped by insertOrUpdateRecord as update-or-insert; they are output after all plain
     * inserts.
     */
    private final List<SqlStatement<?>> fUpdateOrInsertRecords = new ArrayList<>();

    /**
     * Per visit, a map from any key object (metadata, slitlet) to a small id handed out by
     * getUniqueId, counting 1, 2, 3 in first-use order and separately for each visit.
     */
    private final Map<JwstVisit, Map<Object, Integer>> fVisitUniqueIds = new HashMap<>();

/**
     * Keep track of all the MSA configurations that have been exported so that
     * they can be referred to by other records. For each visit, the IDs are keyed
     * by the pair (configuration, exposure number).
     */
    private final Map<JwstVisit, Map<Object, Integer>> fMsaConfigIds = new HashMap<>();
    /**
     * Per observation, keys mapped to ids in the same way as the visit map; it is read only
     * through the observation helpers near the end of the class.
     */
    private final Map<JwstObservation, Map<Object, Integer>> fObservationUniqueIds = new HashMap<>();
// The differences found by the change checker
    private final JwstChangeChecker.Differences<JwstObservation> fObsDiffs;
    private final JwstChangeChecker.Differences<JwstVisit> fVisitDiffs;
    private final JwstChangeChecker.Differences<NumberedTarget> fTargetDiffs;
    private final JwstChangeChecker.Differences<JwstTargetGroup> fTargetGroupDiffs;
    private final JwstChangeChecker.Differences<JwstLink> fLinkDiffs;

    /**
     * True whenever the run is not a diff, so a full export always writes the program record; in a
     * diff it reflects whether proposal-level data changed.
     */
    private final boolean fProposalChanged;
    /**
     * Set once removeIllegallyChangedObjectsFromToWrite has pruned the write sets;
     * isExpectedStatusMissing asserts it under soft force so the status check sees the pruned
     * visits.
     */
    private boolean fSoftForcePreprocessComplete = false;

    /**
     * Collections used to generate the SQL. They start out from the proposal (or its
     * changed and added objects when diffing), and can be pared down to only approved changes.
     */
    private final Collection<JwstObservation> fObsToWrite;
    private final Collection<JwstVisit> fVisitsToWrite;
    private final Collection<JwstLink> fLinksToWrite;
    private final Collection<NumberedTarget> fTargsToWrite;
    private final Collection<JwstTargetGroup> fTargetGroupsToWrite;
    /**
     * Unlike the other write collections, this is not wrapped in a new list and is never filtered
     * by the diffs or by editability, so every activation type is handled on every run.
     */
    private final Collection<TargetOfOpportunityActivations.TargetOfOpportunityActivation> fToOActivationsToWrite;

    /**
     * Used only in update mode. Maps observation numbers to the set of visit numbers that
     * have been deleted from them.
     */
    private final Map<Integer, Set<Integer>> fDeletedVisits;
    /**
     * Link ids the status server knows for this document but that no current link encodes to;
     * empty outside update mode.
     */
    private final Set<String> fMissingLinks;

    /**
     * DMS Synthetic Source targets for NIRSpec MOS Exposure Specs
     */
    private final Map<NirSpecMosExposureSpec, List<Source>> fDmsSyntheticSources = new HashMap<>();

    /**
     * Last synthetic source id handed out for each observation; getSyntheticSourceId counts it
     * down from -1.
     */
    private final Map<JwstObservation, Integer> fSyntheticSourceIds = new HashMap<>();

    /**
     * Loaded in the constructor; checkSqlGenerationAllowed reads its status and
     * processAssociationCandidates reads its candidates.
     */
    private final AssociationCandidatesIO fAssociationCandidatesIO = new AssociationCandidatesIO();
    /**
     * Filled from fAssociationCandidatesIO at the start of processAssociationCandidates; used both
     * to reuse candidate ids and to seed the counter.
     */
    private final List<AssociationCandidatesServer.AssociationCandidate> fExistingCandidates = new ArrayList<>();
    /**
     * Next number for a new candidate id; getInitialCandidateId resets it before any group is
     * processed and determineCandidateID advances it by one per new id.
     */
    private Integer fAssociationIDCounter = INITIAL_ASSOCIATION_ID;

    /**
     * Label of the special-requirement row written once per observing window.
     */
    private static final String OBSERVING_WINDOW_SR = "OBSERVING WINDOW";
    private static final Set<AfterLink.Type> sInnerOrSingle = Set.of(AfterLink.Type.INNER, AfterLink.Type.SINGLE);

    /**
     * Each write set starts as a new list copied from the diff results or from the proposal, so
     * later removeIf calls prune only these lists and never the proposal itself.
     */
    public JwstSqlExporter(JwstProposalSpecification prop) {
        this.fProp = prop;
        fObsDiffs = isDiffing() ? JwstChangeChecker.getObsDiffs() : null;
        fVisitDiffs = isDiffing() ? JwstChangeChecker.getVisitDiffs() : null;
        fTargetDiffs = isDiffing() ? JwstChangeChecker.getTargetDiffs() : null;
        fLinkDiffs = isDiffing() ? JwstChangeChecker.getLinkDiffs() : null;
        fTargetGroupDiffs = isDiffing() ? JwstChangeChecker.getTargetGroupDiffs() : null;
        // Compute the differences with the proposal being compared against
        final TinaController controller = AbstractTinaController.getController();
        // When diffing, builds a difference manager between this proposal and the comparison
        // proposal, initializes the change checker with it, then turns the difference display off.
        if (isDiffing()) {
            final DifferenceManager manager = controller.diffMode(fProp, controller.getDiffWithProposal());
            new JwstChangeChecker(manager).initialize();
            controller.toggleDifferences(false);
        }

        // Is the proposal level (non-individual) information changing.
        fProposalChanged = !isDiffing() || JwstChangeChecker.isProposalLevelChanged();

        // Diffing writes only changed and added observations; otherwise every observation in the
        // proposal.
        fObsToWrite = new ArrayList<>(isDiffing() ? fObsDiffs.getChangedAndAdded() : prop.getObservations());
        fTargsToWrite = new ArrayList<>(isDiffing() ? fTargetDiffs.getChangedAndAdded() : prop.getTargets().getNumberedTargets());
        fTargetGroupsToWrite = new ArrayList<>(isDiffing() ? fTargetGroupDiffs.getChangedAndAdded() : prop.getTargets().getTargetGroups());
        fLinksToWrite = new ArrayList<>(isDiffing() ? fLinkDiffs.getChangedAndAdded() : prop.getLinks());
        // Taken straight from the proposal information, with no diff filtering.
        fToOActivationsToWrite = prop.getProposalInformation().getTargetOfOpportunityActivations().getActivationTypes();
        // While diffing, visits come from their own diff, so a changed visit is written even if
        // its observation is unchanged; otherwise all visits of the observations to write are
        // used.
        fVisitsToWrite = new ArrayList<>(isDiffing() ? fVisitDiffs.getChangedAndAdded() : fObsToWrite.stream().flatMap(o -> o.getVisits().stream()).collect(Collectors.toList()));

        // Both lookups run only in update mode; findMissingLinks queries the status server, so a
        // full export never contacts it here.
        fDeletedVisits = isUpdateMode() ? findDeletedVisits() : new HashMap<>();
        fMissingLinks = isUpdateMode() ? findMissingLinks() : new HashSet<>();

        // Reprocessing writes a change report named "<proposal id>.reprocess.msg" and then drops
        // every object that is not editable from each write set.
        if (isReprocessMode()) {
            final JwstReprocessReport report = new JwstReprocessReport(this.fProp);
            final String reportName = fProp.getProposalID() + ".reprocess.msg";
            final String parentDirPath;
            // Directory choice in order: the configured output directory, then the user's home
            // directory when the proposal has no document, then the document's own directory.
            if (FilePath.getOutputDirectory() != null) {
                parentDirPath = FilePath.getOutputDirectory().getAbsolutePath();
            } else if (fProp.getTinaDocument() == null) {
                // Falls back to "/" if the user.home property is not set.
                parentDirPath = System.getProperty("user.home", "/");
            } else {
                parentDirPath = fProp.getTinaDocument().getDirectory(true).getAbsolutePath();
            }
            report.reportChangeMessages(new File(parentDirPath, reportName));
            // Pruning comes after the report is written, so the report is built from the whole
            // proposal while only editable items are exported.
            fObsToWrite.removeIf(o -> !o.isEditable());
            fTargsToWrite.removeIf(t -> !t.isEditable());
            fTargetGroupsToWrite.removeIf(g -> !g.isEditable());
            fLinksToWrite.removeIf(l -> !l.isEditable());
            fVisitsToWrite.removeIf(o -> !o.isEditable());
        }

        // Returns at once for an unapproved proposal, leaving the loader untouched.
        loadAssociationCandidates();
    }

    /**
     * Keeps status entries whose status lets the visit change, drops ids of visits still in the
     * proposal, then splits each id into observation and visit numbers and groups them. For
     * example, "97236002004" with no matching current visit gives the entry 2 → {4}.
     */
    private Map<Integer, Set<Integer>> findDeletedVisits() {
        // A set, so the contains test below does not scan a list for each status entry.
        final Collection<String> currentIds = fProp.getVisits().stream().map(JwstVisit::getVisitId).collect(Collectors.toSet());

        return fProp.getVisitStatusResults()
                .entrySet()
                .stream()
                .filter(statusResultEntry -> JwstChangeChecker.getChangeAllowance(statusResultEntry.getValue().getStatus()).isAllowed())
                .map(Map.Entry::getKey)
                .filter(i -> !currentIds.contains(i)) // remove any visits that still exist in the proposal
                .map(this::extractObsAndVisNumbers)
                .collect(Collectors.groupingBy(
                        Tuple2::getFirst,
                        TreeMap::new,
                        Collectors.mapping(Tuple2::getSecond, Collectors.toSet())
                ));
    }

    /**
     * Reads characters 5 to 7 as the observation and 8 to 10 as the visit, matching the layout of
     * computeVisitId; with "97236002004" this gives observation 2 and visit 4. Shorter ids throw
     * StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
     */
    private Tuple2<Integer, Integer> extractObsAndVisNumbers(String id) {
        return new Tuple2<>(Integer.parseInt(id.substring(5, 8)), Integer.parseInt(id.substring(8, 11)));
    }

    private Set<String> findMissingLinks() {
        // Current ids come from the same LinkIdEncoder the delete and deleted-entity records use,
        // so they compare as plain strings with the stored ids.
        final Set<String> currentLinks = fProp.getLinks().stream().map(LinkIdEncoder::getLinkId).collect(Collectors.toSet());

        // Use the Status server to find all the links ever exported, returning only those in the DB but NOT in the current document
       return APTServers
                .jwstStatus(fProp.getServerPropertiesForMode(), false)
                .lookupLinkIds(fProp.getDocumentID())
                .stream()
                .filter(id -> !currentLinks.contains(id))
                .collect(Collectors.toSet());
    }

    /**
     * Returns the current program ID or an invalid id of <code>00000</code> if
     * none has been allocated yet.
     *
     * @param tde Element whose document supplies the ID
     *
     * @return An integer identifying the current program or <code>00000</code> if
     * none has been set.
     */
    protected static int getProgramID(TinaDocumentElement tde) {
        // Any document that is not a JWST proposal is rejected with IllegalArgumentException.
        final TinaDocument tdoc = tde.getTinaDocument();
        if ((tdoc == null) || (tdoc instanceof JwstProposalSpecification)) {
            return getProgramID((JwstProposalSpecification) tdoc);
        } else {
            throw new IllegalArgumentException("Only valid for JWST");
        }
    }

    /**
     * Returns the current program ID or an invalid id of <code>00000</code> if
     * none has been allocated yet.
     *
     * @param prop Proposal from which to extract the ID
     *
     * @return An integer identifying the current program or <code>00000</code> if
     * none has been set.
     */
    protected static int getProgramID(JwstProposalSpecification prop) {
        // A proposal with no allocated id yields 0, which the "%05d" format in computeVisitId
        // renders as 00000.
        final Integer id = prop.getProposalInformation().getProposalID();
        return (id == null) ? 0 : id;
    }

    /**
     * @return An integer identifying the current program or <code>00000</code> if
     * none has been set.
     */
    int getProgramID() {
        // Read afresh from the proposal on every call rather than cached, so each record gets the
        // id as it stands when built.
        return getProgramID(fProp);
    }

    @Override
    public void checkSqlGenerationAllowed() throws SqlExportException {
        final String proposalID = fProp.getProposalID();

        if ((AbstractTinaController.getPlibForceMode() != AbstractTinaController.PlibForce.FORCE) && isUpdateMode()) {
            // Collects the observations whose structure cache is invalid; a single one is enough
            // to stop SQL generation.
            if (!fProp.getObservations().stream().filter(o -> o.hasInvalidStructureCache()).collect(Collectors.toSet()).isEmpty() && !AbstractTinaController.getPlibForceMode().isForce()) {
                throw new SqlExportException("Visit structure could not be preserved during processing of proposal " + proposalID + ".\nThis will likely require manual intervention to address.\nNo SQL has been generated. " +
                    "Please contact APT developers.");
            }

            // Only in ops mode; isExpectedStatusMissing decides which visits must have a known
            // status.
            if (JwstChangeChecker.isOpsMode() && isExpectedStatusMissing()) {
                throw new SqlExportException("Visit status missing. An empty SQL file will be generated unless using plib.force.");
            }

            // The "ac.load.fail" property forces the association candidates load to be treated as failed
            if (Boolean.parseBoolean(System.getProperty("ac.load.fail"))) {
                fAssociationCandidatesIO.setStatus(AssociationCandidatesIO.Status.FAILED);
            }

            // If loading failed we cannot proceed; we may end up assigning association ids that conflict with existing ones
            if (fAssociationCandidatesIO.getStatus() == AssociationCandidatesIO.Status.FAILED) {
                throw new SqlExportException(
                    "Unable to retrieve existing association candidates.\n" +
                    "In order to preserve existing candidate IDs, \n" +
                    "an empty SQL file will be generated unless using plib.force.");
            }
        }

        // This check runs in every mode and under any force setting.
        if (!JwstChangeChecker.isSqlGenerationAllowed()) {
            throw new SqlExportException("Illegal changes found during Change Checking for proposal " + proposalID + ".\nNo SQL has been generated.  See the file " + proposalID + ".msg for details.");
        }
    }

    @Override
    public List<SqlStatement<?>> getSqlStatements() throws SqlExportException {
        // InvalidParameterException is unchecked, so these configuration errors are not part of
        // the declared SqlExportException.
        if (fProp == null) throw new InvalidParameterException("Invalid Configuration: Proposal cannot be null.");
        if (fProp.getProposalInformation() == null) throw new InvalidParameterException("Invalid Configuration: Proposal Information cannot be null.");
        // Either force mode is refused unless the run diffs or reprocesses, since only those modes
        // have selective changes to force.
        if (!isDiffing() && !isReprocessMode() && AbstractTinaController.getPlibForceMode().isForce()) {
            throw new InvalidParameterException("plib.force and plib.soft.force can not be used without -diff or -reprocess.");
        }

        // Pruning must happen before checkSqlGenerationAllowed, because isExpectedStatusMissing
        // asserts that it has run and filters by the pruned visit set.
        if (isUpdateMode() && (AbstractTinaController.getPlibForceMode() == AbstractTinaController.PlibForce.SOFT_FORCE)) {
            removeIllegallyChangedObjectsFromToWrite();
        }

        checkSqlGenerationAllowed();

        // Deleted-entity rows are built from fDeletedVisits and fMissingLinks, which the
        // constructor filled.
        processDeletedEntities();
        processProposalTable();
        processNumberOfActivationsTable();
        processObservationTable();
        // Must run before processTemplates: it fills fDmsSyntheticSources, which
        // exportNirspecMsaMetadata and getSyntheticSources read for every MOS exposure.
        processNirSpecSourcesTable();
        processMosaicTable();
        processPsfReferenceObservationTable();
        processTargetTables();
        // Uses the candidates loaded by the constructor to keep existing candidate ids stable.
        processAssociationCandidates();
        processVisitTables();
        processVisitTargetsTable();
        processExposuresTable();
        processLinkAndVisitLinkspecTable();
        processExternalParallelConstraintsTable();
        processApprovedPureParallelSpecificationTable();
        processPureParallelAttachmentTable();
        // Assigns the per-visit MSA configuration and metadata ids as the templates are walked.
        processTemplates();
        processObservationReferenceStars();
        processObservationSpecialRequirements();
        processLinks();
        processMovingTargetProcedure();
        processDiagnostics();
        // Runs last, yet its records still come out first because the delete list leads the
        // output.
        deleteOldRecords();
        // Insert and multi-value records are flattened into single statements; update and
        // update-or-insert records are added as they are.
        return ImmutableList.<SqlStatement<?>>builder()
                .addAll(fDeleteRecords)
                .addAll(fUpdateRecords)
                .addAll(fInsertRecords.stream().flatMap(SqlStatement::stream).collect(Collectors.toList()))
                .addAll(fUpdateOrInsertRecords)
                .addAll(fMultiValueRecords.stream().flatMap(SqlStatement::stream).collect(Collectors.toList()))
                .build();
    }

    /**
     * Drops observations and visits the change checker forbids changing, and flags each one's
     * target through addTargetChangeNotAllowed; a visit is also dropped when its observation may
     * not change. Targets and target groups are then filtered on their own changeability. Links
     * are not pruned here.
     */
    private void removeIllegallyChangedObjectsFromToWrite() {
        fObsToWrite.removeIf(o -> {
            boolean change = !JwstChangeChecker.isObservationChangeable(o);
            if (change) {
                JwstChangeChecker.addTargetChangeNotAllowed(o.getTarget());
            }
            return change;
        });
        fVisitsToWrite.removeIf(v -> {
            boolean change = !JwstChangeChecker.isVisitChangeable(v) || !JwstChangeChecker.isObservationChangeable(v.getObservation());
            if (change) {
                JwstChangeChecker.addTargetChangeNotAllowed(v.getTarget());
            }
            return change;
        });
        fTargetGroupsToWrite.removeIf(t -> !JwstChangeChecker.isTargetChangeable(t));
        fTargsToWrite.removeIf(t -> !JwstChangeChecker.isTargetChangeable(t));

        fSoftForcePreprocessComplete = true;
    }

    /**
     * Only when status tracking is enabled. Reprocessing checks every visit to write; a diff
     * against an existing proposal checks changed and removed visits, cut down under soft force to
     * those still being written; a new diff checks none. A null or UNKNOWN status counts as
     * missing.
     */
    private boolean isExpectedStatusMissing() {
        if (AbstractTinaController.isStatusEnabled()) {
            Collection<JwstVisit> modVis = Collections.emptyList();
            if (isReprocessMode()) {
                modVis = fVisitsToWrite;
            } else if (isDiffing() && !isDiffNew()) {
                modVis = fVisitDiffs.getChangedAndRemoved();
                // When soft forcing, only check the visits that remain to be written.
                if (AbstractTinaController.getPlibForceMode() == AbstractTinaController.PlibForce.SOFT_FORCE) {
                    // An assert, so it is only checked when the JVM runs with assertions enabled.
                    assert (fSoftForcePreprocessComplete);
                    modVis = modVis.stream().filter(fVisitsToWrite::contains).collect(Collectors.toList());
                }
            }

            return modVis.stream().map(JwstVisit::getStatus).anyMatch(status -> status == null || status == StatusServer.JwstVisitStatus.UNKNOWN);
        }
        return false;
    }

    /**
     * One mosaic record per written mosaic observation, except when the template already has a
     * canned mosaic.
     */
    private void processMosaicTable() {
        fObsToWrite.forEach(o -> {
            if (o.isMosaic() && !o.getTemplate().hasCannedMosaic()) {
                fInsertRecords.add(new MosaicRecord(o, getProgramID()));
            }
        });
    }

    /**
     * In update mode, removes the deleted-entity rows that match anything being written now:
     * observations with a NULL visit, visits, targets and links. A full export clears all of the
     * program's rows instead.
     */
    private void deleteOldDeletedEntitiesRecords() {
        String whereClause = "delete from " + JwstDbTable.DELETED_ENTITIES.tableName() + " where program = " + getProgramID();

        // If we're updating the DB, then we only want to delete things that we're updating.
        if (isUpdateMode()) {
            // Delete the DeletedEntity record for each item that is written.
            for (JwstObservation obs : fObsToWrite) {
                // The NULL visit match limits this to the observation-level row, leaving any
                // visit-level rows of the same observation alone.
                DatabaseDeleteRecord rec = new DatabaseDeleteRecord(JwstDbTable.DELETED_ENTITIES)
                        .where("program", getProgramID())
                        .where("observation", obs.getNumber())
                        .where("visit", SqlSpecialValue.NULL);
                fDeleteRecords.add(rec);
            }
            for (JwstVisit visit : fVisitsToWrite) {
                DatabaseDeleteRecord rec = new DatabaseDeleteRecord(JwstDbTable.DELETED_ENTITIES)
                        .where("program", getProgramID())
                        .where("observation", visit.getObservation().getNumber())
                        .where("visit", visit.getNumber());
                fDeleteRecords.add(rec);
            }
            for (NumberedTarget target : fTargsToWrite) {
                DatabaseDeleteRecord rec = new DatabaseDeleteRecord(JwstDbTable.DELETED_ENTITIES)
                        .where("program", getProgramID())
                        .where("target_id", target.getNumber());
                fDeleteRecords.add(rec);
            }
            for (JwstLink link : fLinksToWrite) {
                DatabaseDeleteRecord rec = new DatabaseDeleteRecord(JwstDbTable.DELETED_ENTITIES)
                        .where("program", getProgramID())
                        .where("link_id", LinkIdEncoder.getLinkId(link));
                fDeleteRecords.add(rec);
            }

        // Otherwise delete all DeletedEntity records of the program.
        } else {
            DatabaseDeleteRecord rec = new DatabaseDeleteRecord(JwstDbTable.DELETED_ENTITIES)
                    .where("program", getProgramID());
            fDeleteRecords.add(rec);
        }
    }

    /**
     * Builds one or more delete records for each deletable table. Deleted entities and visit
     * tracking have their own methods. Confirmation-chart tracking is left alone when
     * reprocessing, matching processVisitTables, which writes no charts then. The MSA
     * selected-angle table is cleared only on a new diff, since its rows are otherwise written as
     * update-or-insert.
     */
    private void deleteOldRecords() {

        deleteOldDeletedEntitiesRecords();

        // Build the delete records for each table.
        for (JwstDbTable table : JwstDbTable.getTablesForDeletion()) {
            // Skip ones that don't need delete records.
            if (table == JwstDbTable.DELETED_ENTITIES || ((table == JwstDbTable.CONFIRMATION_CHART_TRACK) && isReprocessMode())) {
                continue;
            }

            // VISIT_TRACK has to be handled specially.
            if (table == JwstDbTable.VISIT_TRACK) {
                deleteOldVisitTrackRecords();
                continue;
            }
            if (table == JwstDbTable.NIRSPEC_MSA_SELECTED_ANGLE) {
                // Selected-angle rows come from processOrientRanges through a forced
                // update-or-insert, so other modes keep the existing rows and overwrite them in
                // place.
                if (isDiffNew()) {
                    DatabaseDeleteRecord delRecord = new DatabaseDeleteRecord(JwstDbTable.NIRSPEC_MSA_SELECTED_ANGLE)
                            .where("program", getProgramID());
                    fDeleteRecords.add(delRecord);
                }
                continue;
            }

            // Special handling for table pure parallel (different keys)
            String programFld, obsFld, visitFld;
            // Pure-parallel tables key their rows by the parallel program, observation and visit
            // columns, so the same delete logic runs with those names.
            if (table.getLevel() == JwstDbTable.EDbTableDeleteLevel.PURE_PARALLEL_VISIT_LEVEL) {
                programFld = "parallel_program";
                obsFld     = "parallel_observation";
                visitFld   = "parallel_visit";
            } else {
                programFld = "program";
                obsFld     = "observation";
                visitFld   = "visit";
            }

            // If we're updating the DB, then we only want to delete things that we're updating.
            if (isUpdateMode()) {
                // Each level picks which rows to delete: the whole program, changed observations,
                // changed visits, links, groups or targets.
                switch (table.getLevel()) {
                    case PROGRAM_LEVEL: {
                        // Keeps the rows whose urgency matches a current activation type name and
                        // deletes the rest; the current ones are written again by
                        // processNumberOfActivationsTable.
                        if (table == JwstDbTable.TARGET_OF_OPPORTUNITY_ACTIVATIONS) {
                            String[] urgencies = fToOActivationsToWrite.stream()
                                    .map(TargetOfOpportunityActivations.TargetOfOpportunityActivation::type)
                                    .map(Enum::name)
                                    .toArray(String[]::new);
                            DatabaseDeleteRecord delRec = new DatabaseDeleteRecord(table)
                                    .where(programFld, getProgramID())
                                    .where("urgency", "not in", urgencies);
                            fDeleteRecords.add(delRec);
                        } else {
                            DatabaseDeleteRecord delRec = new DatabaseDeleteRecord(table)
                                    .where(programFld, getProgramID());
                            fDeleteRecords.add(delRec);
                        }
                        break;
                    }
                    case OBSERVATION_LEVEL: {
                        // Reprocessing deletes by the observations being written; a diff also
                        // covers removed observations. Under soft force, observations that may not
                        // change keep their rows.
                        Collection<JwstObservation> obsToDelete = new ArrayList<>(isReprocessMode() ? fObsToWrite : fObsDiffs.getChangedAddedAndRemoved());
                        if(AbstractTinaController.getPlibForceMode() == AbstractTinaController.PlibForce.SOFT_FORCE){
                            obsToDelete.removeIf(observation -> !JwstChangeChecker.isObservationChangeable(observation));
                        }
                        for (JwstObservation obs : obsToDelete) {
                            DatabaseDeleteRecord delRec = new DatabaseDeleteRecord(table)
                                    .where(programFld, getProgramID())
                                    .where(obsFld, obs.getNumber());
                            fDeleteRecords.add(delRec);
                        }
                        break;
                    }
                    case VISIT_LEVEL:
                    case PURE_PARALLEL_VISIT_LEVEL: {
                        // Delete the records of removed observations by observation.
                        Collection<JwstObservation> obsToDelete = new ArrayList<>(isReprocessMode() ? Collections.emptyList() : fObsDiffs.getRemoved());
                        if (AbstractTinaController.getPlibForceMode() == AbstractTinaController.PlibForce.SOFT_FORCE) {
                            obsToDelete.removeIf(observation -> !JwstChangeChecker.isObservationChangeable(observation));
                        }
                        for (JwstObservation obs : obsToDelete) {
                            DatabaseDeleteRecord delRec = new DatabaseDeleteRecord(table)
                                    .where(programFld, getProgramID())
                                    .where(obsFld, obs.getNumber());
                            fDeleteRecords.add(delRec);
                        }

                        // Now collect and delete the visits that have changed or been removed.
                         Collection<JwstVisit> visitsToDelete = new ArrayList<>(isReprocessMode() ? fVisitsToWrite : fVisitDiffs.getChangedAddedAndRemoved());
                        if (AbstractTinaController.getPlibForceMode() == AbstractTinaController.PlibForce.SOFT_FORCE) {
                            visitsToDelete.removeIf(visit -> !JwstChangeChecker.isVisitChangeable(visit) || !JwstChangeChecker.isObservationChangeable(visit.getObservation()));
                        }
                        // A copy, so merging diff visits in does not alter fDeletedVisits, which
                        // processDeletedEntities and deleteOldVisitTrackRecords also read.
                        Map<Integer, Set<Integer>> deletedVisits = new TreeMap<>(fDeletedVisits);
                        // Visits of observations already deleted whole are left out, then grouped
                        // by observation and merged with Guava Sets.union. For example, {3: {2}}
                        // merged with changed visits (3,1) and (4,1) gives {3: {1,2}, 4: {1}}.
                        visitsToDelete.stream()
                                .filter(v -> !obsToDelete.contains(v.getObservation()))
                                .collect(Collectors.groupingBy(v -> v.getObservation().getNumber(), Collectors.mapping(JwstVisit::getNumber, Collectors.toSet())))
                                .forEach((k, v) -> deletedVisits.merge(k, v, Sets::union));

                        final Set<Integer> deletedObs = obsToDelete.stream()
                                .map(JwstObservation::getNumber)
                                .collect(Collectors.toSet());
                        // One delete per observation, matching "visit in (...)"; observations
                        // deleted whole above are skipped so their rows are not deleted twice.
                        deletedVisits.forEach((obs, visits) -> {
                            if (!deletedObs.contains(obs)) {
                                DatabaseDeleteRecord delRec = new DatabaseDeleteRecord(table)
                                        .where(programFld, getProgramID())
                                        .where(obsFld, obs)
                                        .where(visitFld, "in", visits.toArray(Integer[]::new));
                                fDeleteRecords.add(delRec);
                            }
                        });
                        break;
                    }
                    case LINK_LEVEL: {
                        // Link ids from the changed, added or removed links (or the links to write
                        // when reprocessing) are joined with the missing ids; the set drops
                        // duplicates, so each id gets one delete.
                        Collection<JwstLink> linksToDelete = isReprocessMode() ? fLinksToWrite : fLinkDiffs.getChangedAddedAndRemoved();
                        Set<String> idsToDelete = new HashSet<>(fMissingLinks);
                        for (JwstLink link : linksToDelete) {
                            idsToDelete.add(LinkIdEncoder.getLinkId(link));
                        }
                        idsToDelete.forEach(id -> {
                            DatabaseDeleteRecord delRec = new DatabaseDeleteRecord(table)
                                    .where(programFld, getProgramID())
                                    .where("link_id", id);
                            fDeleteRecords.add(delRec);
                        });
                        break;
                    }
                    case GROUP_LEVEL: {
                        // Target groups are keyed by group_id; soft force keeps the rows of groups
                        // that may not change.
                        Collection<JwstTargetGroup> groupsToDelete = new ArrayList<>(isReprocessMode() ? fTargetGroupsToWrite : fTargetGroupDiffs.getChangedAddedAndRemoved());
                        if (AbstractTinaController.getPlibForceMode() == AbstractTinaController.PlibForce.SOFT_FORCE) {
                            groupsToDelete.removeIf(group -> !JwstChangeChecker.isTargetChangeable(group));
                        }
                        for (JwstTargetGroup group : groupsToDelete) {
                            DatabaseDeleteRecord delRec = new DatabaseDeleteRecord(table)
                                    .where(programFld, getProgramID())
                                    .where("group_id", group.getNumber());
                            fDeleteRecords.add(delRec);
                        }
                        break;
                    }
                    case TARGET_LEVEL: {
                        // Targets are keyed by target_id, with the same soft-force filtering as
                        // groups.
                        Collection<NumberedTarget> targetsToDelete = new ArrayList<>(isReprocessMode() ? fTargsToWrite : fTargetDiffs.getChangedAddedAndRemoved());
                        if (AbstractTinaController.getPlibForceMode() == AbstractTinaController.PlibForce.SOFT_FORCE) {
                            targetsToDelete.removeIf(target -> !JwstChangeChecker.isTargetChangeable(target));
                        }
                        for (NumberedTarget targ : targetsToDelete) {
                            DatabaseDeleteRecord delRec = new DatabaseDeleteRecord(table)
                                    .where(programFld, getProgramID())
                                    .where("target_id", targ.getNumber());
                            fDeleteRecords.add(delRec);
                        }
                        break;
                    }
                }
            }
            else { // If we're not updating, we can delete the whole program.
                // A full export wipes every row of the program in the table before reinserting.
                DatabaseDeleteRecord delRec = new DatabaseDeleteRecord(table)
                        .where(programFld, getProgramID());
                fDeleteRecords.add(delRec);
            }
        }
    }

    /**
     * A full export deletes all visit-track rows. In update mode, removed observations lose all
     * their rows, subject to soft force. Each written observation loses the rows of visits it no
     * longer has, and status-derived deleted visits are removed unless their observation was
     * already deleted whole. Current visits keep their rows, since visit tracking is written as
     * update-or-insert there.
     */
    private void deleteOldVisitTrackRecords() {
        if(!isUpdateMode()) {
            DatabaseDeleteRecord delRec = new DatabaseDeleteRecord(JwstDbTable.VISIT_TRACK)
                    .where("program", getProgramID());
            fDeleteRecords.add(delRec);
        } else {
            Set<Integer> deletedObs = new HashSet<>();
            if(isDiffing()) {
                fObsDiffs.getRemoved().stream()
                        .filter(o -> (AbstractTinaController.getPlibForceMode() != AbstractTinaController.PlibForce.SOFT_FORCE) || JwstChangeChecker.isObservationChangeable(o))
                        .forEach(
                                obs -> {
                                    deletedObs.add(obs.getNumber());
                                    final DatabaseDeleteRecord delRec = new DatabaseDeleteRecord(JwstDbTable.VISIT_TRACK)
                                            .where("program", getProgramID())
                                            .where("observation", obs.getNumber());
                                    fDeleteRecords.add(delRec);
                                }
                        );
            }

            fObsToWrite.forEach(
                    obs -> {
                        // The visit numbers the observation still has; rows for any other visit
                        // number of this observation are deleted. For example, visits {1,3} delete
                        // visit 2 but leave 1 and 3 to be updated.
                        final Set<Integer> visits = obs.getVisits().stream()
                                .map(JwstVisit::getNumber)
                                .collect(Collectors.toSet());
                        final DatabaseDeleteRecord delRec = new DatabaseDeleteRecord(JwstDbTable.VISIT_TRACK)
                                .where("program", getProgramID())
                                .where("observation", obs.getNumber())
                                .where("visit", "not in", visits.toArray(Integer[]::new));
                        fDeleteRecords.add(delRec);
                    }
            );
            // Only the status-derived deletions are used here; the diff's removed visits are not
            // merged in as they are in deleteOldRecords.
            fDeletedVisits.forEach(
                    (obs, visits) -> {
                        if (!deletedObs.contains(obs)) {
                            final DatabaseDeleteRecord delRec = new DatabaseDeleteRecord(JwstDbTable.VISIT_TRACK)
                                    .where("program", getProgramID())
                                    .where("observation", obs)
                                    .where("visit", "in", visits.toArray(Integer[]::new));
                            fDeleteRecords.add(delRec);
                        }
                    }
            );
        }
    }

    private boolean isDiffing() {
        // Reprocessing and diffing are mutually exclusive; the assert only fires when assertions
        // are enabled.
        assert !AbstractTinaController.isReprocessMode() || !AbstractTinaController.isDifferencing() : "Reprocessing and differencing are not allowed together.";
        return AbstractTinaController.isDifferencing();
    }

    private boolean isDiffNew() {
        assert !AbstractTinaController.isReprocessMode() || !AbstractTinaController.isDifferencing() : "Reprocessing and differencing are not allowed together.";
        return AbstractTinaController.isNewDiff();
    }

    private boolean isReprocessMode() {
        assert !AbstractTinaController.isReprocessMode() || !AbstractTinaController.isDifferencing() : "Reprocessing and differencing are not allowed together.";
        return AbstractTinaController.isReprocessMode();
    }

    /**
     * Returns true when differencing against existing records or when reprocessing.
     */
    private boolean isUpdateMode() {
        // A diff against a new proposal is not update mode, so it deletes program-wide and inserts
        // plainly, while its write sets still come from the diff.
        return (isDiffing() && !isDiffNew()) || isReprocessMode();
    }

    private void processObservationReferenceStars() {
        // Shared across all visits so a reference star is recorded once per observation, however
        // many of its MSA visits list it.
        Map<JwstObservation, Set<MsaSource>> obsToTargetsMap = new HashMap<>();
        for (JwstVisit visit : fVisitsToWrite) {
            if (visit instanceof NirSpecMsaVisit) {
                processVisitReferenceStars((NirSpecMsaVisit) visit, obsToTargetsMap);
            }
        }
    }

    /**
     * Writes a reference-star record the first time an observation meets a star, and a NIRSpec
     * record for each star that falls in a shutter at the visit's MSA acquisition pointing and
     * orient.
     */
    private void processVisitReferenceStars(NirSpecMsaVisit visit, Map<JwstObservation, Set<MsaSource>> obsToTargetsMap) {

        final JwstObservation obs = visit.getObservation();

        // Each reference star is recorded once per observation.
        Set<MsaSource> msaRefStars = obsToTargetsMap.computeIfAbsent(obs, o -> new HashSet<>());
        // Restarts at 1 for each visit, so star ids number the stars within one visit.
        final AtomicInteger starId = new AtomicInteger(1);

        for (MsaSource refStar : visit.getMsaReferenceStars()) {

            // If we have not added this reference star yet, add it.
            if (msaRefStars.add(refStar)) {
                // Update-or-insert in update mode, so a star already stored is updated rather than
                // duplicated.
                insertOrUpdateRecord(new ReferenceStarRecord(visit, refStar, getProgramID(), obs.getNumber()), false);
            }

            if (visit.getFirstTargetAcqPointing() != null) {
                // The shutter lookup returns an empty Optional for a star that lands in no
                // shutter; such a star gets no record and does not use up an id.
                visit.getMsaAcqPointingAndOrient()
                        .flatMap(orient -> MSA.getInstance().skyToShutterLocation(refStar.getCoords(), orient))
                        .ifPresent(p -> fInsertRecords.add(new NirspecReferenceStarRecord(visit, p, refStar, getProgramID(), starId.getAndIncrement())));
            }

        }
    }

    private void processObservationSpecialRequirements() {
        // Observation-level rows are written only for observations being written; the between and
        // orient passes run over every observation, because they also decide visit by visit
        // whether to write.
        for (JwstObservation obs : fObsToWrite) {
            processObservationSpecialRequirements(obs);
        }

        for (JwstObservation obs : fProp.getObservations()) {
            processBetweenRequirements(obs);
        }

        for (JwstObservation obs : fProp.getObservations()) {
            processOrientRanges(obs);
        }
    }

    private void processObservationSpecialRequirements(JwstObservation obs) {
        // Checks each requirement kind in a fixed order and writes one row per requirement
        // present, naming the kind and passing its values as strings.
        final JwstSpecialRequirements spReqs = obs.getRequirements();

        if (spReqs.hasAfterDate()) {
            final AfterDateRequirement afterDateReq = spReqs.getAfterDate();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "After Date",
                    afterDateReq.getValueAsString()));
            // The time window always goes on the first visit, and it is not checked against the
            // visits being written, unlike processBetweenRequirements.
            if (obs.hasVisits()) {
                //Time Windows table
                JwstVisit firstVisit = obs.getFirstVisit();
                Date value = afterDateReq.getValue();
                // The null end leaves the window open, so an after date has no upper bound.
                fInsertRecords.add(new AbsoluteTimeWindowsRecord(firstVisit, getProgramID(),
                        SqlExporter.dbReadyDateFormat(value),
                        null));
            }
        }
        if (spReqs.hasBeforeDate()) {
            final BeforeDateRequirement beforeDateReq = spReqs.getBeforeDate();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Before Date",
                    beforeDateReq.getValueAsString()));
            if (obs.hasVisits()) {
                //Time Windows table
                JwstVisit firstVisit = obs.getFirstVisit();
                Date value = beforeDateReq.getValue();
                // The null start leaves the window open, so a before date has no lower bound.
                fInsertRecords.add(new AbsoluteTimeWindowsRecord(firstVisit, getProgramID(),
                        null,
                        SqlExporter.dbReadyDateFormat(value)));
            }
        }
        if (spReqs.hasPeriodZeroPhase()) {
            final PhaseRequirement phaseReq = spReqs.getPeriodZeroPhase();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Phase",
                    phaseReq.getPeriodAsString(),
                    phaseReq.getZeroPhaseAsString(),
                    phaseReq.getPhaseStartAsString(),
                    phaseReq.getPhaseEndAsString()
            ));
        }
        if (spReqs.hasPcsMode()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "PCS Mode",
                    spReqs.getPcsMode().getValueAsString()));
        }
        if (spReqs.hasOffset()) {
            OffsetRequirement offsetReq = spReqs.getOffset();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Offset",
                    offsetReq.getXAsString(),
                    offsetReq.getYAsString()));
        }
        if (spReqs.hasNoSlew()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "No Slew"));
        }
        if (spReqs.hasNoParallelAttachments()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "No Parallel Attachments"));
        }
        if (spReqs.hasWavefrontSensing()) {
            final WavefrontSensingRequirement wavefrontReq = spReqs.getWavefrontSensing();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Wavefront Sensing",
                    wavefrontReq.getWavefrontSensingAsString()));
        }

        if (spReqs.hasOteTemperatureMonitoring()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "OTE Temperature Monitoring"));
        }
        if (spReqs.hasSegmentGuideStar()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Segment Guide Star"));
        }
        if (spReqs.isTimeSeriesObservation()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Time Series Observation"));
        }
        if (spReqs.hasRequiredObservation()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Required"));
        }

        if (spReqs.hasParallel()) {
            final ParallelRequirement parallelReq = spReqs.getParallel();
            // The last argument comes from trueFalseString, for example "SlewOnly=TRUE".
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Parallel",
                    parallelReq.getMinIterationsAsString(), parallelReq.getMaxIterationsAsString(),
                    parallelReq.getMinSeparationAsString(), trueFalseString("SlewOnly", parallelReq.isSlewOnly())));
        }
        if (spReqs.hasParallelExcludePointing()) {
            final ParallelExcludePointingRequirement parallelExcludeReq = spReqs.getParallelExcludePointing();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Parallels Exclude Pointings",
                    parallelExcludeReq.getRegionsAsString()));

        }
        if (spReqs.hasParallelIncludePointing()) {
            final ParallelIncludePointingRequirement parallelIncludeReq = spReqs.getParallelIncludePointing();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Parallels Include Pointings",
                    parallelIncludeReq.getRegionsAsString()));
        }

        if (spReqs.hasRealtime()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Realtime"));
        }
        if (spReqs.hasOnHold()) {
            final OnHoldRequirement onHoldReq = spReqs.getOnHold();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "On Hold",
                    onHoldReq.getValueAsString()));
        }

        if (spReqs.hasGuideStarId()) {
            final GuideStarIdRequirement guideIdReq = spReqs.getGuideStarId();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Guide Star ID",
                    guideIdReq.getGuideStarAsString(), guideIdReq.getGuiderAsString()));
        }
        if (spReqs.hasGuideStarLimits()) {
            final GuideStarLimitsRequirement guideLimitsReq = spReqs.getGuideStarLimits();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Guide Star Limits",
                    guideLimitsReq.getGuideStarBrightLimitAsString(),
                    guideLimitsReq.getGuideStarFaintLimitAsString()));
        }

        if (spReqs.hasSplittingDuration()) {
            final VisitSplittingDurationRequirement visitSplittingDurReq = spReqs.getSplittingDuration();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Maximum Visit Duration",
                    visitSplittingDurReq.getDurationAsString()));
        }
        if (spReqs.hasSplittingDistance()) {
            final VisitSplittingDistanceRequirement visitSplittingDistanceReq = spReqs.getSplittingDistance();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Visit Splitting Distance",
                    visitSplittingDistanceReq.getSplittingDistanceAsString()));
        }
        if (spReqs.hasTargetOfOpportunity()) {
            final TargetOfOpportunityRequirement targOppReq = spReqs.getTargetOfOpportunity();
            // The carry-over argument is "Carry-Over=TRUE" only when it is set; otherwise it is an
            // empty string, never "Carry-Over=FALSE".
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Target Of Opportunity",
                    targOppReq.getMinimumResponseTimeAsString(), targOppReq.getMaximumResponseTimeAsString(),
                    targOppReq.isCarryOverToo() ? trueFalseString("Carry-Over", targOppReq.isCarryOverToo()) : ""));
        }
        if (spReqs.hasBackgroundLimited()) {
            final BackgroundLimitedRequirement backgroundLimitedReq = spReqs.getBackgroundLimited();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Background Limited",
                    backgroundLimitedReq.getValueAsString()));
        }
        if (spReqs.hasFiducialPointOverride()) {
            final FiducialPointOverrideRequirement fiducialPointOverrideReq = spReqs.getFiducialPointOverride();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Fiducial Point Override",
                    fiducialPointOverrideReq.getValueAsString()));
        }
        if (spReqs.hasExposeOnly()) {
            // The requirement name comes from the requirement itself and no value arguments follow
            // it.
            String valueString = spReqs.getExposeOnlyRequirement().getRequirementNameForFormat();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    valueString));
        }
        if (spReqs.hasMomentumUnload()) {
            final MomentumUnloadRequirement momentumUnloadReq = spReqs.getMomentumUnload();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Momentum Unload",
                    momentumUnloadReq.getBiasXAsString(),
                    momentumUnloadReq.getBiasYAsString(),
                    momentumUnloadReq.getBiasZAsString()));
        }
        if (spReqs.hasGroupVisitsWithin()) {
            final GroupVisitsWithinRequirement groupVisitsReq = spReqs.getGroupVisitsWithin();
            String valueString = groupVisitsReq.getRequirementNameForFormat();
            // The interval is followed by two flags rendered by trueFalseString, such as
            // "NonInt=FALSE" and "ExclusiveInst=TRUE".
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    valueString,
                    groupVisitsReq.getIntervalAsString(),
                    trueFalseString("NonInt", groupVisitsReq.isNonInterruptible()),
                    trueFalseString("ExclusiveInst", groupVisitsReq.isExclusiveInstrument())));
        }

        if (spReqs.hasSamePAVisits()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Visits Same PA"));
        }
        if (spReqs.hasSpecialCommanding()) {
            final SpecialCommandingRequirement specialCommandingReq = spReqs.getSpecialCommanding();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Special Commanding",
                    specialCommandingReq.getValueAsString()));
        }
        if (spReqs.hasDmsPriority()) {
            final DmsPriorityRequirement dmsPriorityReq = spReqs.getDmsPriority();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "DMS Priority",
                    dmsPriorityReq.getValueAsString()));
        }

        if (spReqs.hasMtShadow()) {
            final MovingTargetShadowRequirement mtShadowReq = spReqs.getMTShadow();
            // The minimum interval is passed through its toString form.
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Moving Target Shadow",
                    mtShadowReq.getMinInterval().toString()));
        }
        if (spReqs.hasPersistenceRisk()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Persistence Risk"));
        }
        //observing windows
        @SuppressWarnings("unchecked")
        List<ObservingWindowSpec> owList = (List<ObservingWindowSpec>) (List) obs.getObservingWindowsContainer()
                .getChildren(ObservingWindowSpec.class);
        // One row per observing window under the same label, with the window's toString as the
        // only argument; the unchecked cast treats every child as an ObservingWindowSpec.
        for (ObservingWindowSpec ow : owList) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    OBSERVING_WINDOW_SR, ow.toString()));
        }
    }

    private void processExternalParallelConstraintsTable() {
        // Scans every observation, but rows are written only for the visits being written, so
        // unchanged visits in a diff get none.
        for (JwstObservation obs : fProp.getObservations()) {
            JwstSpecialRequirements reqs = obs.getRequirements();
            if (reqs.hasParallelExcludePointing()) {
                ParallelExcludePointingRequirement parallelExcludeReq = reqs.getParallelExcludePointing();
                // The regions come with any roll-ups expanded.
                processExternalParallelConstraintsRecords(obs, parallelExcludeReq.getRegionsExpandingRollups(),
                        "EXCLUDE");
            }

            if (reqs.hasParallelIncludePointing()) {
                ParallelIncludePointingRequirement parallelIncludeReq = reqs.getParallelIncludePointing();
                processExternalParallelConstraintsRecords(obs, parallelIncludeReq.getRegionsExpandingRollups(),
                        "INCLUDE");
            }
        }

    }

    private void processExternalParallelConstraintsRecords(JwstObservation obs, Set<String> regions,
            String constraintType) {
        // Writes one row per region per written visit; for example, two regions and three written
        // visits give six rows.
        for (String region : regions) {
            for (JwstVisit visit : obs.getVisits()) {
                if (fVisitsToWrite.contains(visit)) {
                    fInsertRecords.add(new ExternalParallelConstraintsRecord(visit, getProgramID(),
                            region, constraintType));
                }
            }
        }
    }

    private void processApprovedPureParallelSpecificationTable() {
        // Only for a pure-parallel proposal that is approved.
        if (fProp.isPureParallel() && fProp.isApproved()) {
            fInsertRecords.add(new ApprovedPureParallelSpecificationRecord(getProgramID(),
                    fProp.getProposalInformation()));
        }
    }

    private void processPureParallelAttachmentTable() {
        if (fProp.isPureParallel()) {
            for (JwstVisit visit : fVisitsToWrite) {
                // One attachment row per pure-parallel slot of each written visit.
                for (PureParallelSlotServer.PureParallelSlot slot : visit.getPureParallelSlots()) {
                    fInsertRecords.add(new PureParallelVisitAttachmentRecord(visit, getProgramID(), slot));
                }
            }
        }
    }

    /**
     * Handles every orient range of the observation (the getOrientRanges call passes false). The
     * requirement row is written only if the observation is being written; each written visit gets
     * an absolute-orient row with the spacecraft range, plus any MSA selected angle.
     */
    private void processOrientRanges(JwstObservation obs) {
        final JwstSpecialRequirements reqs = obs.getRequirements();
        for (JwstPaRangeRequirement req : reqs.getOrientRanges(false)) {
            if (fObsToWrite.contains(obs)) {
                fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                        req.getRequirementNameForFormat(),
                        req.getMinApertureOrientAsStringNoUnits(),
                        req.getMaxApertureOrientAsStringNoUnits(),
                        req.getMinSpacecraftOrientAsStringNoUnits(),
                        req.getMaxSpacecraftOrientAsStringNoUnits(),
                        req.isMsaSelectedAngle() ? "MSA Selected Angle" : null));

            }
            for (JwstVisit visit : obs.getVisits()) {
                if (fVisitsToWrite.contains(visit)) {
                    fInsertRecords.add(
                            new AbsoluteOrientRecord(visit,
                                    getProgramID(),
                                    req.getMinSpacecraftOrientAsStringNoUnits(),
                                    req.getMaxSpacecraftOrientAsStringNoUnits()));
                    req.msaSelectedV3Pa()
                            .ifPresent(pa -> insertOrUpdateRecord(new NirSpecMsaSelectedAngleRecord(getProgramID(), visit, pa), true));
                }
            }
        }
    }

    /**
     * Process the observation "between" dates, each of which combines an "after" and a "before" date.
     */
    private void processBetweenRequirements(JwstObservation obs) {
        for (BetweenDates between : obs.getRequirements().getBetweens()) {
            // A between missing either date is skipped entirely, so it writes neither a
            // requirement row nor a window.
            if (between.getAfter() == null || between.getBefore() == null) {
                continue;
            }

            // Special requirement record for the "between" dates.
            if (fObsToWrite.contains(obs)) {
                fInsertRecords.add(
                        new SpecialRequirementsRecord(obs, getProgramID(), "Between Dates",
                                between.getAfterAsString(), between.getBeforeAsString()));
            }

            // A "between" maps to a single time window, written to the first visit in the observation.
            JwstVisit firstVisit = obs.getFirstVisit();
            // The window is written only if the first visit is among those being written, even
            // when the observation row was written above.
            if (fVisitsToWrite.contains(firstVisit)) {
                fInsertRecords.add(new AbsoluteTimeWindowsRecord(firstVisit, getProgramID(),
                        SqlExporter.dbReadyDateFormat(between.getAfter()), SqlExporter.dbReadyDateFormat(between.getBefore())));
            }
        }
    }

    /**
     * Create {@link SqlStatement}s for all of the {@link JwstLinkRequirement}s in the proposal.
     */
    private void processLinks() {
        @SuppressWarnings("unchecked")
        List<JwstLinkRequirement> links = (List<JwstLinkRequirement>) (List<?>) fProp.getLinkContainer()
                .getChildren(JwstLinkRequirement.class);
        for (JwstLinkRequirement jlr : links) {
            fInsertRecords.add(new LinkRequirementsRecord(jlr));
        }
    }

    /**
     * Creates a link record for each {@link JwstLink} to be written, and one visit linkspec record holding the
     * linked visits of all of them.
     */
    private void processLinkAndVisitLinkspecTable() {
        // A single record collects every written link's visits, and it is added even when no links
        // are written.
        final VisitLinkspecRecord visitLinkspecRecord = new VisitLinkspecRecord(getProgramID());
        for (JwstLink link : fLinksToWrite) {
            final String linkId = processLinkRecord(link);
            processVisitLinkSpecRecordsForLink(visitLinkspecRecord, linkId, link);
        }
        fInsertRecords.add(visitLinkspecRecord);
    }

    /**
     * Processes the data in the provided {@link JwstLink} and adds the matching link record.
     * <p>
     * Returns the id of the link, for use in the visit linkspec record.
     *
     * @param link A JwstLink with data to be written to the database.
     */
    private String processLinkRecord(JwstLink link) {
        LinkRecord linkRecord = getLinkRecord(link);
        fInsertRecords.add(linkRecord);
        return linkRecord.getLinkId();
    }

    /**
     * Numbers the linked visits 1, 2, 3 in list order when the link has an order, otherwise passes
     * null. For example, ordered visits A, B, C get 1, 2, 3.
     */
    private void processVisitLinkSpecRecordsForLink(VisitLinkspecRecord visitLinkspecRecord, String linkId, JwstLink link) {

        boolean orderSpecified = link.isOrderSpecified();
        int order = 1;
        for (JwstVisit visit : link.getLinkedVisits()) {
            if (orderSpecified) {
                visitLinkspecRecord.addVisit(linkId, visit, order);
                order++;
            } else {
                visitLinkspecRecord.addVisit(linkId, visit, null);
            }
        }
    }

    private LinkRecord getLinkRecord(JwstLink link) {
        //The given record depends upon the class of the link
        return switch (link) {
            case AfterLink l -> new TimingLinkRecord(getProgramID(), l);
            case GroupOrSeqLink l -> new GroupWithinLinkRecord(getProgramID(), l);
            case OrientFromLink l -> new OrientFromLinkRecord(getProgramID(), l);
            case SameOrientLink l -> new SameOrientLinkRecord(getProgramID(), l);
            case null, default -> throw new IllegalStateException("unanticipated link class.");
        };
    }

    /**
     * Copies the status-derived visit and link deletions and, for a diff against an existing
     * proposal, adds the diff's removed targets, observations, links and visits. Targets and
     * observations get rows at once; visit and link rows follow for any update mode.
     */
    private void processDeletedEntities() {
        final Map<Integer, Set<Integer>> deletedVisits = new TreeMap<>(fDeletedVisits);
        final Set<String> deletedLinks = new HashSet<>(fMissingLinks);

        final int pid = getProgramID();

        // Reprocessing cannot be diffing, so this branch is the diff-against-existing case only.
        if (isDiffing() && !isDiffNew() && !isReprocessMode()) {
            //Targets
            for (NumberedTarget target : fTargetDiffs.getRemoved()) {
                fInsertRecords.add(new DeletedEntitiesRecord(pid, target));
            }

            //Observations
            for (JwstObservation obs : fObsDiffs.getRemoved()) {
                fInsertRecords.add(new DeletedEntitiesRecord(pid, obs));
            }

            //Links
            fLinkDiffs.getRemoved().forEach(link -> deletedLinks.add(LinkIdEncoder.getLinkId(link)));

            //Visits
            fVisitDiffs.getRemoved().stream()
                    .collect(Collectors.groupingBy(
                            visit -> visit.getObservation().getNumber(),
                            Collectors.mapping(JwstVisit::getNumber, Collectors.toSet())))
                    .forEach((key, value) -> deletedVisits.merge(key, value, Sets::union));
        }

        // Reprocessing reaches this with only the status-derived visits and missing links, since
        // the diff branch is skipped.
        if (isUpdateMode()) {
            //Visits
            deletedVisits.forEach((obsNum, visitNums) ->
                    visitNums.forEach(visNum ->
                            fInsertRecords.add(new DeletedEntitiesRecord(pid, obsNum, visNum))));

            //Links
            deletedLinks.forEach(linkId -> fInsertRecords.add(new DeletedEntitiesRecord(pid, linkId)));
        }
    }

    /**
     * A full export inserts the program record. Update mode with a changed proposal updates it,
     * and also updates the tracking record unless reprocessing. An unchanged proposal in update
     * mode writes neither.
     */
    private void processProposalTable() {
        final ProgramRecord proposalRecord = new ProgramRecord(fProp, getProgramID());
        ProgramTrackRecord trackingRecord = new ProgramTrackRecord(getProgramID());
        if (!isUpdateMode()) {
            fInsertRecords.add(proposalRecord);
        } else if (fProposalChanged) {
            fUpdateRecords.add(new UpdateableDatabaseRecord.UpdateDecorator(proposalRecord));
            if (!isReprocessMode()) {
                fUpdateRecords.add(new UpdateableDatabaseRecord.UpdateDecorator(trackingRecord));
            }
        }
    }

    private void processNumberOfActivationsTable() {
        int programId = getProgramID();
        // The id is read once and reused for each activation type.
        fToOActivationsToWrite.forEach(t -> createTargetOfOpportunityActivationsRecord(programId, t.type(), t.number()));
    }

    private void createTargetOfOpportunityActivationsRecord(int programId, TargetOfOpportunityActivations.ACTIVATION_TYPE type, int number) {
        // The type is stored by its enum name, the same name deleteOldRecords compares against for
        // the urgency column.
        final TargetOfOpportunityActivationsRecord activationsRecord = new TargetOfOpportunityActivationsRecord(programId, type.name(), number);
        if (!isUpdateMode()) {
            fInsertRecords.add(activationsRecord);
        } else if (fProposalChanged) {
            // Wrapped as update-or-insert but kept in the update list, so these come out before
            // the plain inserts.
            fUpdateRecords.add(new UpdateableDatabaseRecord.UpdateOrInsertDecorator(activationsRecord));
        }
    }

    private void processObservationTable() {
        // One observation row per observation to write, in collection order.
        for (JwstObservation observation : fObsToWrite) {
            final ObservationRecord obsRecord = new ObservationRecord(observation, getProgramID());
            fInsertRecords.add(obsRecord);
        }
    }

    private void processNirSpecSourcesTable() {
        // Cache the synthetic sources of all observations
        fProp.getObservations().forEach(this::createDmsSyntheticSources);

        // Writes a sources record only when an observation has observed or synthetic sources.
        fObsToWrite.forEach(obs -> {
            List<Source> sources = getNirSpecSources(obs);
            if (!sources.isEmpty()) {
                NirSpecSourceRecord sourcesRecord = new NirSpecSourceRecord(getProgramID(), obs);
                fInsertRecords.add(sourcesRecord);
                sources.forEach(sourcesRecord::addSource);
            }
        });
    }

    private List<Source> getNirSpecSources(JwstObservation obs) {
        // Observed sources come first, then the synthetic ones are appended to the same list.
        List<Source> sources = getObservedSources(obs);
        sources.addAll(getSyntheticSources(obs));
        return sources;
    }

    /**
     * Collects the targets of every planned MSA exposure in the observation's MOS exposure specs.
     * A fixed-slit source is added too when the plan has a catalog and the fixed-slit metadata
     * feature is on. The result is deduplicated and sorted by the sources' natural order.
     */
    private List<Source> getObservedSources(JwstObservation obs) {

        // Null when the observation has no plan, which disables the fixed-slit lookup.
        SourceCatalog catalog = Optional.ofNullable(obs.getMptPlan()).map(Plan::getCatalog).orElse(null);
        return obs.getVisits().stream()
                .flatMap(v -> v.getExposures().stream())
                .filter(exposureSpec -> exposureSpec instanceof NirSpecMosExposureSpec)
                .map(NirSpecMosExposureSpec.class::cast)
                .flatMap(nriMosExposureSpec -> nriMosExposureSpec.getMsaExposures().stream())
                .flatMap(exposure ->
                                 Stream.concat(exposure.getTargetSet().stream(),
                                        exposure.getFixedSlitSource().filter(source -> catalog != null && Feature.NIRSPEC__FIXED_SLIT_METADATA.isEnabled())
                                                .map(source -> catalog.getSource(source.sourceId())).stream()))
                .distinct()
                .sorted()
                .collect(Collectors.toList());
    }

    private List<Source> getSyntheticSources(JwstObservation obs) {
        // Each MOS exposure spec reached here was cached when processNirSpecSourcesTable started,
        // so the map lookup finds a list, possibly empty.
        return obs.getVisits().stream()
                .flatMap(v -> v.getExposures().stream())
                .filter(exposureSpec -> exposureSpec instanceof NirSpecMosExposureSpec)
                .flatMap(exposure -> fDmsSyntheticSources.get(exposure).stream())
                .collect(Collectors.toList());
    }

    private void createDmsSyntheticSources(JwstObservation obs) {
        obs.getVisits().stream()
                .flatMap(v -> v.getExposures().stream())
                .filter(exposureSpec -> exposureSpec instanceof NirSpecMosExposureSpec)
                .map(NirSpecMosExposureSpec.class::cast)
                .forEach(this::createDmsSyntheticSources);
    }

    /**
     * Creates and caches the synthetic sources of a NirSpec exposure: one for each configured slitlet
     * that has no target assigned to it.
     */
    private void createDmsSyntheticSources(NirSpecMosExposureSpec exposureSpec) {

        JwstObservation obs = exposureSpec.getObservation();
        MsaConfigurationProvider msaExposureSpec = exposureSpec.getMsaConfiguration();

        List<Source> sources = Lists.newArrayList();
        if (!MsaSearchEngine.useSingletonSlitlets(msaExposureSpec, obs.getTarget() instanceof MsaCatalogTarget)
                && !exposureSpec.getMsaExposures().isEmpty() && !msaExposureSpec.getMasterBackground() && msaExposureSpec.requiresMetaData()) {

            PlannedExposure mptExposureSpec = exposureSpec.getMsaExposures().getFirst();
            MsaSearchEngine pathfinder = MsaSearchEngine.forModel(MsaInstrumentModel.getInstance());
            List<Source> targetList = new ArrayList<>(exposureSpec.getTargetSet(mptExposureSpec));
            PointingAndOrient pano = mptExposureSpec.getPointingAndOrient();

            // Maps each shutter to the real targets that fall in it at that pointing and orient.
            Map<InstrumentModel.ShutterIndex, Set<Source>> shutterMap = pathfinder.makeLocationSourceMap(targetList, pano);

            sources = syntheticSources(obs, shutterMap, msaExposureSpec, pano);
        }
        fDmsSyntheticSources.put(exposureSpec, sources);
    }

    /**
     * Makes a synthetic source at the reference shutter of each configured slitlet that has no source assigned,
     * and adds it to the shutter map.
     */
    private List<Source> syntheticSources(JwstObservation obs, Map<InstrumentModel.ShutterIndex, Set<Source>> shutterMap, MsaConfigurationProvider msaExposureSpec, PointingAndOrient pano) {

        // For each configured slitlet with no shutter in the map, puts a thin source at the sky
        // position of the slitlet's reference shutter, with the observation's next negative id.
        // For example, two empty slitlets in the first exposure get -1 and -2, and the next
        // exposure continues at -3.
        assert !(MsaSearchEngine.useSingletonSlitlets(msaExposureSpec, obs.getTarget() instanceof MsaCatalogTarget)) : "Synthetic sources should not be generated in singleton-slitlet cases";

        List<Source> sources = Lists.newArrayList();
        MsaInstrumentModel msaInstrumentModel = MsaInstrumentModel.getInstance();
        MSA msa = MSA.getInstance();
        MsaSearchEngine pathfinder = MsaSearchEngine.forModel(msaInstrumentModel);

        pathfinder.calculateConfigSlitlets(msaExposureSpec, false).stream()
                .filter(slitletWorld -> slitletWorld.stream().noneMatch(shutterMap::containsKey))
                .forEach(s -> {
                    InstrumentModel.ShutterIndex refShutter = getReferenceShutter(msaExposureSpec, s);
                    Coords skyCoord = msa.msaToSky(msa.getShutterCenterInMsaFrame(refShutter), pano).getCoords();
                    ThinSource ts = new ThinSource(getSyntheticSourceId(obs), skyCoord);
                    shutterMap.put(refShutter, Sets.newHashSet(ts));
                    sources.add(ts);
                });
        return sources;
    }

    /**
     * Uses the configuration's reference shutter when it belongs to the slitlet; otherwise sorts
     * by spatial index and takes the element after skipping size/2. With spatial indices 10, 11,
     * 12 this gives 11; with four shutters it gives the third.
     */
    private InstrumentModel.ShutterIndex getReferenceShutter(MsaConfigurationProvider msaExposureSpec, Collection<InstrumentModel.ShutterIndex> s) {
        InstrumentModel.ShutterIndex refShutter = msaExposureSpec.getReferenceShutter();
        if (refShutter == null || !s.contains(refShutter)) {
            // pick the middle shutter along the spatial direction
            refShutter = s.stream().sorted(Comparator.comparing(InstrumentModel.ShutterIndex::spatial)).skip(s.size() / 2).findFirst().get();
        }
        return refShutter;
    }

    private void processPsfReferenceObservationTable() {
        // Scans every observation, not only those being written, so reference rows are rebuilt on
        // every run.
        for (JwstObservation obs : fProp.getObservations()) {
            if (obs.getTemplate() instanceof PsfReferenceTemplate) {
                final PsfReferenceTemplate target = (PsfReferenceTemplate) obs.getTemplate();
                target.getPsfReferenceObservations().forEach(ref -> {
                    PsfReferenceObservation psfReferenceObservation = new PsfReferenceObservation(obs, ref, getProgramID());
                    fInsertRecords.add(psfReferenceObservation);
                });

            }
        }
    }


    private void processMovingTargetProcedure() {
        // One row per written visit of each observation whose target is a solar-system target.
        for (JwstObservation obs : fProp.getObservations()) {
            if (obs.getTarget() instanceof JwstSolarSystemTarget) {
                for (JwstVisit visit : obs.getVisits()) {
                    if (!fVisitsToWrite.contains(visit)) {
                        continue;
                    }
                    MovingTargetProcedureRecord movingTargetProcedureRecord = new MovingTargetProcedureRecord(obs, visit, getProgramID());
                    fInsertRecords.add(movingTargetProcedureRecord);
                }
            }
        }
    }

    private void processTargetTables() {
        // A date formatter chosen by the best match for the sample ISO timestamp, set to UTC, and
        // passed to each fixed-target record.
        DateTimeFormatter f = JwstDateUtil.getBestFormatter("2000-01-23T01:23:45Z").withZone(DateTimeZone.UTC);
        for (NumberedTarget t : fTargsToWrite) {
            // Cases are tested top to bottom and the first matching type decides the records:
            // groups write one member row per fixed target and no descriptions. Fixed and
            // solar-system targets add their detail row and descriptions; shadows and generic
            // targets add only their detail row. An unknown type throws and stops the export.
            switch (t) {
                case JwstTargetGroup grp -> {
                    TargetRecord tarGroupRecord = new TargetRecord(grp, getProgramID());
                    fInsertRecords.add(tarGroupRecord);

                    for (JwstFixedTarget tar : grp.getTargets()) {
                        GroupTargetsRecord groupTargetsRecord = new GroupTargetsRecord(grp, getProgramID(), tar);
                        fInsertRecords.add(groupTargetsRecord);
                    }
                }
                case JwstFixedTarget fixedTarget -> {
                    TargetRecord tarRecord = new TargetRecord(fixedTarget, getProgramID());
                    fInsertRecords.add(tarRecord);

                    FixedTargetRecord fixedTargetRecord = new FixedTargetRecord(fixedTarget, getProgramID(), f);
                    fInsertRecords.add(fixedTargetRecord);

                    insertTargetDescriptionRecords(t);
                }
                case JwstSolarSystemTarget solarSystemTarget -> {
                    TargetRecord tarRecord = new TargetRecord(solarSystemTarget, getProgramID());
                    fInsertRecords.add(tarRecord);

                    SolarSystemTargetRecord solarSystemTargetRecord = new SolarSystemTargetRecord(solarSystemTarget, getProgramID());
                    fInsertRecords.add(solarSystemTargetRecord);

                    insertTargetDescriptionRecords(solarSystemTarget);
                }
                case JwstSolarSystemTarget.JwstMovingTargetShadow shadow -> {
                    TargetRecord tarShadowRecord = new TargetRecord(shadow, getProgramID());
                    fInsertRecords.add(tarShadowRecord);

                    SolarSystemTargetRecord solarSystemTargetRecord = new SolarSystemTargetRecord(shadow, getProgramID());
                    fInsertRecords.add(solarSystemTargetRecord);
                }
                case JwstGenericTarget genericTarget -> {
                    // Handle GENERIC_TARGET type
                    TargetRecord tarGenericRecord = new TargetRecord(genericTarget, getProgramID());
                    fInsertRecords.add(tarGenericRecord);

                    GenericTargetRecord genericTargetRecord = new GenericTargetRecord(genericTarget, getProgramID());
                    fInsertRecords.add(genericTargetRecord);
                }
                default -> throw new IllegalArgumentException("Unknown target type: " + t);
            }
        }
    }

    private void insertTargetDescriptionRecords(NumberedTarget t) {
        // Descriptions are written only when the target has a category; each description string
        // becomes its own row under that category.
        String category = t.getCategory();
        if (category != null) {
            for (String description : (List<String>) (List) t.getDescription()) {
                TargetDescriptionRecord targetDescRecord = new TargetDescriptionRecord(t, getProgramID(), category, description);
                fInsertRecords.add(targetDescRecord);
            }
        }
    }


    /**
     * Adds the visit records and their related records for all visits to write.
     */
    private void processVisitTables() {

        // For each written visit: visit and overhead rows, background noise when present,
        // special-commanding approval, visit tracking, a confirmation chart for standard
        // solar-system targets, instrument rows, and the MOS planned aperture angle.
        for (JwstVisit visit : fVisitsToWrite) {

            VisitRecord visitRecord = new VisitRecord(visit, getProgramID());
            fInsertRecords.add(visitRecord);

            fInsertRecords.add(new VisitOverheadsRecord(visit, getProgramID()));

            List<?> backgroundNoiseData = visit.getBackgroundNoiseData();
            // The noise record needs both non-empty data and a background_noise value on the visit
            // record just built, so it follows whatever VisitRecord put there.
            if ((backgroundNoiseData != null) && !backgroundNoiseData.isEmpty() && (visitRecord.get("background_noise") != null)) {
                final BackgroundNoiseRecord record = new BackgroundNoiseRecord(visit, getProgramID());
                backgroundNoiseData.forEach(noiseData -> record.addBackgroundData((PCGBackgroundNoiseData) noiseData));

                fInsertRecords.add(record);
            }

            // The approval row follows the visit record's own special_commanding value.
            if (visitRecord.get("special_commanding") != null) {
                fInsertRecords.add(new SpecialCommandingApprovalRecord(visit, getProgramID()));
            }

            // Update-or-insert in update mode, which is why deleteOldVisitTrackRecords keeps the
            // rows of current visits.
            insertOrUpdateRecord(new VisitTrackRecord(visit, getProgramID(), isReprocessMode()), false);

            // Schedule a confirmation chart for "Standard Target" solar system targets while not reprocessing
            if (!isReprocessMode() && visit.getTarget() instanceof JwstSolarSystemTarget target && "Standard Target".equals(target.getLevel1Type())) {
                fInsertRecords.add(new ConfirmationChartTrackRecord(visit, getProgramID()));
            }
            processInstrumentsRecords(visit);

            // Add record for the planned MSA PI angle
            Optional.ofNullable(visit.getTemplate())
                    .filter(NirSpecMosTemplate.class::isInstance)
                    .map(NirSpecMosTemplate.class::cast)
                    .flatMap(t -> t.getAperturePA().getAperturePA())
                    .ifPresent(pa -> fInsertRecords.add(new NirSpecMsaPiPlannedAngleRecord(getProgramID(), visit, pa)));
        }
    }


    /**
     * Adds the record for insertion, or for update-or-insert when in update mode or when forceInsert is set.
     */
    private void insertOrUpdateRecord(UpdateableDatabaseRecord<?> record, boolean forceInsert) {
        // The record goes to fUpdateOrInsertRecords otherwise, and that list is output after all
        // plain inserts.
        if (!isUpdateMode() && !forceInsert) {
            ((List) fInsertRecords).add(record);
        } else {
            fUpdateOrInsertRecords.add(new UpdateableDatabaseRecord.UpdateOrInsertDecorator(record));
        }
    }


    /**
     * The first instrument of the sequence is the prime. Each later one gives a row whose index is
     * its position, so [A, B, C] gives (1, A, B) and (2, A, C). With a single instrument, a
     * coordinated parallel writes one row per parallel instrument numbered from 1; otherwise one
     * row at index 1.
     */
    private void processInstrumentsRecords(JwstVisit visit) {

        JwstObservation observation = visit.getObservation();
        // A visit with no observation gets no instrument rows.
        if (observation == null) {
            return;
        }

        final ListIterator<? extends JwstInstrument> instruments = observation.getTemplate().getInstrumentSequence().listIterator();
        assert (instruments.hasNext());// there should be at least one:
        String first = instruments.next().toString();
        boolean insertNullParallel = false;
        while (instruments.hasNext()) {
            String parallel = instruments.next().toString();
            // After next() returns the element at position i, previousIndex() is i, so B above
            // gets index 1.
            int current = instruments.previousIndex();
            InstrumentsRecord rec = new InstrumentsRecord(visit, getProgramID(), current, first, parallel, null);
            fInsertRecords.add(rec);
            insertNullParallel = true;
        }

        // Without an instrument sequence, record the coordinated parallel instruments, if any
        if (!insertNullParallel) {
            if (observation.isCoordinatedParallel() && (observation.getParallelTemplateChooser() != null)) {
                List<?> parallelInstruments = observation.getParallelTemplateChooser().getParallelInstruments();
                for (int i = 0; i < parallelInstruments.size(); i++) {
                    InstrumentsRecord rec = new InstrumentsRecord(visit, getProgramID(), i + 1, first, null, ((JwstInstrument) parallelInstruments.get(i)).getName());
                    fInsertRecords.add(rec);
                }
            } else {
                // just a single instrument:
                InstrumentsRecord rec = new InstrumentsRecord(visit, getProgramID(), 1, first);
                fInsertRecords.add(rec);
            }
        }
    }

    private void processVisitTargetsTable() {
        for (JwstVisit visit : fVisitsToWrite) {
            // A LinkedHashSet keeps the visit's target order and drops duplicates, so an
            // acquisition target that is also a science target is written once.
            final Set<NumberedTarget> targets = new LinkedHashSet<>(visit.getTargets());
            if (visit.getTemplate() instanceof TargetAcqTemplate) {
                final TargetAcqTemplate template = ((TargetAcqTemplate) visit.getTemplate());
                Optional.ofNullable(template.getActualAcqTarget()).ifPresent(targets::add);
            }

            for (NumberedTarget target : targets) {
                // Only checked with assertions enabled; a target group here would be written as
                // one target number.
                assert (!(target instanceof TargetGroup));
                final VisitTargetsRecord record = new VisitTargetsRecord(visit, getProgramID(), target.getNumber());
                fInsertRecords.add(record);
            }
        }
    }

    /**
     * Writes a base-exposure row when the visit has a base pointing, then one row per non-parallel
     * pointing. The pointing sequence number rises when a pointing is not atomic with the previous
     * one, or comes from its pure-parallel slot. The exposure number starts at the aperture's
     * start and resets when the tile, exposure order or target order changes.
     */
    private void processExposuresTable() {
        for (JwstVisit visit : fVisitsToWrite) {

            //--- Base Exposures
            JwstPointing basePointing = visit.getBasePointing();

            if (basePointing != null) {
                final BaseExposuresRecord baseRecord = new BaseExposuresRecord(visit, getProgramID(), basePointing);
                fInsertRecords.add(baseRecord);
            }

            // Not all visits have pointings; skip those that don't.
            List<JwstPointing> pointings = visit.getAllPointingsWithoutParallels();

            // Visits without such pointings get at most the base row.
            if (pointings.isEmpty()) {
                continue;
            }

            //--- Non-Base Exposures
            int pointingSequenceNumber = 0;
            int exposureNumber = 0;
            int tileNumber;
            int exposureOrderNumber;
            int targetOrderNo;
            boolean isPPSlot;

            PureParallelSlotServer.PureParallelSlot slot;

            // Set the first/previous pointing
            JwstPointing previousPointing = pointings.get(0);

            // Set variables from the first pointing
            if (previousPointing != null) {
                slot = previousPointing.getPureParallelSlot();
                // Whether pure-parallel slots are used is decided from the first pointing and
                // applied to every pointing of the visit.
                isPPSlot = slot != null;

                tileNumber = previousPointing.getTileNumber();

                if (isPPSlot) {
                    exposureOrderNumber = slot.exposure_spec_order_number;
                } else {
                    exposureOrderNumber = previousPointing.getExposureOrderNumber();
                }

                targetOrderNo = previousPointing.getTargetOrderNumber();
                pointingSequenceNumber = 1;
                // 0 for the MIRI coronagraph TA lock apertures, otherwise 1.
                exposureNumber = apertureStartingExposureNumber(previousPointing);

                // Numbers parallel pointings separately and resets with the main exposure number.
                int parallelExposureNumber = 1;

                // Execute "generate non-base exposures" for all pointings
                for (JwstPointing pointing : pointings) {
                    // Retrieve paralleling-specific variables for the pointing
                    final PureParallelSlotServer.PureParallelSlot ppSlotObject = pointing.getPureParallelSlot();
                    final int tileNumberTmp = pointing.getTileNumber();

                    final int exposureOrderNumberTmp;
                    if (isPPSlot) {
                        exposureOrderNumberTmp = ppSlotObject.exposure_spec_order_number;
                    } else {
                        exposureOrderNumberTmp = pointing.getExposureOrderNumber();
                    }
                    final int targetOrderNumberTmp = pointing.getTargetOrderNumber();

                    // If the pure-parallel slot is found, retrieve the pointing sequence number
                    if (isPPSlot) {
                        // Pure-parallel slots carry their own sequence number, which is used as
                        // given.
                        pointingSequenceNumber = pointing.getPureParallelSlot().pointing_sequence_number;
                    } else {
                        // *** Pointing Sequence Number ***
                        // Increment the Pointing Sequence Number if the pointing isn't atomic with the previous pointing.
                        if (!pointing.isAtomicWith(previousPointing)) {
                            // On the first pass the pointing is compared with itself.
                            pointingSequenceNumber += 1;
                        }
                    }

                    // *** Exposure Number ***
                    // If any attributes of the current pointing being written differ from those of the previous, then
                    // reset the exposure number to the aperture's starting number
                    if ((tileNumberTmp != tileNumber) || (exposureOrderNumberTmp != exposureOrderNumber) || (targetOrderNumberTmp != targetOrderNo)) {
                        // For example, two pointings on tile 1 then one on tile 2 (same orders)
                        // get exposure numbers 1, 2, then 1 again.
                        exposureNumber = apertureStartingExposureNumber(pointing);
                        parallelExposureNumber = 1;
                        tileNumber = tileNumberTmp;
                        exposureOrderNumber = exposureOrderNumberTmp;
                        targetOrderNo = targetOrderNumberTmp;
                    }

                    // Generate a non-base-exposures record
                    final NonBaseExposuresRecord nonBaseExposuresRecord =
                            new NonBaseExposuresRecord(visit, getProgramID(), pointing, pointingSequenceNumber, exposureNumber);
                    fInsertRecords.add(nonBaseExposuresRecord);

                    previousPointing = pointing;

                    if (visit.getObservation().isCoordinatedParallel()) {
                        // Add duplicate records for the parallels, but with an Exposure number based on the parallel exposure number, not the regular exposure number
                        final List<JwstPointing> parallelPointings = new ArrayList<>(pointing.getParallelPointings());
                        for (JwstPointing parallel : parallelPointings) {
                            // The post-increment numbers a pointing's parallels 1, 2, ... and
                            // carries on across pointings until a reset.
                            final NonBaseExposuresRecord parallelRecord = new NonBaseExposuresRecord(visit, getProgramID(), parallel, pointingSequenceNumber, parallelExposureNumber++);
                            fInsertRecords.add(parallelRecord);
                        }
                    }

                    // Increment the exposure number
                    exposureNumber += 1;
                }
            }
        }
    }

    /**
     * Only the two MIRI coronagraph TA lock apertures start numbering at 0.
     */
    private int apertureStartingExposureNumber(JwstPointing pointing) {
        if (pointing.getAperture().equals(MiriCoronTemplate.TABLOCK) || pointing.getAperture().equals(MiriCoronTemplate.TABLOCK2)) {
            return 0;
        }
        return 1;
    }

    
    /**
     * A coordinated parallel handles every template of its parallel set; otherwise the visit's own
     * template. Each template goes to its instrument's handler, matched by comparing against each
     * instrument's singleton with ==; a template of any other instrument writes nothing.
     */
    private void processTemplates() {
        for (JwstVisit visit : fVisitsToWrite) {
            List<JwstTemplate> templates = new ArrayList<>();
            JwstObservation observation = visit.getObservation();
            
            if (observation.isCoordinatedParallel()) {
                templates.addAll(observation.getParallelTemplateSet());
            } else if (visit.getTemplate() != null) {
                templates.add(visit.getTemplate());
            }
            
            for (JwstTemplate template : templates) {
                if (template.getInstrument() == MiriInstrument.getInstance()) {
                    processMiriTemplates(visit, (MiriTemplate) template);
                } else if (template.getInstrument() == NirCamInstrument.getInstance()) {
                    processNirCamTemplates(visit, (NirCamTemplate) template);
                } else if (template.getInstrument() == NirSpecInstrument.getInstance()) {
                    processNirSpecTemplates(visit, (NirSpecTemplate) template);
                } else if (template.getInstrument() == NirissInstrument.getInstance()) {
                    processNirissTemplates(visit, (NirissTemplate) template);
                } else if (template.getInstrument() == FgsInstrument.getInstance()) {
                    processFgsTemplates(visit, (FgsTemplate) template);
                } else if (template.getInstrument() == WfscInstrument.getInstance()) {
                    // The WFSC and spacecraft handlers read the template from the visit rather
                    // than using the one in this loop.
                    processWfscTemplates(visit);
                } else if (template.getInstrument() == ScInstrument.getInstance()) {
                    processScTemplates(visit);
                }
            }
        }
    }
    
    /**
     * Counter and candidate ids are set before any group: mosaics, background groups, internal
     * backgrounds, PSF groups and direct-image associations in that order. Each gets an apt id and
     * an existing or new candidate id. All multi-observation groups share one pair of records, and
     * the singletons follow in a second pair.
     */
    private void processAssociationCandidates() {
        fExistingCandidates.addAll(fAssociationCandidatesIO.getAssociationCandidates());
        
        // For example, existing ids c1003 and c1010 set the counter to 1011; with none it is 1000.
        fAssociationIDCounter = getInitialCandidateId();
        
        AssociationCandidatesRecord acr = new AssociationCandidatesRecord(getProgramID());
        ObservationAssociationCandidatesRecord oac = new ObservationAssociationCandidatesRecord(getProgramID());
        
        for (JwstMosaicGroup mosaic : fProp.getMosaicGroups()) {
            int groupNumber = mosaic.getNumber();
            // A non-positive group number gives an empty apt id, which never matches an existing
            // candidate, so a new id is drawn.
            String aptID = generateAptId(AssociationType.MOSAIC, groupNumber);
            String candidateID = determineCandidateID(aptID);
            
            processCandidates(acr, oac, mosaic.getObservations(), aptID, candidateID, AssociationType.MOSAIC);
        }
        
        for (Entry<Collection<JwstObservation>, Map<GroupWithinLinkRequirement, NumberedTarget>> background : fProp.getBackgroundGroupLinks().entrySet()) {
            for (Entry<GroupWithinLinkRequirement, NumberedTarget> link : background.getValue().entrySet()) {
                
                // The key's number becomes the second number of the apt id and the target's number
                // the first.
                int obsNumber = link.getKey().getNumber();
                int targetNumber = link.getValue().getNumber();
                Collection<JwstObservation> observations = background.getKey();
                
                String aptID = generateAptId(AssociationType.BACKGROUND, targetNumber, obsNumber);
                
                // Only groups that qualify get a candidate, so an illegal group draws no id from
                // the counter.
                if (isLegalBackgroundGroup(observations)) {
                    String candidateID = determineCandidateID(aptID);
                    
                    processCandidates(acr, oac, observations, aptID, candidateID, AssociationType.BACKGROUND);
                }
            }
        }
        
        for (Collection<JwstObservation> internalBackground : fProp.getInternalBackgroundGroups()) {
            // Uses the number of the group's first observation in iteration order; an empty group
            // gives 0 and so an empty apt id.
            int obsNumber = internalBackground.stream().findFirst().map(JwstObservation::getNumber).orElse(0);
            String aptID = generateAptId(AssociationType.INTERNAL_BACKGROUND, obsNumber);
            
            if (isLegalBackgroundGroup(internalBackground)) {
                String candidateID = determineCandidateID(aptID);
                
                // The apt id uses the internal-background type, but the candidate is recorded with
                // the BACKGROUND type.
                processCandidates(acr, oac, internalBackground, aptID, candidateID, AssociationType.BACKGROUND);
            }
        }
        
        for (Collection<JwstObservation> psfGroup : fProp.getPsfReferenceGroups()) {
            // Uses the first observation whose template is a PSF reference or a self-reference
            // survey; if none is, 0 gives an empty apt id.
            int obsNumber = psfGroup.stream()
                    .filter((obs) -> {
                        return (obs.getTemplate() instanceof PsfReferenceTemplate &&
                               (((PsfReferenceTemplate) obs.getTemplate()).isPsfReference() ||
                                (((PsfReferenceTemplate) obs.getTemplate()).isSelfReferenceSurvey())));
                    })
                    .findFirst()
                    .map(JwstObservation::getNumber)
                    .orElse(0);
            String aptID = generateAptId(AssociationType.CORONAGRAPHY, obsNumber);
            String candidateID = determineCandidateID(aptID);
            
            processCandidates(acr, oac, psfGroup, aptID, candidateID, AssociationType.CORONAGRAPHY);
        }
        
        for (ObservationAssociations association : fProp.getAssociations()) {
            Set<JwstObservation> observations = association.getAssociations();
            // Uses the first observation whose template contains a direct-image exposure; none
            // gives 0.
            int obsNumber = observations.stream()
                            .filter((o) ->
                            {
                                JwstTemplate template = o.getTemplate();
                                
                                return (template.containsDirectImageExposure());
                            })
                            .map(JwstObservation::getNumber).findFirst().orElse(0);
            String aptID = generateAptId(AssociationType.DIRECT_IMAGE, obsNumber);
            String candidateID = determineCandidateID(aptID);
            
            processCandidates(acr, oac, observations, aptID, candidateID, AssociationType.DIRECT_IMAGE);
        }
        
        // The observation-candidate record is added before the association record, both holding
        // every multi-observation group.
        fInsertRecords.add(oac);
        fInsertRecords.add(acr);
        
        // Every observation with a template also gets its own singleton candidate.
        processIndividualObservationsAsAssociationCandidates(fProp.getObservations());
    }
    
    private static String formatSingletonCandidateId(Integer observationNumber) {
        // 'o' then the number padded to three digits, so 7 gives "o007"; 1234 gives "o1234"
        // because padding sets only a minimum width.
        return ("%s%03d").formatted('o', observationNumber);
    }
    
    /**
     * Adds a singleton association candidate for each of the given observations that has a template.
     */
    private void processIndividualObservationsAsAssociationCandidates(Collection<? extends JwstObservation> obsFromProposal) {
        // Only observations with a template, in number order. These ids come from the observation
        // number and never use the candidate counter.
        final List<Integer> obsNumbers = obsFromProposal.stream()
                .filter(obs -> obs.getTemplate() != null)
                .sorted(JwstObservation.COMPARE_BY_NUMBER)
                .map(JwstObservation::getNumber).toList();
        
        if (obsNumbers.isEmpty()) {
            // Leave now.  Nothing to do.
            return;
        }
        ObservationAssociationCandidatesRecord oacSingletons = new ObservationAssociationCandidatesRecord(getProgramID());
        AssociationCandidatesRecord acrSingletons = new AssociationCandidatesRecord(getProgramID());
        
        String singletonAptId;
        for (Integer obsNumber : obsNumbers) {
            singletonAptId = formatSingletonCandidateId(obsNumber);
            
            oacSingletons.addObservation(obsNumber, singletonAptId);
            acrSingletons.addSingleObservationAssocId(singletonAptId);
        }
        
        fInsertRecords.add(oacSingletons);
        fInsertRecords.add(acrSingletons);
    }
    
    /**
     * An empty group writes nothing. Otherwise each observation number, in ascending order, is
     * paired with the candidate id, and one association entry links the apt id, candidate id and
     * type.
     */
    private void processCandidates(AssociationCandidatesRecord associationCandidate,
            ObservationAssociationCandidatesRecord observationAssociationCandidate, Collection<? extends JwstObservation> observations,
            String aptID, String candidateID, AssociationType type) {
        // Sanity check.
        if (observations.isEmpty()) { return; }

        // Observation number association ID pairs.
        observations.stream()
                .sorted(JwstObservation.COMPARE_BY_NUMBER)
                .map(JwstObservation::getNumber)
                .forEach((n) ->
                {
                    observationAssociationCandidate.addObservation(n, candidateID);
                });

        associationCandidate.addMultiObsAssociation(aptID, candidateID, type);
    }
    
    private static String formatCandidateID(int inID) {
        // 'c' then the number padded to four digits: 1000 gives "c1000", 12 gives "c0012".
        return ("%s%04d").formatted('c', inID);
    }
    
    private void loadAssociationCandidates() {
        // Unapproved proposals load nothing, so fExistingCandidates stays empty and new ids start
        // from 1000.
        if (fProp == null || !fProp.isApproved()) { return; }
        
        Integer proposalPrimaryKey = fProp.getProposalIDAsInteger();
        
        Properties serverProperties = fProp.getServerPropertiesForMode();
        
        fAssociationCandidatesIO.loadAssociationCandidates(proposalPrimaryKey, serverProperties);
    }
    
    /**
     * Drops the leading letter of each existing id, parses the rest, adds one and takes the
     * maximum; a tail that is not a number throws NumberFormatException.
     */
    private Integer getInitialCandidateId() {
        return fExistingCandidates.
                stream()
                .map(ac -> (Integer.parseInt(ac.iCandidateId().substring(1)) + 1))
                .max(Comparator.naturalOrder())
                .orElse(INITIAL_ASSOCIATION_ID);
    }
    
    private String generateAptId(AssociationType aType, int num1) {
        // The type character followed by the number padded to three digits, for example group 4
        // gives the character plus "004"; 0 or less gives "".
        return num1 > 0 ? String.format("%s%03d", aType.getTypeChar(), num1) : "";
    }
    private String generateAptId(AssociationType aType, int num1, int num2) {
        // Both numbers padded to three digits, for example target 12 and 3 give the character plus
        // "012003"; if either is 0 or less the result is "".
        return num1 > 0 && num2 > 0 ? String.format("%s%03d%03d", aType.getTypeChar(), num1, num2) : "";
    }
    
    private String findExistingCandidateId(String aptID) {
        // An empty apt id matches nothing, and an unmatched id gives "", which tells
        // determineCandidateID to mint one.
        if (StringUtils.isNullOrEmpty(aptID)) { return ""; }
        // Find the existing association candidate id, based on the apt-supported id.
        return fExistingCandidates.stream()
                                   .filter((ac) -> (ac.iAptId().equals(aptID)))
                                   .findFirst()
                                   .map(AssociationCandidate::iCandidateId)
                                   .orElse("");
    }
    
    private String determineCandidateID(String aptID) {
        // Start by looking at the existing candidate ids and use them if found.
        String candidateID = findExistingCandidateId(aptID);
        
        // Each new id uses up one counter value, so ids stay unique within the run and above every
        // existing one.
        if (StringUtils.isNullOrEmpty(candidateID)) {
            // None found, so generate a new id from the counter.
            candidateID = formatCandidateID(fAssociationIDCounter++);
        }
        return candidateID;
    }

    private boolean isLegalBackgroundGroup(Collection<JwstObservation> checkGroup) {
        // Legal when any observation has a target that needs a background target and all of its
        // exposures have a similar linked background.
        return checkGroup.stream().anyMatch((o) ->
        {
            JwstTarget target = (JwstTarget) o.getTarget();
            
            // Note that the observation needs to use "Similar" background targets to have direct
            // association group relationships.  If it isn't "Similar", this is not a Background group.
            return (target.requiresBackgroundTarget() &&
                    o.allExposuresHaveSimilarLinkedBackground());
        });
    }
    
    /**
     * Fills the realtime-commanding rows for the spacecraft template kinds. Records are added to
     * the list before their columns are set; the list holds the same objects, so later puts still
     * reach the output. The station-keeping and realtime checks form one if/else pair, so only one
     * of them can write.
     */
    private void processScTemplates(JwstVisit visit) {
        ScTemplate sc_template = (ScTemplate) visit.getTemplate();
        if (sc_template instanceof SafeModeRecoveryTemplate) {

            RealtimeCommandingParametersRecord rtRec = new RealtimeCommandingParametersRecord(visit, this.getProgramID());
            fInsertRecords.add(rtRec);
            SafeModeRecoveryTemplate template = (SafeModeRecoveryTemplate) visit.getTemplate();
            
            // Safe-mode recovery has only a visit duration; the other three durations are written
            // as 0.
            rtRec.put("visit_duration", template.getDuration());
            
            // Set unused ones to 0.
            rtRec.put("realtime_duration", 0);
            rtRec.put("initial_duration", 0);
            rtRec.put("clean_duration", 0);
            
            RealtimeCommandingExpSpecRecord expSpecRecord = new RealtimeCommandingExpSpecRecord(visit, this.getProgramID(), 1);
            fInsertRecords.add(expSpecRecord);
            
            expSpecRecord.put("instrument", template.getScienceInstrument());
            
            String scienceInstname = template.getScienceInstrument();

            // The science instrument name picks one extra column: FGS sets the detector, NIRISS a
            // kelvin set point, NIRSpec a count set point; any other name adds none.
            switch (scienceInstname) {
                case "FGS":
                    expSpecRecord.put("fgs_detector", template.getGuider());
                    break;
                case "NIRISS":
                    expSpecRecord.put("niriss_temperature_kelvin", template.getTempSetPointKelvin());
                    break;
                case "NIRSPEC":
                    expSpecRecord.put("nirspec_temperature_counts", template.getTempSetPointCounts());
                    break;
                default:
                    break;
            }
        }
        if (sc_template instanceof PointingOnlyTemplate) {
            RealtimeCommandingParametersRecord rtRec = new RealtimeCommandingParametersRecord(visit, this.getProgramID());
            fInsertRecords.add(rtRec);
            PointingOnlyTemplate template = (PointingOnlyTemplate) visit.getTemplate();
            
            // The aperture override is written as given; its durations other than the visit
            // duration are 0.
            rtRec.put("AperName", template.getApertureOverride());
            rtRec.put("visit_duration", template.getDuration());
            
            // Set unused ones to 0.
            rtRec.put("realtime_duration", 0);
            rtRec.put("initial_duration", 0);
            rtRec.put("clean_duration", 0);
            
            RealtimeCommandingExpSpecRecord expSpecRecord = new RealtimeCommandingExpSpecRecord(visit, this.getProgramID(), 1);
            fInsertRecords.add(expSpecRecord);
        }
        if (sc_template instanceof StationKeepingTemplate) {
            RealtimeCommandingParametersRecord rtRec = new RealtimeCommandingParametersRecord(visit, this.getProgramID());
            fInsertRecords.add(rtRec);
            StationKeepingTemplate template = (StationKeepingTemplate) visit.getTemplate();
            
            // Station keeping passes its stored command sequence id into exposure spec 1.
            RealtimeCommandingExpSpecRecord expSpecRecord = new RealtimeCommandingExpSpecRecord(visit, this.getProgramID(), 1, template.getStoredCommandSequenceID());
            fInsertRecords.add(expSpecRecord);
            
            rtRec.put("realtime_duration", template.getRealtimeDuration());
            rtRec.put("realtime_handoff_duration", template.getHandoffWindowDuration());
            rtRec.put("initial_duration", template.getInitialSetupDuration());
            rtRec.put("clean_duration", template.getCleanupDuration());
            
        } else if (sc_template instanceof RealtimeCommandingTemplate) {
            RealtimeCommandingParametersRecord rtRec = new RealtimeCommandingParametersRecord(visit, this.getProgramID());
            fInsertRecords.add(rtRec);
            RealtimeCommandingTemplate template = (RealtimeCommandingTemplate) visit.getTemplate();
            
            RealtimeCommandingExpSpecRecord expSpecRecord = new RealtimeCommandingExpSpecRecord(visit, this.getProgramID(), 1);
            fInsertRecords.add(expSpecRecord);
            
            // The aperture name is written only for a pointed template with a non-empty override.
            if (template.isPointed() && template.getApertureOverride() != null && !template.getApertureOverride().isEmpty()) {
                rtRec.put("AperName", template.getApertureOverride());
            }
            
            rtRec.put("realtime_duration", template.getRealtimeDuration());
            rtRec.put("realtime_handoff_duration", template.getHandoffWindowDuration());
            rtRec.put("initial_duration", template.getInitialSetupDuration());
            rtRec.put("clean_duration", template.getCleanupDuration());
        }

        // ASIC tuning adds its own row, separate from the realtime checks above.
        if (sc_template instanceof IsimAsicTuningTemplate) {
            IsimAsicTuningRecord iatRec = new IsimAsicTuningRecord(visit, this.getProgramID());
            fInsertRecords.add(iatRec);
        }
    }

    /**
     * @param visit: A visit that contains a WFSC template
     */
    private void processWfscTemplates(JwstVisit visit) {
        // Grab most values from the <WfscTemplate/>...
        WfscTemplate template = (WfscTemplate) visit.getTemplate();
        NircamTemplatesRecord nircamTemplatesRecord = new NircamTemplatesRecord(visit, this.getProgramID(), template);
        fInsertRecords.add(nircamTemplatesRecord);

        // Process WFSC subTypes.
        if (template instanceof WfscCommissioningTemplate commissioningApt) {
            nircamTemplatesRecord.put("modules", commissioningApt.getModule());
            nircamTemplatesRecord.put("reacquisition", commissioningApt.getReacquisition());
            WfscCommissioningExposureSpecification exposureSpecs = commissioningApt.getExposure();
            NircamExpSpecRecord exposureSpecsRecord = new NircamExpSpecRecord(visit, exposureSpecs, this.getProgramID(), 1);
            fInsertRecords.add(exposureSpecsRecord);
        }
        if (template instanceof WfscGaTemplate gaApt) {
            nircamTemplatesRecord.put("modules", gaApt.getModule());
            FgsTemplatesRecord fgsTemplatesRecord = new FgsTemplatesRecord(visit, this.getProgramID());
            fInsertRecords.add(fgsTemplatesRecord);
            
            // Additional WFSC_GA specific fields.
            WfscGaTemplatesRecord wfscGaTemplatesRecord = new WfscGaTemplatesRecord(visit, gaApt, this.getProgramID());
            fInsertRecords.add(wfscGaTemplatesRecord);
            
            int count = 1;
            for (JwstExposureSpecification gaExposureSpecs : gaApt.getExposures()) {
                // Add one of our subtypes here.
                if (gaExposureSpecs instanceof WfscGaNircamExposureSpecification nircamGaExposureSpecs) {
                    NircamExpSpecRecord expSpecJSqlRec = new NircamExpSpecRecord(visit, nircamGaExposureSpecs, this.getProgramID(), count++);
                    fInsertRecords.add(expSpecJSqlRec);
                } else {
                    // Any global-alignment exposure that is not a NIRCam one is cast to the FGS
                    // kind.
                    FgsExposureSpecificationRecord fgsExpSpecJSqlRec = new FgsExposureSpecificationRecord(visit, (WfscGaFgsExposureSpecification) gaExposureSpecs, this.getProgramID(), count++);
                    fInsertRecords.add(fgsExpSpecJSqlRec);
                }
            }
        }
        if (template instanceof WfscCoarsePhasingTemplate coarsePhasingApt) {
            nircamTemplatesRecord.put("modules", coarsePhasingApt.getModule());
            int index = 0;
            for (JwstExposureSpecification posExposureSpecs : template.getExposures()) {
                NircamExpSpecRecord expSpecJSqlRec = new NircamExpSpecRecord(visit,
                        (NirCamExposureSpecification) posExposureSpecs, this.getProgramID(), ++index);
                fInsertRecords.add(expSpecJSqlRec);
            }
            if (coarsePhasingApt.getDither().getPrimaryDitherType() == NirCamImagingDitherType.WFSC) {
                NirCamImagingDitherRecord posDitherRec =
                        new NirCamImagingDitherRecord(visit, coarsePhasingApt.getPositiveDither(), this.getProgramID());
                fInsertRecords.add(posDitherRec);
                NirCamImagingDitherRecord negDitherRec =
                        new NirCamImagingDitherRecord(visit, coarsePhasingApt.getNegativeDither(), this.getProgramID());
                fInsertRecords.add(negDitherRec);
            }
        }
        if (template instanceof WfscFinePhasingTemplate finePhasingApt) {
            nircamTemplatesRecord.put("modules", finePhasingApt.getModule());
            nircamTemplatesRecord.put("sensing_type", finePhasingApt.getSensingType().name());
            
            int index = 0;
            // When line-of-sight jitter is included, its imaging exposure takes the next number
            // (1) before any fine-phasing exposures.
            if (finePhasingApt.includesLosJitter()) {
                if (finePhasingApt.hasTargetAcqEnabled()) {
                    NircamTargetAcqRecord targetAcqRecord = new NircamTargetAcqRecord(visit, finePhasingApt, this.getProgramID());
                    fInsertRecords.add(targetAcqRecord);
                }
                
                WfscLosJitterImagingExposure imagingExp = finePhasingApt.getLosJitterImagingExposure();
                NircamExpSpecRecord imagingExpRecord = new NircamExpSpecRecord(visit, imagingExp, this.getProgramID(), ++index);
                fInsertRecords.add(imagingExpRecord);
                
                if (imagingExp.hasDithering()) {
                    WfscLosDitherRecord losDitherrecord = new WfscLosDitherRecord(visit, imagingExp.getDither(), this.getProgramID());
                    fInsertRecords.add(losDitherrecord);
                }
            }
            if (finePhasingApt.includesFinePhasing()) {
                // A null diversity is written as null rather than calling toString on it.
                nircamTemplatesRecord.put("diversity", finePhasingApt.getDiversity() == null ? null : finePhasingApt.getDiversity().toString());
                for (JwstExposureSpecification posExposureSpecs : finePhasingApt.getExposures()) {
                    // Skips the jitter acquisition and imaging exposures by identity, so they are
                    // not numbered twice; the remaining exposures continue the count.
                    if (posExposureSpecs == finePhasingApt.getLosJitterAcqExposure() ||
                            posExposureSpecs == finePhasingApt.getLosJitterImagingExposure()) {
                        continue;
                    }
                    NircamExpSpecRecord expSpecJSqlRec = new NircamExpSpecRecord(visit, (NirCamExposureSpecification) posExposureSpecs, this.getProgramID(), ++index);
                    fInsertRecords.add(expSpecJSqlRec);
                }
                if (finePhasingApt.getDither().getPrimaryDitherType() == NirCamImagingDitherType.WFSC) {
                    NirCamImagingDitherRecord posDitherRec =
                            new NirCamImagingDitherRecord(visit, finePhasingApt.getPositiveDither(), this.getProgramID());
                    fInsertRecords.add(posDitherRec);
                    NirCamImagingDitherRecord negDitherRec =
                            new NirCamImagingDitherRecord(visit, finePhasingApt.getNegativeDither(), this.getProgramID());
                    fInsertRecords.add(negDitherRec);
                }
            }
        }
    }

  /**
   * Writes the FGS templates row, then by subtype: external calibration adds target type,
   * detector, exposures and a dither when dithering. Internal flat adds detector, calibration
   * type, its one exposure and always a dither. Focus adds detector, its exposure and one row per
   * relative focus position.
   */
  private void processFgsTemplates(JwstVisit visit, FgsTemplate template) {
    FgsTemplatesRecord templatesRecord = new FgsTemplatesRecord(visit, getProgramID());
    fInsertRecords.add(templatesRecord);

    if (template instanceof FgsExternalCalibrationTemplate externalCalibrationTemplate) {
      templatesRecord.put("target_type", externalCalibrationTemplate.getTargetType());
      templatesRecord.put("detector", externalCalibrationTemplate.getDetector());

      addFgsExposures(externalCalibrationTemplate.getExposures(), visit);

      if (externalCalibrationTemplate.hasDithering()) {
        fInsertRecords.add(new FgsDitherRecord(visit, externalCalibrationTemplate.getDither(), getProgramID()));
      }
    } else if (template instanceof FgsInternalFlatTemplate internalFlatTemplate) {
      templatesRecord.put("detector", internalFlatTemplate.getDetector());
      templatesRecord.put("calibration_type", internalFlatTemplate.getCalibrationTypeAsString());

      addFgsExposures(ImmutableList.of(internalFlatTemplate.getExposure()), visit);
      fInsertRecords.add(new FgsDitherRecord(visit, internalFlatTemplate.getDither(), getProgramID()));
    } else if (template instanceof FgsFocusTemplate focusTemplate) {
      templatesRecord.put("detector", focusTemplate.getDetector());
      addFgsExposures(ImmutableList.of(focusTemplate.getExposure()), visit);

      for (FgsFocusDelta fgsFocusDelta : focusTemplate.getRelativePositions()) {
        FgsFocusDeltasRecord fgsFocusDeltasRecord = new FgsFocusDeltasRecord(visit, fgsFocusDelta, getProgramID());
        fInsertRecords.add(fgsFocusDeltasRecord);
      }
    }
  }

  /**
   * WFSS and parallel patterns share the WFSS record, which stores the pattern name; AMI gets its
   * own record; every other pattern uses the image record.
   */
  private NirissDitherRecord createNirissDitherRecord(JwstVisit visit, NirissDitherSpecification dither) {
    NirissDitherSpecification.NirissDitherPatternType ditherPatternType = dither.getPatternType();

    if (ditherPatternType == NirissDitherSpecification.NirissDitherPatternType.WFSS || ditherPatternType == NirissDitherSpecification.NirissDitherPatternType.PARALLEL) {
      return new NirissWfssDitherRecord(visit, ditherPatternType.toString(), dither, getProgramID());
    } else if (ditherPatternType == NirissDitherSpecification.NirissDitherPatternType.AMI) {
      return new NirissAmiDitherRecord(visit, dither, getProgramID());
    } else {
      return new NirissImageDitherRecord(visit, ditherPatternType.toString(), dither, getProgramID());
    }
  }

  /**
   * Writes the NIRISS templates row, then exposures and dithers by subtype. Exposure numbers count
   * every spec in the list, including those not in this visit, so a number reflects the spec's
   * place in the template. The internal-flat check and the target-acquisition check stand outside
   * the main if/else chain.
   */
  private void processNirissTemplates(JwstVisit visit, NirissTemplate template) {
    final NirissTemplatesRecord templatesRecord = new NirissTemplatesRecord(visit, getProgramID());

    fInsertRecords.add(templatesRecord);
    if (template instanceof NirissInternalFlatTemplate internalFlat) {
      addNirissExposures(internalFlat.getExposures(), visit, false);
    }

    if (template instanceof NirissImagingTemplate imagingTemplate) {
      addNirissExposures(imagingTemplate.getSetupAndExposures(NirissExposureSpecification.class), visit, true);
      if (template.hasDithering()) {
        NirissImagingDither imagingDither = imagingTemplate.getDither();
        fInsertRecords.add(new NirissWfssDitherRecord(visit, imagingDither.getPatternType().toString(), imagingDither, getProgramID()));
      }
    } else if (template instanceof NirissDarkTemplate darkTemplate) {
      addNirissExposures(darkTemplate.getExposures(), visit, true);
    } else if (template instanceof NirissFocusTemplate focusTemplate) {
      addNirissExposures(focusTemplate.getExposures(), visit, false);

      for (NirissFocusDelta fgsFocusDelta : focusTemplate.getRelativePositions()) {
        NirissFocusDeltasRecord fgsFocusDeltasRecord = new NirissFocusDeltasRecord(visit, fgsFocusDelta, getProgramID());
        fInsertRecords.add(fgsFocusDeltasRecord);
      }
    } else if (template instanceof NirissWfssTemplate wfssTemplate) {
      //Capturing Dither records only for non-parallels
      if (!template.isCoordinatedParallelAndNonPrime() && !template.isPureParallel()) {
        wfssTemplate
                .getExposureSequences()
                .stream()
                .map(NirissWfssTemplate.NirissWfssExposureSequenceSelector::getExposures)
                .flatMap(Collection::stream)
                .filter(visit::containsExposure)
                .filter(siwfExposure -> siwfExposure.hasDithering())
                .map(NirissExposureSpecification::getDither)
                .collect(Collectors.groupingBy(DitherSpecification::getNumber, LinkedHashMap::new, Collectors.toList()))
                .values()
                .stream()
                .flatMap(set -> set.stream().limit(1))
                .forEach(dither -> fInsertRecords.add(createNirissDitherRecord(visit, dither)));
      }
      addNirissExposures(wfssTemplate.getExposures(), visit, false);
    } else if (template instanceof NirissSossTemplate sossTemplate) {
      addNirissExposures(sossTemplate.getExposures(), visit, true);
    } else if (template instanceof NirissAmiTemplate amiTemplate) {
      addNirissExposures(amiTemplate.getAmiScienceExposures(), visit, true);
      // Direct-image exposures are numbered after the science ones; for example, two science
      // exposures put the first direct image at 3.
      if (amiTemplate.hasAnyDirectImages()) addNirissExposures(amiTemplate.getAmiDirectExposures(), visit, amiTemplate.getAmiScienceExposures().size() + 1, true);
      // One record per dither number among this visit's dithered exposures, using the first dither
      // seen for each number.
      amiTemplate.getExposures()
              .stream()
              .filter(visit::containsExposure)
              .filter(NirissExposureSpecification::hasDithering)
              .map(NirissExposureSpecification::getDither)
              .collect(Collectors.groupingBy(DitherSpecification::getNumber))
              .values()
              .stream()
              .flatMap(set -> set.stream().limit(1))
              .forEach(dither -> fInsertRecords.add(createNirissDitherRecord(visit, dither)));
    } else if (template instanceof NirissExternalCalibrationTemplate externalCalibrationTemplate) {
      int index = 1;
      // The index rises for every exposure, so a spec outside the visit still takes its number.
      for (NirissExternalCalExposureSpecification exposure : externalCalibrationTemplate.getExposures()) {
        if (visit.containsExposure(exposure)) {
          fInsertRecords.add(new NirissExternalCalExposureSpecificationRecord(visit, exposure, getProgramID(), index));
        }
        index++;
      }

      if (externalCalibrationTemplate.hasDithering()) {
        // The pattern name chooses the record: "AMI" and "WFSS" get their own, anything else the
        // image record.
        if (Objects.equals(externalCalibrationTemplate.getDither().getPatternTypeAsString(), "AMI")) {
          fInsertRecords.add(new NirissAmiDitherRecord(visit, externalCalibrationTemplate.getDither(), getProgramID()));
         } else if (Objects.equals(externalCalibrationTemplate.getDither().getPatternTypeAsString(), "WFSS")) {
          fInsertRecords.add(new NirissWfssDitherRecord(visit, externalCalibrationTemplate.getDither().getPatternTypeAsString(), externalCalibrationTemplate.getDither(), getProgramID()));
        } else
          fInsertRecords.add(new NirissImageDitherRecord(visit, externalCalibrationTemplate.getDither().getPatternTypeAsString(), externalCalibrationTemplate.getDither(), getProgramID()));
      }
    }

    if (template instanceof NirissTargetAcqTemplate targetAcqTemplate) {
      // Written only when the user chose an acquisition target and the actual one is not generic.
      if (targetAcqTemplate.getUserAcqTarget() != PredefinedTarget.NONE && !(targetAcqTemplate.getActualAcqTarget() instanceof JwstGenericTarget)) {
        NirissTargetAcqRecord nirissTargetAcqRecord = new NirissTargetAcqRecord(visit, targetAcqTemplate, getProgramID());
        fInsertRecords.add(nirissTargetAcqRecord);
      }
    }
  }

  private boolean isNirspecMetadataTemplate(NirSpecTemplate template) {
    // Exact class match, so only those two classes count as non-metadata templates; subclasses of
    // them would count as metadata templates.
    return !Set.of(
            NirSpecInternalLampTemplate.class,
            NirSpecMsaAnnealTemplate.class
    ).contains(template.getClass());
  }

  /**
   * Writes the NIRSpec templates row, then exposures, dithers and template columns by subtype,
   * passing whether MSA metadata should be exported. Target-acquisition templates are handled
   * after that chain. MSATA on an MSA visit exports the acquisition configuration at exposure
   * index 0, so no at-exposure link is written for it.
   */
  private void processNirSpecTemplates(JwstVisit visit, NirSpecTemplate template) {
    NirspecTemplatesRecord nirSpecTemplatesRecord = new NirspecTemplatesRecord(template, visit, getProgramID());
    fInsertRecords.add(nirSpecTemplatesRecord);

    boolean isMetadataTemplate = isNirspecMetadataTemplate(template);

    if (template instanceof NirSpecFixedSlitTemplate fixedSlitTemplate) {
      nirSpecTemplatesRecord.put("target_acq_method", fixedSlitTemplate.getTaMethod());
      if (fixedSlitTemplate.hasDithering()) {
        fInsertRecords.add(new NirSpecFSSDitherRecord(visit, fixedSlitTemplate.getDither(), getProgramID()));
        // The combined S200A1/S200A2 slit writes a second dither record for the S200A2 part.
        if (fixedSlitTemplate.getSlit() == NirSpecInstrument.NirSpecSlit.S200A1_S200A2) {
          fInsertRecords.add(new NirSpecFSSDitherRecord(visit, fixedSlitTemplate.getS200A2ComboDither(), getProgramID()));
        }
      }
      addNirspecExposures(fixedSlitTemplate.getExposures(), visit, isMetadataTemplate);
    } else if (template instanceof NirSpecIfuTemplate ifuTemplate) {
      nirSpecTemplatesRecord.put("target_acq_method", ifuTemplate.getTaMethod());

      if (ifuTemplate.hasDithering()) {
        fInsertRecords.add(new NirSpecIFUDitherRecord(visit, ifuTemplate.getDither(), getProgramID()));
      }
      addNirspecExposures(ifuTemplate.getSetupAndExposures(NirSpecExposureSpecification.class), visit, isMetadataTemplate);
    } else if (template instanceof NirSpecMosTemplate mosTemplate) {
      nirSpecTemplatesRecord.put("target_acq_method", mosTemplate.getTaMethod());
      // One record per distinct non-null dither of the visit's dithered exposures.
      visit.getExposures().stream()
              .filter(JwstExposureSpecification::hasDithering)
              .map(JwstExposureSpecification::getDither)
              .filter(Objects::nonNull)
              .distinct()
              .forEach(dither -> fInsertRecords.add(new NirSpecMsaDitherRecord(getProgramID(), (NirSpecMosDither) dither, visit)));
      addNirspecExposures(mosTemplate.getExposures(), visit, isMetadataTemplate);
    } else if (template instanceof NirSpecDarkTemplate darkTemplate) {
      addNirspecExposures(darkTemplate.getExposures(), visit, isMetadataTemplate);
    } else if (template instanceof NirSpecFocusTemplate focusTemplate) {
      List<NirSpecExposureSpecification> exposures = new ArrayList<>();
      exposures.add(focusTemplate.getExposure());
      addNirspecExposures(exposures, visit, isMetadataTemplate);

      for (NirSpecFocusDelta nirSpecFocusDelta : focusTemplate.getRelativePositions()) {
        NirspecFocusDeltasRecord nirspecFocusDeltasRecord = new NirspecFocusDeltasRecord(visit, nirSpecFocusDelta, getProgramID());
        fInsertRecords.add(nirspecFocusDeltasRecord);
      }
    } else if (template instanceof NirSpecImagingTemplate imagingTemplate) {
      addNirspecExposures(imagingTemplate.getSetupAndExposures(NirSpecExposureSpecification.class), visit, isMetadataTemplate);
    } else if (template instanceof NirSpecBrightObjectTimeSeriesTemplate brightObjectTemplate) {
      nirSpecTemplatesRecord.put("target_acq_method", brightObjectTemplate.getTaMethod());
      addNirspecExposures(brightObjectTemplate.getExposures(), visit, isMetadataTemplate);
    } else if (template instanceof NirSpecFocusReferenceTemplate focusReferenceTemplate) {
      nirSpecTemplatesRecord.put("focus_reference_direction", focusReferenceTemplate.getDirection());
      nirSpecTemplatesRecord.put("focus_reference_position", focusReferenceTemplate.getPosition());
    } else if (template instanceof NirSpecInternalLampTemplate internalLampTemplate) {
      addNirspecExposures(internalLampTemplate.getExposures(), visit, isMetadataTemplate);
    } else if (template instanceof NirSpecMimfTemplate mimfTemplate) {
      nirSpecTemplatesRecord.put("mimf_search", mimfTemplate.getMimfSearch());
      List<NirSpecExposureSpecification> exposures = new ArrayList<>();
      exposures.add(mimfTemplate.getExposure());
      addNirspecExposures(exposures, visit, isMetadataTemplate);
    } else if (template instanceof NirSpecMsaAnnealTemplate msaAnnealTemplate) {
      // Visit 1 writes the heating phase and visit 2 the cooling phase; any other visit number
      // gets exposures only.
      if (visit.getNumber() == 1) {
        nirSpecTemplatesRecord.put("msa_anneal_phase", "HEAT");
        nirSpecTemplatesRecord.put("quadrant1_temperature_setpoint", msaAnnealTemplate.getQ1TempSetpoint());
        nirSpecTemplatesRecord.put("quadrant2_temperature_setpoint", msaAnnealTemplate.getQ2TempSetpoint());
        nirSpecTemplatesRecord.put("quadrant3_temperature_setpoint", msaAnnealTemplate.getQ3TempSetpoint());
        nirSpecTemplatesRecord.put("quadrant4_temperature_setpoint", msaAnnealTemplate.getQ4TempSetpoint());
        nirSpecTemplatesRecord.put("heating_duration", msaAnnealTemplate.getHeatingDuration());
        nirSpecTemplatesRecord.put("hold_duration", msaAnnealTemplate.getHoldDuration());
      } else if (visit.getNumber() == 2) {
        nirSpecTemplatesRecord.put("msa_anneal_phase", "COOL");
        nirSpecTemplatesRecord.put("verification_temperature", msaAnnealTemplate.getVerificationTemp());
        nirSpecTemplatesRecord.put("exposure_frequency", msaAnnealTemplate.getExposureFreq().orElse(null));
        nirSpecTemplatesRecord.put("nominal_temperature", msaAnnealTemplate.getNominalTemp());
      }
      // Science exposures are cast to NIRSpec exposure specs before numbering.
      addNirspecExposures(msaAnnealTemplate.getScienceExposures()
              .stream()
              .map(exposureSpecification -> (NirSpecExposureSpecification) exposureSpecification)
              .collect(Collectors.toList()), visit, isMetadataTemplate);
    } else if (template instanceof NirSpecMsaShortDetectTemplate msaShortDetectTemplate) {
      nirSpecTemplatesRecord.put("msa_error_response", msaShortDetectTemplate.getErrorResponseAsString());
      // Quadrant rows are numbered 1, 2, ... in the template's quadrant order.
      int quad = 1;
      for (NirSpecQuadrant nirSpecQuadrant : msaShortDetectTemplate.getQuadrantElements()) {
        fInsertRecords.add(new NirspecQuadRecord(
                        visit,
                        nirSpecQuadrant.getQuadrant(),
                        nirSpecQuadrant.getThreshold171(),
                        nirSpecQuadrant.getThreshold365(),
                        getProgramID(),
                        quad++
                )
        );
      }
    } else if (template instanceof NirSpecMsaMaskingTemplate msaMaskingTemplate) {
      nirSpecTemplatesRecord.put("msa_mask_type", msaMaskingTemplate.getMaskTypeAsString());
      var maskFiles = msaMaskingTemplate.getMaskFiles();

      if (!maskFiles.isEmpty()) {
        nirSpecTemplatesRecord.put("mask_file_attached", true);
        // Each tuple gives its second element before its first to the mask file record.
        for (var tuple : maskFiles) {
          fInsertRecords.add(new NirspecMaskFile(
                  getProgramID(),
                  visit.getObservation().getNumber(),
                  visit.getNumber(),
                  tuple.getSecond(),
                  tuple.getFirst()
          ));
        }
      }
      int quad = 1;
      for (NirSpecQuadrant nirSpecQuadrant : msaMaskingTemplate.getQuadrantElements()) {
        fInsertRecords.add(new NirspecQuadRecord(
                        visit,
                        nirSpecQuadrant.getQuadrant(),
                        nirSpecQuadrant.getThreshold171(),
                        nirSpecQuadrant.getThreshold365(),
                        getProgramID(),
                        quad++
                )
        );
      }
    } else if (template instanceof NirSpecFilterGratingWheelTestTemplate filterGratingWheelTestTemplate) {
      nirSpecTemplatesRecord.put("wheel_test", filterGratingWheelTestTemplate.getTestType());
      nirSpecTemplatesRecord.put("wheel_direction", filterGratingWheelTestTemplate.getDirection());
      nirSpecTemplatesRecord.put("mechanism", filterGratingWheelTestTemplate.getMechanism());
      nirSpecTemplatesRecord.put("rotations", filterGratingWheelTestTemplate.getNumberOfRotations());
    }

    if (template instanceof NirSpecTargetAcqTemplate targetAcqTemplate) {
      if (targetAcqTemplate.getTaMethod() != null) {
        switch (targetAcqTemplate.getTaMethod()) {
          case MSATA:
            if (visit instanceof NirSpecMsaVisit msaVisit) {
              MsaConfigurationProvider provider = msaVisit.getAcqExposure().getMsaConfigurationIncludingAuto();

              if (provider != null && msaVisit.getAcqExposure().shouldExportMsaRecords()) {
                addMsaRecords(provider, visit, null, 0, 1, isMetadataTemplate);
                // Returns the id addMsaRecords has just assigned for this provider at index 0.
                int msaConfigId = getMsaConfigUniqueId(visit, provider, 0);
                fInsertRecords.add(new NirspecTargetAcqRecord(
                        visit,
                        targetAcqTemplate,
                        getProgramID(),
                        msaConfigId,
                        provider.getShutterConfig().getInitialShutterState()
                ));
              } else {
                // Without a provider or with export turned off, the acquisition row has no MSA
                // configuration id.
                fInsertRecords.add(new NirspecTargetAcqRecord(visit, targetAcqTemplate, getProgramID()));
              }
            }
            break;
          case WATA:
            fInsertRecords.add(new NirspecTargetAcqRecord(visit, targetAcqTemplate, getProgramID()));
            break;
          case VERIFY_ONLY:
            NirSpecPointingVerificationExpSpec verifyExposure = targetAcqTemplate.getPointingVerificationExposure();
            // The verification exposure must be the last science pointing's exposure; its row and
            // any MSA records use that pointing's exposure order number.
            JwstPointing lastScienceExposure = visit.getSciencePointingsWithoutParallels().getLast();
            assert lastScienceExposure.getExposure() == verifyExposure;
            int orderNumber = lastScienceExposure.getExposureOrderNumber();

            NirSpecExposureSpecificationRecord expRec = new NirSpecExposureSpecificationRecord(visit, verifyExposure, getProgramID(), orderNumber, true);
            fInsertRecords.add(expRec);

            MsaConfigurationProvider msaConfig = targetAcqTemplate.getPointingVerificationMsaConfiguration();
            // The all-open configuration writes no MSA records.
            if (msaConfig != PredefinedConfiguration.ALLOPEN) {
              addMsaRecords(msaConfig, visit, null, orderNumber, 1, isMetadataTemplate);
            }

            break;
          default:
            break;
        }
      }
    }
  }

    /**
     * Writes the NIRCam templates row with modules, then exposures, dithers and columns by
     * subtype, and finally a target-acquisition row when enabled. For most subtypes exposure
     * numbers count every spec, so a skipped spec keeps its place; the time-series, grism
     * time-series and PIL subtypes write every spec without checking the visit.
     */
    private void processNirCamTemplates(JwstVisit visit, NirCamTemplate template) {

        // Add template specific parameters to the record
        final NircamTemplatesRecord templateRecord = new NircamTemplatesRecord(visit, getProgramID());
        fInsertRecords.add(templateRecord);
        templateRecord.put("modules", template.getModule());

        if (template instanceof NirCamAbstractImagingTemplate imagingTemplate) {

            if (imagingTemplate.hasDithering()) {
                final NirCamDither dither = imagingTemplate.getDither();
                NirCamImagingDitherRecord ditherRecord = new NirCamImagingDitherRecord(visit, dither, getProgramID());
                fInsertRecords.add(ditherRecord);
            }

            int expSpecIdx = 1;
            for (NirCamExposureSpecification exposureSpec : imagingTemplate.getSetupAndExposures(NirCamExposureSpecification.class)) {
                if (visit.containsExposure(exposureSpec)) {
                    NircamExpSpecRecord expSpecRecord = new NircamExpSpecRecord(visit, exposureSpec, getProgramID(), expSpecIdx);
                    fInsertRecords.add(expSpecRecord);
                }
                expSpecIdx++;
            }

        } else if (template instanceof NirCamExternalFlatTemplate externalFlatTemplate) {

            // Flat templates overwrite the modules value put in above
            templateRecord.put("modules", externalFlatTemplate.getModule());

            if (externalFlatTemplate.hasDithering()) {
                final NirCamExternalFlatDither dither = externalFlatTemplate.getDither();
                NirCamImagingDitherRecord ditherRecord = new NirCamImagingDitherRecord(visit, dither, getProgramID());
                fInsertRecords.add(ditherRecord);
            }

            int expSpecIdx = 1;
            for (NirCamExternalFlatExposureSpecification exposureSpec : externalFlatTemplate.getExposures()) {
                if (visit.containsExposure(exposureSpec)) {
                    final NircamExpSpecRecord expSpecRecord = new NircamExpSpecRecord(visit, exposureSpec, getProgramID(), expSpecIdx);
                    fInsertRecords.add(expSpecRecord);
                }
                expSpecIdx++;
            }

        } else if (template instanceof NirCamTimeSeriesTemplate timeSeriesTemplate) {

            int expSpecIdx = 1;
            for (NirCamTimeSeriesExposureSpecification exposureSpec : timeSeriesTemplate.getSetupAndExposures(NirCamTimeSeriesExposureSpecification.class)) {
                final NircamExpSpecRecord expSpecRecord = new NircamExpSpecRecord(visit, exposureSpec, getProgramID(), expSpecIdx++);
                expSpecRecord.put("number_of_exposures", exposureSpec.getNumberOfExposures());
                fInsertRecords.add(expSpecRecord);
            }

        } else if (template instanceof NirCamGrismTimeSeriesTemplate grismTimeSeriesTemplate) {

            templateRecord.put("number_of_detector_outputs", grismTimeSeriesTemplate.getNumberOfDetectorOutputs());

            int expSpecIdx = 1;
            for (NirCamGrismTimeSeriesExposureSpecification exposureSpec : grismTimeSeriesTemplate.getSetupAndExposures(NirCamGrismTimeSeriesExposureSpecification.class)) {
                final NircamGrismTimeSeriesExpSpecRecord expSpecRecord = new NircamGrismTimeSeriesExpSpecRecord(visit, exposureSpec, getProgramID(), expSpecIdx++);
                fInsertRecords.add(expSpecRecord);
            }

        } else if (template instanceof NirCamWfssTemplate wfssTemplate) {

            if (wfssTemplate.hasDithering()) {
                final NirCamDither dither = wfssTemplate.getDither();
                // The main WFSS dither is written only if some exposure of this visit uses it.
                if (visit.getExposures().stream().map(JwstExposureSpecification::getDither).toList().contains(dither)) {
                    NirCamImagingDitherRecord ditherRecord = new NirCamImagingDitherRecord(visit, dither, getProgramID());
                    fInsertRecords.add(ditherRecord);
                }
            }

            // Each grism's out-of-field dither is written only when the visit has an out-of-field
            // exposure with that grism.
            final boolean hasGrismROutOfField = visit.getExposures().stream()
                    .filter(NirCamWfssOutOfFieldExposureSpecification.class::isInstance)
                    .anyMatch(exposure -> ((NirCamWfssOutOfFieldExposureSpecification) exposure).getGrism() == NirCamInstrument.NirCamGrism.GRISMR);
            final boolean hasGrismCOutOfField = visit.getExposures().stream()
                    .filter(NirCamWfssOutOfFieldExposureSpecification.class::isInstance)
                    .anyMatch(exposure -> ((NirCamWfssOutOfFieldExposureSpecification) exposure).getGrism() == NirCamInstrument.NirCamGrism.GRISMC);
            if (hasGrismROutOfField) {
                final NirCamImagingDitherRecord dither = new NirCamImagingDitherRecord(visit, wfssTemplate.getGrismROutOfFieldDither(), getProgramID());
                fInsertRecords.add(dither);
            }
            if (hasGrismCOutOfField) {
                final NirCamImagingDitherRecord dither = new NirCamImagingDitherRecord(visit, wfssTemplate.getGrismCOutOfFieldDither(), getProgramID());
                fInsertRecords.add(dither);
            }

            int expSpecIdx = 1;
            for (NirCamWfssExposureSpecification exposureSpec : wfssTemplate.getSetupAndExposures(NirCamWfssExposureSpecification.class)) {
                if (visit.containsExposure(exposureSpec)) {
                    final NircamExpSpecRecord expSpecRecord = new NircamExpSpecRecord(visit, exposureSpec, getProgramID(), expSpecIdx);
                    fInsertRecords.add(expSpecRecord);
                }
                expSpecIdx++;
            }

        } else if (template instanceof NirCamCoronTemplate coronTemplate) {

            templateRecord.put("coronagraph", coronTemplate.getOccultingMask());

            if (coronTemplate.hasDithering()) {
                fInsertRecords.add(new NirCamCoronSmallGridDitherRecord(visit, coronTemplate.getDither(), getProgramID()));
            }
            if (coronTemplate.isOptionalConfirmImage()) {
                final NirCamExposureSpecification confirmExposure = coronTemplate.getConfirmExposure();
                int expSpecIdx;
                // The confirmation image takes the first science pointing's exposure order number
                // and the next one; for example, order 3 gives rows 3 and 4, and no science
                // pointings gives 1 and 2.
                if (visit.getSciencePointingsWithoutParallels().isEmpty()) {
                    expSpecIdx = 1;
                } else {
                    expSpecIdx = visit.getFirstSciencePointing().getExposureOrderNumber();
                }
                // The confirmation image gets two consecutive exposure records
                fInsertRecords.add(new NircamCoronExpSpecRecord(visit, confirmExposure, getProgramID(), expSpecIdx++));
                fInsertRecords.add(new NircamCoronExpSpecRecord(visit, confirmExposure, getProgramID(), expSpecIdx));
            }

            int expSpecIdx;
            for (NirCamCoronExposureSpecification exposureSpec : coronTemplate.getExposures()) {
                if (visit.containsExposure(exposureSpec)) {
                    // Coronagraph science exposures are numbered by their own exposure number, not
                    // by list position.
                    expSpecIdx = exposureSpec.getNumber();
                    final NircamCoronExpSpecRecord expSpecRecord = new NircamCoronExpSpecRecord(visit, exposureSpec, getProgramID(), expSpecIdx);
                    fInsertRecords.add(expSpecRecord);
                }
            }

        } else if (template instanceof NirCamDarkTemplate darkTemplate) {

            templateRecord.put("number_of_detector_outputs", darkTemplate.getNumberOfDetectorOutputs());
            // Only a coronagraphy dark sets the coronagraph mask.
            if (darkTemplate.getDarkScienceTemplate() != null &&
                    darkTemplate.getDarkScienceTemplate() == NirCamInstrument.NirCamDarkScienceTemplate.Coronagraphy) {
                templateRecord.put("coronagraph", darkTemplate.getCoronMask());
            }

            int expSpecIdx = 1;
            for (NirCamDarkExposureSpecification exposureSpec : darkTemplate.getExposures()) {
                if (visit.containsExposure(exposureSpec)) {
                    final NircamExpSpecRecord expSpecRecord = new NircamExpSpecRecord(visit, exposureSpec, getProgramID(), expSpecIdx);
                    expSpecRecord.put("number_of_exposures", exposureSpec.getNumberOfExposures());
                    fInsertRecords.add(expSpecRecord);
                }
                expSpecIdx++;
            }

        } else if (template instanceof NirCamFocusTemplate focusTemplate) {

            final NircamExpSpecRecord expSpecRecord = new NircamExpSpecRecord(visit, focusTemplate.getExposure(), getProgramID(), 1);

            // Focus templates hold the exposure parameters on the template itself
            expSpecRecord.put("filter_short", focusTemplate.getShortFilter());
            expSpecRecord.put("filter_long", focusTemplate.getLongFilter());
            expSpecRecord.put("pupil_short", focusTemplate.getShortPupil());
            expSpecRecord.put("pupil_long", focusTemplate.getLongPupil());
            if (focusTemplate.getReadoutPattern() != null) {
                expSpecRecord.put("readout_pattern", focusTemplate.getReadoutPatternAsString());
            }
            expSpecRecord.put("number_of_groups", focusTemplate.getNumberOfGroups());
            expSpecRecord.put("number_of_integrations", focusTemplate.getNumberOfIntegrations());

            // Linear actuator starting parameters
            templateRecord.put("linear_actuator1_starting_steps", focusTemplate.getStartSteps(1));
            templateRecord.put("linear_actuator1_starting_units", focusTemplate.getStartSensorUnits(1));
            templateRecord.put("linear_actuator1_starting_phase", focusTemplate.getStartMotorPhase(1));
            templateRecord.put("linear_actuator2_starting_steps", focusTemplate.getStartSteps(2));
            templateRecord.put("linear_actuator2_starting_units", focusTemplate.getStartSensorUnits(2));
            templateRecord.put("linear_actuator2_starting_phase", focusTemplate.getStartMotorPhase(2));
            templateRecord.put("linear_actuator3_starting_steps", focusTemplate.getStartSteps(3));
            templateRecord.put("linear_actuator3_starting_units", focusTemplate.getStartSensorUnits(3));
            templateRecord.put("linear_actuator3_starting_phase", focusTemplate.getStartMotorPhase(3));

            int seriesNumber = 1;
            for (NirCamLinearActuatorPosition abs_position : focusTemplate.getLAPositions()) {
                // Absolute positions are numbered 1, 2, ... in template order.
                fInsertRecords.add(new NircamLinearActuatorAbsPositionsRecord(visit, abs_position, getProgramID(), seriesNumber++));
            }

            // Added after the position rows, so it follows them among the inserts.
            fInsertRecords.add(expSpecRecord);

        } else if (template instanceof NirCamWheelExerciseTemplate wheelExerciseTemplate) {

            templateRecord.put("mechanism_type", wheelExerciseTemplate.getMechType());
            templateRecord.put("number_of_rotations", wheelExerciseTemplate.getNumRotations());
            int wheelSequence = 1;
            for (NirCamInstrument.NirCamWheel wheel : wheelExerciseTemplate.getWheels()) {
                fInsertRecords.add(new NircamWheelRecord(visit, wheel, getProgramID(), wheelSequence++));
            }

        } else if (template instanceof NirCamIprImagingTemplate iprImagingTemplate) {

            templateRecord.put("modules", iprImagingTemplate.getModuleAsString());
            templateRecord.put("led_lamp", iprImagingTemplate.getLedLampAsString());

        } else if (template instanceof NirCamPilImagingTemplate pilImagingTemplate) {

            templateRecord.put("modules", pilImagingTemplate.getModuleAsString());

            int expSpecIdx = 1;
            for (NirCamPilImagingExposureSpecification exposureSpec : pilImagingTemplate.getExposures()) {
                final NircamExpSpecRecord expSpecRecord = new NircamExpSpecRecord(visit, exposureSpec, getProgramID(), expSpecIdx);
                fInsertRecords.add(expSpecRecord);

                ++expSpecIdx;
            }
        }

        // Target Acq Template
        if (template instanceof NirCamTargetAcqTemplate && template.hasTargetAcqEnabled()) {
            // Coronagraph templates set the acquisition mode from target brightness, grism time
            // series from the short-wave channel mode; others leave it unset.
            NircamTargetAcqRecord targetAcqRecord = new NircamTargetAcqRecord(visit, (NirCamTargetAcqTemplate) template, getProgramID());
            if (template instanceof NirCamCoronTemplate coronTemplate) {
                targetAcqRecord.put("acquisition_mode", coronTemplate.getAcqTargetBrightness());
            } else if (template instanceof NirCamGrismTimeSeriesTemplate grismTimeSeriesTemplate) {
                targetAcqRecord.put("acquisition_mode", grismTimeSeriesTemplate.getShortwaveChannelMode());
            }
            fInsertRecords.add(targetAcqRecord);
        }
    }

    //--------------------------------------------------------------------------
    // Processing MIRI Templates
    //--------------------------------------------------------------------------

    private void processMiriTemplates(JwstVisit visit, MiriTemplate template) {

        // Writes the MIRI templates row with detector and subarray, then dithers and exposures by
        // subtype. Settling duration is added after a readout change: from SLOW to FAST or a fast
        // group-average pattern, or from any other pattern to SLOW. So SLOW, FAST, FAST, SLOW
        // gives 0, S, 0, S with S = SETTLING_DURATION.
        MiriTemplatesRecord visitTemplateRecord = new MiriTemplatesRecord(visit, getProgramID());
        fInsertRecords.add(visitTemplateRecord);

        int settlingDuration = 0;

        visitTemplateRecord.put("detector", template.getDetector());

        // Persists across exposures within this template call only, so the first exposure never
        // gets a settling time.
        MiriInstrument.MiriReadoutPattern previousReadoutPattern = null;

        if (template instanceof MiriDarkTemplate) {
            MiriDarkTemplate darkTemplate = (MiriDarkTemplate) template;
            visitTemplateRecord.put("test_pattern", darkTemplate.getTestPattern());

            // Subarray is set only for the imager or all detectors; the slitless prism subarrays
            // are written under their shortened database names.
            if (darkTemplate.getDetector() == MiriInstrument.MiriDetector.IMAGER || darkTemplate.getDetector() == MiriInstrument.MiriDetector.ALL) {
                if (darkTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM) {
                    visitTemplateRecord.put("subarray", "SUBPRISM");
                } else if (darkTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM_IP) {
                    visitTemplateRecord.put("subarray", "SUBPRISM_IP");
                } else if (darkTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM_IPS) {
                    visitTemplateRecord.put("subarray", "SUBPRISM_IPS");
                } else {
                    visitTemplateRecord.put("subarray", darkTemplate.getSubarray());
                }
            }

            int exposureNumber = 1;
            for (MiriDarkExposureSpecification spec : darkTemplate.getExposures()) {
                if (visit.containsExposure(spec)) {
                    MiriExposureSpecificationRecord exposureRecord = new MiriExposureSpecificationRecord(visit, spec, getProgramID(), exposureNumber, settlingDuration, null);
                    // MRS darks drop the single group and integration columns and write short and
                    // long values instead; ALL writes imager, short and long values together.
                    if (darkTemplate.getDetector() == MiriInstrument.MiriDetector.MRS) {
                        exposureRecord.remove("number_of_integrations");
                        exposureRecord.remove("number_of_groups");
                        exposureRecord.put("number_of_groups_short", spec.getNumberOfGroupsShort());
                        exposureRecord.put("number_of_groups_long", spec.getNumberOfGroupsLong());
                        exposureRecord.put("number_of_integrations_short", spec.getNumberOfIntegrationsShort());
                        exposureRecord.put("number_of_integrations_long", spec.getNumberOfIntegrationsLong());
                        exposureRecord.put("subarray_long", spec.getSubarrayLong());
                        exposureRecord.put("subarray_short", spec.getSubarrayShort());
                    } else if (darkTemplate.getDetector() == MiriInstrument.MiriDetector.ALL) {
                        exposureRecord.put("readout_pattern", spec.getReadoutPatternImager());
                        exposureRecord.put("readout_pattern_short", spec.getReadoutPatternShort());
                        exposureRecord.put("readout_pattern_long", spec.getReadoutPatternLong());
                        exposureRecord.put("number_of_groups", spec.getNumberOfGroupsImager());
                        exposureRecord.put("number_of_groups_short", spec.getNumberOfGroupsShort());
                        exposureRecord.put("number_of_groups_long", spec.getNumberOfGroupsLong());
                        exposureRecord.put("number_of_integrations", spec.getNumberOfIntegrationsImager());
                        exposureRecord.put("number_of_integrations_short", spec.getNumberOfIntegrationsShort());
                        exposureRecord.put("number_of_integrations_long", spec.getNumberOfIntegrationsLong());
                        exposureRecord.put("subarray_long", spec.getSubarrayLong());
                        exposureRecord.put("subarray_short", spec.getSubarrayShort());
                    }
                    fInsertRecords.add(exposureRecord);
                }
                exposureNumber += 1;
            }

        } else if (template instanceof MiriImagingTemplate) {
            MiriImagingTemplate imagingTemplate = (MiriImagingTemplate) template;
            if (imagingTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM) {
                visitTemplateRecord.put("subarray", "SUBPRISM");
            } else if (imagingTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM_IP) {
                visitTemplateRecord.put("subarray", "SUBPRISM_IP");
            } else if (imagingTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM_IPS) {
                visitTemplateRecord.put("subarray", "SUBPRISM_IPS");
            } else {
                visitTemplateRecord.put("subarray", imagingTemplate.getSubarray());
            }

            // Ids for extra offset sets start above the template's dither count, so they cannot
            // reuse a dither number.
            DitherIDManager ditherIDManager = new DitherIDManager(imagingTemplate.getDithers().size());
            for (MiriImagingExposureSpecification spec : imagingTemplate.getExposures()) {
                // Writes a dither record once per distinct dither and offset set among this
                // visit's exposures.
                if (visit.containsExposure(spec) && spec.hasDithering() && !ditherIDManager.contains(spec)) {
                    fInsertRecords.add(new MiriImagingDitherRecord(visit, spec.getDither(), getProgramID(), ditherIDManager.getDitherID(spec)));
                }
            }

            int exposureNumber = 1;
            for (MiriImagingExposureSpecification spec : imagingTemplate.getSetupAndExposures(MiriImagingExposureSpecification.class)) {
                if (visit.containsExposure(spec)) {
                    // Only exposures in this visit update the previous pattern, so a skipped
                    // exposure does not affect settling.
                    if (previousReadoutPattern != null) {
                        if (previousReadoutPattern.equals(MiriInstrument.MiriReadoutPattern.SLOW)) {
                            if (!spec.getReadoutPattern().equals(MiriInstrument.MiriReadoutPattern.FAST) && !MiriInstrument.MiriReadoutPattern.isFastGroupAvg(spec.getReadoutPattern())) {
                                settlingDuration = 0;
                            } else {
                                settlingDuration = MiriTemplate.SETTLING_DURATION;
                            }
                        } else {
                            if (MiriInstrument.MiriReadoutPattern.SLOW.equals(spec.getReadoutPattern())) {
                                settlingDuration = MiriTemplate.SETTLING_DURATION;
                            } else {
                                settlingDuration = 0;
                            }
                        }
                    }
                    previousReadoutPattern = spec.getReadoutPattern();

                    MiriExposureSpecificationRecord exposureRecord = new MiriExposureSpecificationRecord(visit, spec, getProgramID(), exposureNumber, settlingDuration, ditherIDManager.getDitherID(spec));
                    // Reset after each record so a settling time applies to one exposure only.
                    settlingDuration = 0;
                    fInsertRecords.add(exposureRecord);
                }
                exposureNumber += 1;
            }

        } else if (template instanceof MiriCpcTemplate) {
            MiriCpcTemplate cpcTemplate = (MiriCpcTemplate) template;
            visitTemplateRecord.put("subarray", cpcTemplate.getSubarray());

            MiriCpcDither cpcDither = cpcTemplate.getDither();
            List<MiriImagingDither> visitDithers = new LinkedList<>();
            for (JwstExposureSpecification spec : visit.getExposures()) {
                // Every exposure's dither is cast to MiriImagingDither to test whether the visit
                // uses the template's dither.
                visitDithers.add((MiriImagingDither) spec.getDither());
            }
            if (visitDithers.contains(cpcDither)) {
                MiriImagingDitherRecord ditherRecord = new MiriImagingDitherRecord(visit, cpcDither, getProgramID(), 1);
                fInsertRecords.add(ditherRecord);
            }

            int exposureNumber = 1;
            for (MiriCpcExposureSpecification spec : cpcTemplate.getExposures()) {
                if (visit.containsExposure(spec)) {
                    // Dither ID is always 1 within each visit:
                    MiriExposureSpecificationRecord exposureRecord = new MiriExposureSpecificationRecord(visit, spec, getProgramID(), exposureNumber, settlingDuration, 1);
                    fInsertRecords.add(exposureRecord);
                }
                exposureNumber += 1;
            }

        } else if (template instanceof MiriExternalFlatTemplate) {
            MiriExternalFlatTemplate externalFlatTemplate = (MiriExternalFlatTemplate) template;

            if (externalFlatTemplate.getDetector() == MiriInstrument.MiriDetector.IMAGER || externalFlatTemplate.getDetector() == MiriInstrument.MiriDetector.ALL) {
                if (externalFlatTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM) {
                    visitTemplateRecord.put("subarray", "SUBPRISM");
                } else if (externalFlatTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM_IP) {
                    visitTemplateRecord.put("subarray", "SUBPRISM_IP");
                } else if (externalFlatTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM_IPS) {
                    visitTemplateRecord.put("subarray", "SUBPRISM_IPS");
                } else {
                    visitTemplateRecord.put("subarray", externalFlatTemplate.getSubarray());
                }
            }

            // Set to 1 whenever the template dithers, even if the visit uses none of its dithers
            // and no dither record is written.
            Integer ditherId = null;
            if (externalFlatTemplate.hasDithering()) {
                ditherId = 1;
                MiriExternalFlatDither dither = externalFlatTemplate.getDither();
                List<MiriExternalFlatDither> visitDithers = new LinkedList<>();
                for (JwstExposureSpecification spec : visit.getExposures()) {
                    visitDithers.add((MiriExternalFlatDither) spec.getDither());
                }
                if (visitDithers.contains(dither)) {
                    MiriExternalFlatDither.MiriDitherCategory ditherCategory = dither.getDitherType().getCategory();
                    JwstAbstractDatabaseRecord ditherRecord;
                    // The dither category picks the record; MRS dithers also set the primary
                    // channel on the templates row.
                    if (ditherCategory == MiriExternalFlatDither.MiriDitherCategory.MRS) {
                        ditherRecord = new MiriMrsDitherRecord(visit, dither.getMrsDither(), getProgramID(), ditherId);
                        visitTemplateRecord.put("primary_channel", dither.getMrsDither().getPrimaryChannel());
                    } else if (ditherCategory == MiriExternalFlatDither.MiriDitherCategory.IMAGING) {
                        ditherRecord = new MiriImagingDitherRecord(visit, dither.getImagingDither(), getProgramID(), ditherId);
                    } else {
                        ditherRecord = new MiriExternalFlatCoronDitherRecord(visit, dither.getCoronDither(), getProgramID(), ditherId);
                    }
                    fInsertRecords.add(ditherRecord);
                }
            }

            int exposureNumber = 1;
            for (MiriExternalFlatExposureSpecification spec : externalFlatTemplate.getExposures()) {
                if (visit.containsExposure(spec)) {
                    MiriMultiDetectorExposureSpecificationRecord exposureRecord = new MiriMultiDetectorExposureSpecificationRecord(visit, spec, getProgramID(), exposureNumber, settlingDuration, ditherId);
                    fInsertRecords.add(exposureRecord);
                }
                exposureNumber += 1;
            }

        } else if (template instanceof MiriCoronTemplate) {
            MiriCoronTemplate coronTemplate = (MiriCoronTemplate) template;

            // Science exposures
            List<?> scienceExposures = coronTemplate.getScienceExposures();
            if (!scienceExposures.isEmpty() && visit.containsExposure((JwstExposureSpecification) scienceExposures.get(0))) {
                JwstExposureSpecification exp1 = (JwstExposureSpecification) scienceExposures.getFirst();
                // At most two science exposures, numbered 1 and 2; the first takes the template
                // quadrant's index and the second the diagonal quadrant's index, when a quadrant
                // is set.
                MiriExposureSpecificationRecord exposureRecord = new MiriExposureSpecificationRecord(visit, (MiriCoronExposureSpecification) exp1, getProgramID(), 1, settlingDuration, 1);
                Optional.ofNullable(coronTemplate.getQuadrant()).map(MiriQuadrant::index).ifPresent(exposureRecord::putAcqQuadrant);
                fInsertRecords.add(exposureRecord);
            }
            if (scienceExposures.size() > 1 && visit.containsExposure((JwstExposureSpecification) scienceExposures.get(1))) {
                JwstExposureSpecification exp2 = (JwstExposureSpecification) scienceExposures.get(1);
                MiriExposureSpecificationRecord exposureRecord = new MiriExposureSpecificationRecord(visit, (MiriCoronExposureSpecification) exp2, getProgramID(), 2, settlingDuration, 1);
                Optional.ofNullable(coronTemplate.getQuadrant()).map(MiriQuadrant::diagonalQuadrant).map(MiriQuadrant::index).ifPresent(exposureRecord::putAcqQuadrant);
                fInsertRecords.add(exposureRecord);
            }

            // Dithers
            if (coronTemplate.getDither().getDitherType() != MiriCoronDither.MiriCoronDitherType.NONE) {
                fInsertRecords.add(new MiriCoronagraphyDitherRecord(visit, coronTemplate.getDither(), getProgramID(), 1));
            }

            if (coronTemplate.getCoronFilter() != null) {
                visitTemplateRecord.put("coronagraph", coronTemplate.getCoronFilter().getMask().getName());
            }

            if (coronTemplate.getSubarray() != null) {
                visitTemplateRecord.put("subarray", coronTemplate.getSubarray().getSubarrayName());
            }

        } else if (template instanceof MiriWfssTemplate) {
            MiriWfssTemplate wfssTemplate = (MiriWfssTemplate) template;

            // Pure-parallel WFSS templates write no dithers; otherwise the first dither of each
            // number among this visit's exposures, in first-seen order.
            if (!template.isPureParallel()) {
                // One dither record per distinct dither number, keeping the first occurrence
                wfssTemplate.getExposureSequences().stream()
                        .map(MiriWfssTemplate.MiriWfssExposureSequenceSelector::getExposures)
                        .flatMap(Collection::stream)
                        .filter(visit::containsExposure)
                        .filter(JwstExposureSpecification::hasDithering)
                        .map(JwstExposureSpecification::getDither)
                        .collect(Collectors.groupingBy(DitherSpecification::getNumber, LinkedHashMap::new, Collectors.toList()))
                        .values().stream()
                        .flatMap(dithers -> dithers.stream().limit(1))
                        .forEach(dither -> {
                            fInsertRecords.add(createMiriDitherRecord(visit, dither));
                        });
            }

            visitTemplateRecord.put("subarray", wfssTemplate.getSubarray());

            int exposureNumber = 1;
            for (MiriExposureSpecification spec : wfssTemplate.getSetupAndExposures(MiriExposureSpecification.class)) {
                if (visit.containsExposure(spec)) {
                    if (previousReadoutPattern != null) {
                        if (previousReadoutPattern.equals(MiriInstrument.MiriReadoutPattern.SLOW)) {
                            if (!spec.getReadoutPattern().equals(MiriInstrument.MiriReadoutPattern.FAST) && !MiriInstrument.MiriReadoutPattern.isFastGroupAvg(spec.getReadoutPattern())) {
                                settlingDuration = 0;
                            } else {
                                settlingDuration = MiriTemplate.SETTLING_DURATION;
                            }
                        } else {
                            if (MiriInstrument.MiriReadoutPattern.SLOW.equals(spec.getReadoutPattern())) {
                                settlingDuration = MiriTemplate.SETTLING_DURATION;
                            } else {
                                settlingDuration = 0;
                            }
                        }
                    }
                    previousReadoutPattern = spec.getReadoutPattern();

                    // The exposure's dither id is its dither's number, or null without one.
                    Integer ditherId = spec.getDither() != null ? spec.getDither().getNumber() : null;
                    MiriExposureSpecificationRecord exposureRecord = new MiriExposureSpecificationRecord(visit, spec, getProgramID(), exposureNumber, settlingDuration, ditherId);
                    settlingDuration = 0;
                    fInsertRecords.add(exposureRecord);
                }
                exposureNumber += 1;
            }

        } else if (template instanceof MiriLrsTemplate) {
            MiriLrsTemplate lrsTemplate = (MiriLrsTemplate) template;

            if (lrsTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM) {
                visitTemplateRecord.put("subarray", "SUBPRISM");
            } else if (lrsTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM_IP) {
                visitTemplateRecord.put("subarray", "SUBPRISM_IP");
            } else if (lrsTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM_IPS) {
                visitTemplateRecord.put("subarray", "SUBPRISM_IPS");
            } else {
                visitTemplateRecord.put("subarray", lrsTemplate.getSubarray());
            }

            Integer ditherId = null;
            if (lrsTemplate.hasDithering()) {
                ditherId = 1;
                MiriLrsDither dither = lrsTemplate.getDither();
                fInsertRecords.add(new MiriLrsDitherRecord(visit, dither, getProgramID(), ditherId));
            }

            // Numbering counts only the exposures present: setup and verification both present
            // give 1 and 2 and the main exposure 3; neither gives the main exposure 1. These are
            // written without checking the visit.
            int exposureNumber = 1;
            Optional<?> setupExposure = lrsTemplate.getSetupExposure();
            if (setupExposure.isPresent()) {
                fInsertRecords.add(new MiriExposureSpecificationRecord(false, visit, (MiriExposureSpecification) setupExposure.get(), getProgramID(), exposureNumber, settlingDuration, null));
                exposureNumber += 1;
            }
            Optional<?> verificationExposure = lrsTemplate.getVerificationExposure();
            if (verificationExposure.isPresent()) {
                fInsertRecords.add(new MiriExposureSpecificationRecord(true, visit, (MiriExposureSpecification) verificationExposure.get(), getProgramID(), exposureNumber, settlingDuration, null));
                exposureNumber += 1;
            }
            // Only the main exposure carries the dither id.
            fInsertRecords.add(new MiriExposureSpecificationRecord(false, visit, lrsTemplate.getExposure(), getProgramID(), exposureNumber, settlingDuration, ditherId));

        } else if (template instanceof MiriMrsTemplate) {
            MiriMrsTemplate mrsTemplate = (MiriMrsTemplate) template;

            visitTemplateRecord.put("subarray", mrsTemplate.getSubarray());

            // Add a dither record for each dithered exposure of the visit not yet known to the manager
            DitherIDManager ditherIDManager = new DitherIDManager(mrsTemplate.getDithers().size());
            for (MiriMrsExposureSpecification spec : mrsTemplate.getExposures()) {
                if (visit.containsExposure(spec) && spec.hasDithering() && !ditherIDManager.contains(spec)) {
                    fInsertRecords.add(new MiriMrsDitherRecord(visit, spec.getDither(), getProgramID(), ditherIDManager.getDitherID(spec)));
                }
            }

            int exposureNumber = 1;
            // Unlike the other subtypes, every spec updates the previous pattern whether or not it
            // is in this visit; the comparison uses the spec's long pattern while the stored
            // pattern is its short one.
            for (MiriMrsExposureSpecification spec : mrsTemplate.getSetupAndExposures(MiriMrsExposureSpecification.class)) {

                if (previousReadoutPattern != null) {
                    if (previousReadoutPattern.equals(MiriInstrument.MiriReadoutPattern.SLOW)) {
                        if (!spec.getReadoutPatternLong().equals(MiriInstrument.MiriReadoutPattern.FAST) && !MiriInstrument.MiriReadoutPattern.isFastGroupAvg(spec.getReadoutPatternLong())) {
                            settlingDuration = 0;
                        } else {
                            settlingDuration = MiriTemplate.SETTLING_DURATION;
                        }
                    } else {
                        if (spec.getReadoutPatternLong().equals(MiriInstrument.MiriReadoutPattern.SLOW)) {
                            settlingDuration = MiriTemplate.SETTLING_DURATION;
                        } else {
                            settlingDuration = 0;
                        }
                    }
                }
                previousReadoutPattern = spec.getReadoutPatternShort();

                if (visit.containsExposure(spec)) {
                    MiriMultiDetectorExposureSpecificationRecord exposureRecord = new MiriMultiDetectorExposureSpecificationRecord(visit, spec, getProgramID(), exposureNumber, settlingDuration, ditherIDManager.getDitherID(spec));
                    fInsertRecords.add(exposureRecord);
                }

                // Set on every pass; the last write wins with the same value.
                if (mrsTemplate.getPrimaryChannel() != null) {
                    visitTemplateRecord.put("primary_channel", mrsTemplate.getPrimaryChannel());
                }
                settlingDuration = 0;
                exposureNumber += 1;
            }
        }

        if (template instanceof MiriTargetAcqTemplate) {
            MiriTargetAcqTemplate targetAcqTemplate = (MiriTargetAcqTemplate) template;
            // Same rule as NIRISS: a record only when a target is chosen and the actual one is not
            // generic.
            if (targetAcqTemplate.getUserAcqTarget() != PredefinedTarget.NONE && !(targetAcqTemplate.getActualAcqTarget() instanceof JwstGenericTarget)) {
                MiriTargetAcqRecord targetAcqRecord = new MiriTargetAcqRecord(visit, targetAcqTemplate, getProgramID());
                fInsertRecords.add(targetAcqRecord);
            }
        }
    }

    //--------------------------------------------------------------------------
    // Utilities
    //--------------------------------------------------------------------------

    private MiriWfssDitherRecord createMiriDitherRecord(final JwstVisit visit, final DitherSpecification spec) {
        // Every dither passed here is cast to MiriWfssDither; the three-point direct-image type
        // gets its own record, both keyed by the dither's number.
        final MiriWfssDither dither = (MiriWfssDither)spec;
        if (dither.getDitherType() == MiriImagingDither.MiriImagingDitherType.WFSS_3_POINT_IMAGE) {
            return new MiriWfssDirectImageDitherRecord(visit, dither, getProgramID(), dither.getNumber());
        }
        return new MiriWfssDitherRecord(visit, dither, getProgramID(), dither.getNumber());
    }

    private Integer getUniqueId(final Object someObject, final Map<Object, Integer> uniqueIds) {
        // The new id is the map size before insertion plus one, so keys get 1, 2, 3 in first-use
        // order and a repeated key returns its existing id.
        return uniqueIds.computeIfAbsent(someObject, k -> uniqueIds.size() + 1);
    }


    private Map<Object, Integer> getVisitUniqueIds(final JwstVisit visit) {
        return fVisitUniqueIds.computeIfAbsent(visit, v -> new HashMap<>());
    }

    private Integer getVisitUniqueId(final JwstVisit visit, final Object someObject) {
        return getUniqueId(someObject, getVisitUniqueIds(visit));
    }


    private Map<Object, Integer> getObservationUniqueIds(final JwstObservation observation) {
        return fObservationUniqueIds.computeIfAbsent(observation, v -> new HashMap<>());
    }

    private Integer getObservationUniqueId(final JwstObservation observation, final Object someObject) {
        return getUniqueId(someObject, getObservationUniqueIds(observation));
    }

    private boolean hasObservationUniqueId(final JwstObservation observation, final Object someObject) {
        return getObservationUniqueIds(observation).containsKey(someObject);
    }

    private Integer getSyntheticSourceId(final JwstObservation observation) {
        // The first call for an observation gives -1, then -2, -3 and so on, counting across all
        // of its exposures.
        return fSyntheticSourceIds.compute(observation, (k, v) -> v == null ? -1 : v - 1);
    }

    
	private Integer getMsaConfigUniqueId(
		JwstVisit visit,
		MsaConfigurationProvider config,
		int exposureNumber) {

		// Ids are kept per visit and keyed by the pair (configuration, exposure number).
		Map<Object, Integer> visitMap = fMsaConfigIds.computeIfAbsent(visit,
			key -> new HashMap<>());

		// Computed once per key; later calls with the same pair return the stored id.
		return visitMap.computeIfAbsent(Tuple2.of(config, exposureNumber),
			key -> calculateConfigID(config, exposureNumber, visitMap));
	}

	private int calculateConfigID(
		MsaConfigurationProvider config,
		int exposureNumber,
		Map<Object, Integer> visitMap
	) {
		// Reuses the id of the same configuration at the previous exposure number, otherwise takes
		// one more than the visit's highest id. For example, A at 1 gives 1, A at 2 reuses 1, B at
		// 3 gives 2, and A at 4 gives 3 because (A,3) has no id.
		Integer lastValue = visitMap
			.getOrDefault(Tuple2.of(config, exposureNumber - 1), null);
		if (lastValue == null) {
			final Integer previousHighestConfigId = visitMap
				.values()
				.stream()
				.max(Integer::compareTo)
				.orElse(0);
			return previousHighestConfigId + 1;
		} else {
			return lastValue;
		}
	}

	private boolean configIdExists(JwstVisit visit, MsaConfigurationProvider config,
		int exposureNumber) {
		// True when the visit already has an id for this configuration at this or the previous
		// exposure number, as with A at 2 above.
		Tuple2 lastExposure = Tuple2.of(config, exposureNumber - 1);
		Tuple2 currentExposure = Tuple2.of(config, exposureNumber);
		return Optional.ofNullable(fMsaConfigIds.get(visit))
			.map(x -> x.containsKey(lastExposure) || x.containsKey(currentExposure)).orElse(false);
	}

    /**
     * Examines the provided MSA configuration and creates the necessary SQL
     * records to describe it to the database. If no configuration is provided,
     * this method is a no-op.
     * <p>
     * Shutter records are only generated if no configuration ID exists yet for
     * this configuration at this or the previous exposure.
     *
     * @param config The MSA configuration to export.
     * @param visit The visit containing the exposure.
     * @param msaExposureSpec The MOS exposure spec to pull MSA exposure data from, or null.
     * @param exposureIndex The index of the exposure, used as an identifier for the MSA
     *  configuration.
     * @param numberDithers The number of dithers of the exposure.
     * @param fromPrd Whether metadata records should be exported.
     */
	private void addMsaRecords(
		MsaConfigurationProvider<?> config,
		JwstVisit visit,
		NirSpecMosExposureSpec msaExposureSpec,
		int exposureIndex,
		int numberDithers,
		boolean fromPrd
	) {
		if (config == null) {
			return;
		}

		// Shutters in this initial state are left out of the shutter records and reported as the
		// master background state.
		final ShutterState masterBackground = config.getShutterConfig().getInitialShutterState();
		final JwstObservation obs = visit.getObservation();
		final int visitNumber = visit.getNumber();

		// Checked before getMsaConfigUniqueId adds the key, so shutter records are written once
		// per run of consecutive exposures sharing a configuration.
		if (!configIdExists(visit, config, exposureIndex)) {
			addShutterRecords(
				config,
				getMsaConfigUniqueId(visit, config, exposureIndex),
				masterBackground,
				visitNumber,
				obs.getNumber(),
				getProgramID());
		}
		
		// Metadata is exported only when the caller allows it and the configuration needs it;
		// otherwise the at-exposure row gets a null metadata id.
		final Integer metaDataId = (fromPrd && config.requiresMetaData()) ? exportNirspecMsaMetadata(config, visit, msaExposureSpec, numberDithers, obs, visitNumber) : null;
		
		// Link the MSA configuration to every exposure with a positive index.
		if (exposureIndex > 0 ) {
			// The same id used for the shutter records, reused across the run of identical
			// configurations.
			int new_msa_config_id = getMsaConfigUniqueId(visit, config, exposureIndex);
			fInsertRecords.add(new NirspecMsaAtExposureSpecRecord(
				getProgramID(), visitNumber, obs.getNumber(), new_msa_config_id, metaDataId,
				exposureIndex, config.getMasterBackground(), masterBackground,
				config.getName()));
		}		
	}

	private Integer exportNirspecMsaMetadata(MsaConfigurationProvider<?> config, JwstVisit visit,
		NirSpecMosExposureSpec nirspecExp, int numberDithers, JwstObservation obs, int visitNumber) {
			
		// Returns null when no metadata applies. Planned exposures give one metadata id, taken
		// from the first exposure's metadata, and rows for every dither of every exposure. A
		// manual configuration without planned exposures gives one id and rows per dither.
		Integer metaDataId = null;
	

		if (!config.requiresMetaData()) {
			return metaDataId;
		}
			
		// Null when no MOS spec is given, which leads to the manual branch or to no metadata.
		final List<PlannedExposure>plannedExposures = (nirspecExp != null) ? nirspecExp.getMsaExposures() : null;
		MsaSearchEngine searchEngine = MsaSearchEngine.forModel(MsaInstrumentModel.getInstance());
		boolean singletonSlitlets = MsaSearchEngine.useSingletonSlitlets(config,
			obs.getTarget() instanceof MsaCatalogTarget);

		// Slitlets of a planned configuration are computed before any metadata is calculated.
		if (config instanceof PlannedConfiguration) {
			// Planned configurations need their slitlets computed before metadata is gathered.
		    MsaSearchEngine.forModel(MsaInstrumentModel.getInstance()).computeSlitlets(ImmutableSet.of((PlannedConfiguration)config),singletonSlitlets);
		}
		
		if (plannedExposures != null && !plannedExposures.isEmpty()) {
			// Each planned MSA exposure represents a single pointing. The shutter
			// metadata is computed for its sources and exported for every dither
			// of the exposure.
			int exposureNumber = 0;
			for (PlannedExposure plannedExp : plannedExposures) {
				// Accumulate all sources we need to process and search upon
				final List<Source> sources = new ArrayList<>(nirspecExp.getTargetSet(plannedExp));

				PointingAndOrient pointingAndOrient = plannedExp.getPointingAndOrient();				
				final Map<InstrumentModel.ShutterIndex, Set<Source>> locationsSourceMap = searchEngine.makeLocationSourceMap(sources, pointingAndOrient);
				// Synthetic sources fill only shutters with no real source, since mergeSourceSets
				// uses putIfAbsent.
				mergeSourceSets(locationsSourceMap, searchEngine.makeLocationSourceMap(fDmsSyntheticSources.get(nirspecExp), pointingAndOrient));
								
				// The metadata ID is assigned once, from the first exposure's metadata.
				assert (config instanceof PlannedConfiguration);
				
				if( config instanceof PlannedConfiguration) {
					final ConfigurationMetaData metaData = searchEngine.calculateMetaData(config, locationsSourceMap, singletonSlitlets);
					
					// Set from the first exposure only; later exposures' metadata reuse this id.
					if( metaDataId == null) {
						metaDataId = getVisitUniqueId(visit, metaData);
					}
					
					for (int ditherNumber = 1; ditherNumber <= numberDithers; ++ditherNumber) {
						populateMetaData(
							(PlannedConfiguration)config,
							getProgramID(),
							metaDataId,
							(exposureNumber * numberDithers) + ditherNumber,
							visitNumber,
							obs,
							visit,
							singletonSlitlets,
							metaData,
							pointingAndOrient
						);
					} 
				}
				exposureNumber++;
			}
		} 
		else if (config instanceof ManualConfiguration) {
			// Manual configurations: metadata is computed from the synthetic sources
			// of the exposure, if any, and exported for each dither.
			final PointingAndOrient pointingAndOrient;
			final ConfigurationMetaData metaData;
			// Uses the spec's synthetic sources when they are cached, otherwise computes metadata
			// with no sources or pointing.
			if (nirspecExp != null && fDmsSyntheticSources.containsKey(nirspecExp) ) {
				pointingAndOrient = nirspecExp.getMsaPointingAndOrient();
				
				final Map<InstrumentModel.ShutterIndex, Set<Source>> sources = searchEngine.makeLocationSourceMap(fDmsSyntheticSources.get(nirspecExp), pointingAndOrient);
				metaData = searchEngine.calculateMetaData(config, sources, singletonSlitlets);
			} else {
				metaData = searchEngine.calculateMetaData(config, null, null, singletonSlitlets);
				pointingAndOrient = null;
			}

			// Equal metadata objects get the same per-visit id through getVisitUniqueId.
			metaDataId = getVisitUniqueId(visit, metaData);
			
			for (int ditherNumber = 1; ditherNumber <= numberDithers; ++ditherNumber) {
				populateMetaData(
					(ManualConfiguration)config, getProgramID(), metaDataId, ditherNumber,
					visitNumber, obs, visit, singletonSlitlets, metaData, pointingAndOrient
				);
			}
		}
		return metaDataId;
	}
	
	private void mergeSourceSets(Map<InstrumentModel.ShutterIndex, Set<Source>> toUpdate, Map<InstrumentModel.ShutterIndex, Set<Source>> toMerge) {
		// Keeps any set already in place; for example, a shutter with a real target keeps it and
		// ignores the synthetic source there.
		toMerge.forEach(toUpdate::putIfAbsent);
	}

    /**
     * Create records that keep track of all non-default shutter configurations.
     *
     * @param config            The MSA configuration to generate the shutter-by-shutter records for.
     * @param msaConfigId       The external ID of the MSA configuration.
     * @param masterShutter     The initial shutter state; shutters in this state are not recorded.
     * @param visitNumber       The number of the visit.
     * @param observationNumber The number of the observation.
     * @param proposalId        The program ID.
     */
    private void addShutterRecords(MsaConfigurationProvider config, int msaConfigId, ShutterState masterShutter,
            int visitNumber, int observationNumber, int proposalId) {
        NirSpecMsaShutterRecord record = new NirSpecMsaShutterRecord(
                msaConfigId, visitNumber, observationNumber, proposalId);
        // Visits every MSA location, skips those in the master state, and records the rest only if
        // they can be commanded or are in conflict.
        for (MsaLocation location : MsaLocation.getUniverseIterator()) {
            ShutterState state = config.getShutterConfig().getShutterState(location);
            if (masterShutter == state) {
                continue;
            } else if (state.canControl() || config.getShutterConfig().getConflicts().contains(location)) {
                record.addMsaLocation(location);
            }
        }
        // An empty record is dropped; others go to the multi-value list, which comes last in the
        // output.
        if (!record.isEmpty()) {
            fMultiValueRecords.add(record);
        }
    }

	private void populateMetaData(
		PlannedConfiguration config,
		int proposalId,
		int metaDataId,
		int msaExpNumber,
		int visitNumber,
		JwstObservation obs,
		JwstVisit visit,
		boolean singletonSlitlets,
		ConfigurationMetaData metaData,
		PointingAndOrient pointingAndOrient
	) {
		// Null metadata writes nothing for this dither.
		if (metaData == null) {
			return;
		}

		final Optional<Configuration.FixedSlit> fixedSlit = config.getFixedSlitInfo();

		// An extra metadata record for the fixed slit is written first when one exists and the
		// fixed-slit feature is on.
		if (fixedSlit.isPresent() && Feature.NIRSPEC__FIXED_SLIT_METADATA.isEnabled()) {
			NirSpecMsaMetadataRecord record = new NirSpecMsaMetadataRecord(
				proposalId, metaDataId, msaExpNumber, visitNumber, obs.getNumber());
			record.addFixedSlitMetadataRecord(fixedSlit.get());
			fInsertRecords.add(record);
		}
		final NirSpecMsaMetadataRecord record = new NirSpecMsaMetadataRecord(
			proposalId, metaDataId, msaExpNumber, visitNumber, obs.getNumber());
		fInsertRecords.add(record);

		// Generate slitlet metadata records
		config
			.getSlitletsInformation(singletonSlitlets)
			.stream()
			.sorted((slit1, slit2) -> slit1.stream().sorted().findFirst().get()
				.compareTo(slit2.stream().sorted().findFirst().get()))
			.forEach(
				slitlet -> populateMetaDataForSlitlet(
					record,
					config,
					slitlet,
					metaData.findPrimarySource(slitlet, config),
					metaData,
					getVisitUniqueId(visit, slitlet),
					pointingAndOrient));
	}
	
	private void populateMetaDataForSlitlet(
		NirSpecMsaMetadataRecord record,
		PlannedConfiguration config,
		Collection<InstrumentModel.ShutterIndex> slitLet,
		Source primarySource,
		ConfigurationMetaData metaData,
		int unique,
		PointingAndOrient pointingAndOrient
	) {
		slitLet
			.stream()
			.sorted()
			.forEach(
				location -> {
					// Shutters are walked in sorted order and invalid ones are skipped.
					final ShutterMetaData shutter = metaData.getShutterMetaData(location);
					if (!shutter.isValid()) {
						return;
					}
					final List<Source> sources = shutter
						.getSources()
						.stream()
						.sorted()
						.collect(Collectors.toList());

					// Background shutters write one row per source when there is no master
					// background and sources exist, otherwise a single row with source id 0; a
					// non-background shutter with no sources writes nothing.
					if (shutter.getReason() == ShutterMetaData.Reason.BACKGROUND || sources.isEmpty()) {
						if (shutter.getReason() == ShutterMetaData.Reason.BACKGROUND) {
							if (!config.getMasterBackground() && !sources.isEmpty()) {
								for (Source source : sources) {
									record.addMetaDataRecord(
										source.getId(),
										ShutterState.OPEN,
										shutter,
										location,
										null,
										unique);
								}
							} else {
								record.addMetaDataRecord(
									0,
									ShutterState.OPEN,
									shutter,
									location,
									null,
									unique);
							}
						}
					} else {
						for (Source source : sources) {
							// Each source's position in the shutter is computed from the pointing;
							// only the primary source is flagged.
							final MsaCoords msaCoord = MsaCoords.fromCoords(source.position());
							final MsaPoint msaLoc = MSA
								.getInstance()
								.getLocationOfSourceWithinShutter(msaCoord, pointingAndOrient)
								.get();
							record.addMetaDataRecord(
								source.getId(),
								ShutterState.OPEN,
								shutter,
								location,
								msaLoc,
								unique,
								source == primarySource);
						}
					}
				}
				);
	}
	
    /**
     * Adds all exposures contained within the specified visit to the SQL list of
     * inserted records and exports any associated MSA configurations.
     *
     * @param exposureSpecs The exposure specs from which to generate NIRSpec SQL records for.
     * @param visit         The current visit to generate NIRSpec SQL records for.
     * @param fromPrd       Whether MSA metadata records should be exported.
     */
    private void addNirspecExposures(
            List<? extends NirSpecExposureSpecification> exposureSpecs, JwstVisit visit, boolean fromPrd) {

        // Exposure numbers count every spec, so a spec outside the visit still takes its number
        // and later specs keep their template position.
        int exposureNumber = 1;
        for (NirSpecExposureSpecification expSpec : exposureSpecs) {
            boolean tatrBoolean = false;

            if (visit.containsExposure(expSpec)) {
				NirSpecExposureSpecificationRecord record = new NirSpecExposureSpecificationRecord(visit,
	                    expSpec, this.getProgramID(), exposureNumber, tatrBoolean);
	            fInsertRecords.add(record);
	            
	            // Export turned off skips MSA records; the increment here replaces the one at the
	            // loop's end, so each spec advances the number by one.
	            if (!expSpec.shouldExportMsaRecords()) {
	            	++exposureNumber;
	            	continue;
	            }

	            if (expSpec instanceof NirSpecMosExposureSpec && !((NirSpecMosExposureSpec)expSpec).getMsaExposures().isEmpty()) {
	            	final NirSpecMosExposureSpec ne = (NirSpecMosExposureSpec)expSpec;
	            	final MsaConfigurationProvider<?> msaFlexList = expSpec.getMsaConfiguration();
					// Commanded dithers are the number of secondary dithers, or 1 without a
					// dither.
					final int commandedDithers = (expSpec.getDither() != null ? expSpec.getDither().getNumSecondaryDithers() : 1);
	            	
					addMsaRecords(msaFlexList, visit, ne, exposureNumber, commandedDithers, fromPrd);
	            } else if (expSpec instanceof NirSpecFocusExpSpec) {
	                // Focus and MIMF exposures take the MSA configuration from their template,
	                // with one dither.
	                addMsaRecords(((NirSpecFocusExpSpec)expSpec).getTemplate().getMsaConfiguration(), visit, null, exposureNumber, 1, fromPrd);
	            } else if (expSpec instanceof NirSpecMimfExpSpec) {
	                addMsaRecords(((NirSpecMimfExpSpec)expSpec).getTemplate().getMsaConfiguration(), visit, null, exposureNumber, 1, fromPrd);
	            } else if (expSpec instanceof NirSpecMosExposureSpec) {
		        	final NirSpecMosExposureSpec ne = (NirSpecMosExposureSpec)expSpec;
		        	final MsaConfigurationProvider<?> msaFlexList = expSpec.getMsaConfiguration();
					
					addMsaRecords(msaFlexList, visit, ne, exposureNumber, 1, fromPrd);
	            } else {
					addMsaRecords(expSpec.getMsaConfiguration(), visit, null, exposureNumber, 1, fromPrd);
	            }
	               
	            // Set after the record is added; the list holds the same object, so the value
	            // still reaches the output.
	            if (expSpec instanceof NirSpecIfuExposureSpec) {
	                record.put("leakcal", ((NirSpecIfuExposureSpec)expSpec).isLeakCal());
	            }
            }
            exposureNumber++;
        }
    }

    /**
     * Adds all exposure specifications contained within the provided visit.
     *
     * @param exposureSpecs The list of exposure specifications to traverse.
     * @param visit         The visit that should contain one or more of the exposures specified.
     * @param offset        The exposure number of the first exposure specification.
     * @param tatrBoolean   Flag passed on to each exposure record.
     */
    private void addNirissExposures(
            List<? extends NirissExposureSpecification> exposureSpecs,
            JwstVisit visit,
            int offset,
            boolean tatrBoolean) {
        // Numbering starts at the offset and rises for every spec, so an exposure outside the
        // visit still takes its number.
        int exposureNumber = offset;
        for (NirissExposureSpecification expSpec : exposureSpecs) {
            if (visit.containsExposure(expSpec)) {
                NirissExposureSpecificationRecord record = new NirissExposureSpecificationRecord(
                        visit, expSpec, this.getProgramID(), exposureNumber, tatrBoolean);
                fInsertRecords.add(record);
            }
            exposureNumber++;
        }
    }

    /**
     * Adds all exposure specifications contained within the provided visit.
     *
     * @param exposureSpecs The list of exposure specifications to traverse.
     * @param visit         The visit that should contain one or more of the exposures specified.
     * @param tatrBoolean   Flag passed on to each exposure record.
     */
    private void addNirissExposures(
            List<? extends NirissExposureSpecification> exposureSpecs,
            JwstVisit visit,
            boolean tatrBoolean) {
        // Starts numbering at 1.
        addNirissExposures(exposureSpecs, visit, 1, tatrBoolean);
    }


    /**
     * Adds all exposure specifications contained within the provided visit.
     *
     * @param exposureSpecs The list of exposure specifications to traverse.
     * @param visit         The visit that should contain one or more of the exposures specified.
     */
    private void addFgsExposures(
            List<? extends FgsExposureSpecification> exposureSpecs, JwstVisit visit) {
        // Numbers count every spec, written or not.
        int exposureNumber = 1;
        for (FgsExposureSpecification expSpec : exposureSpecs) {
            if (visit.containsExposure(expSpec)) {
                FgsExposureSpecificationRecord record = new FgsExposureSpecificationRecord(
                        visit, expSpec, this.getProgramID(), exposureNumber);
                fInsertRecords.add(record);
            }
            exposureNumber++;
        }
    }

    private void processDiagnostics() {
        // The TreeSet drops equal records and sorts them by their natural order before they are
        // added.
        Set<AptDiagnosticsRecord> records = new TreeSet<>();
        for(Diagnostic diagnostic : fProp.getDiagnosticsIncludingChildren()) {
            records.addAll(AptDiagnosticsRecord.createRecords(fProp, diagnostic));
        }
        fInsertRecords.addAll(records);
    }

    /**
     * The old method of calculating visit ids.
     * <p>
     * The {@link JwstVisit} and the {@link JwstObservation} must be non-null.
     *
     * @return The visit id: the program id zero-padded to five digits, followed by
     * the observation number and the visit number, each zero-padded to three digits,
     * e.g. <code>97236002004</code>.
     */
    @Deprecated
    public static final String computeVisitId(JwstVisit visit, JwstObservation observation, int programId) {
        assert(visit != null);
        assert(observation != null);
        // Observation or visit numbers above 999 make the id longer than eleven characters.
        return String.format("%05d%03d%03d", programId, observation.getNumber(), visit.getNumber());
    }

    /**
     * Simple utility method to convert true/false values to SQL-compatible
     * statements, e.g. {@code "Column=TRUE"} for true or {@code "Column=FALSE"}
     * for false.
     * 
     * @param columnName A non-null column name
     * @param value Boolean
     * @return {@code "Column=TRUE"} for true, {@code "Column=FALSE"} for false
     */
    public static String trueFalseString(String columnName, boolean value) {
        return columnName+"="+(value ? "TRUE" : "FALSE");
    }

    /**
     * @return the SQL insert statement of the record last added to the
     * list of inserted records
     */
    private String debugLastInsertion() {
        return this.fInsertRecords.getLast().createInsertSqlStatement();
    }

/**
 * Assigns IDs to dither offsets, per dither specification.
 */
private static class DitherIDManager {
    /**
     * Next id for an extra offset set; it rises by one each time one is used.
     */
    private int fDitherID;

    /**
     * Per dither, the ids already given to each list of generated offsets.
     */
    private final Map<DitherSpecification, Map<List<Point2D.Double>, Integer>> fDitherIDs = new HashMap<>();

    /**
     * @param firstPai The ID preceding the first one this manager assigns.
     */
    private DitherIDManager(int firstPai) {
        // Starts one above the given value, so extra ids never reuse a dither number up to that
        // value.
        fDitherID  = firstPai + 1;
    }

    /**
     * Whether an ID has already been assigned to the dither offsets of the given exposure.
     */
    private boolean contains(JwstExposureSpecification exp) {
        if (!exp.hasDithering()) {
            return false;
        }
        final DitherSpecification de = exp.getDither();
        // Offsets are generated per exposure, so two exposures sharing a dither can still differ.
        final List<Point2D.Double> generatedOffsets = de.getOffsets(exp);
        return fDitherIDs.containsKey(de) && fDitherIDs.get(de).containsKey(generatedOffsets);
    }

    /**
     * The first offsets of a dither get the dither's own number; later ones get
     * the next free ID.
     */
    private Integer getDitherID(JwstExposureSpecification exp) {
        if (!exp.hasDithering()) {
            return null;
        }
        final DitherSpecification de = exp.getDither();

        final List<Point2D.Double> generatedOffsets = de.getOffsets(exp);
        final Map<List<Point2D.Double>, Integer> alreadyUsed = fDitherIDs.computeIfAbsent(de, k -> new HashMap<>());
        // An empty map means this is the dither's first offset set, which takes the dither's
        // number; a repeated offset list returns its stored id.
        return
        (alreadyUsed.isEmpty()) ?  alreadyUsed.computeIfAbsent(generatedOffsets, k -> de.getNumber()) :
                       alreadyUsed.computeIfAbsent(generatedOffsets, k -> fDitherID++);
    }
}
}
