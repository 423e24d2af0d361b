/*
 * Builds the SQL statements that store one Roman proposal specification, ordered into one list.
 * Deletions come first, then update-or-insert and insert records for program information,
 * execution plans, survey steps, links, pass plans, observation specifications, targets, mosaic
 * patterns, diagnostics, track records and science review entries. The constructor reads the
 * controller's differencing state once and fixes two things: whether program-level data is
 * written, and which execution plans are written. getSqlStatements reads those fields together
 * with the controller's reprocess flags. Non-delete statements are sorted by RomanDbTable
 * declaration order so parents precede children, while deletions run in the reverse order.
 */
package edu.belsavel.apt.roman.io.sql;

import com.google.common.base.Equivalence;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

import edu.belsavel.apt.io.sql.DatabaseDeleteRecord;
import edu.belsavel.apt.io.sql.DatabaseTable;
import edu.belsavel.apt.io.sql.IdGenerator;
import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.apt.io.sql.SqlFormattedColumn;
import edu.belsavel.apt.io.sql.SqlSpecialValue;
import edu.belsavel.apt.io.sql.SqlStatement;
import edu.belsavel.apt.io.sql.UpdateableDatabaseRecord;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.utilities.Tuple;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.roman.apt.io.RomanChangeChecker;
import edu.belsavel.roman.apt.model.RomanExecutionPlan;
import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanMosaicPatternFolder;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanPlanProvider;
import edu.belsavel.roman.apt.model.RomanProposalInformation;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.roman.apt.model.RomanSegment;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanTargets;
import edu.belsavel.roman.apt.model.RomanVisit;
import edu.belsavel.roman.apt.model.RomanWfiDither;
import edu.belsavel.roman.apt.model.core.RomanVisitExpander;
import edu.belsavel.roman.apt.model.links.RomanLink;
import edu.belsavel.roman.apt.model.requirements.RomanBetweenRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanCalibrationRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanOrientRangeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirement;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.differences.DifferenceManager;

import gov.nasa.gsfc.util.MessageLogger;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.SortedSet;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * Exports a Roman proposal as SQL statements, one proposal at a time.
 * This exporter supports differencing.
 */
public class RomanSqlExporter implements SqlExporter {

    /**
     * Column names shared by code in this package; getSqlStatements' delete helpers use PROGRAM
     * and EXECUTION_PLAN directly as where-clause columns. Plain strings are column names only.
     * The SqlFormattedColumn entries further down also carry a RomanSqlFormat that says how their
     * values are formatted.
     */
    static final String ACTIVATIONS_MAXIMUM = "activations_maximum";
    static final String ACTIVE = "active";
    static final String APER_NAME = "AperName";
    static final String ABSTRACT = "abstract";
    static final String AFTER_BY_MIN_DURATION = "after_by_min_duration";
    static final String AFTER_BY_MAX_DURATION = "after_by_max_duration";
    static final String APT_PRD_NAME = "apt_prd_name";
    static final String APT_VERSION = "apt_version";
    static final String APT_WITHDRAWN = "apt_withdrawn";
    static final String ARGUMENT_1 = "argument_1";
    static final String ARGUMENT_2 = "argument_2";
    static final String ARGUMENT_3 = "argument_3";
    static final String ARGUMENT_4 = "argument_4";
    static final String ARGUMENT_5 = "argument_5";
    static final String BACKGROUND_LIMITED = "background_limited";
    static final String BAND = "band";
    static final String BANK = "bank";
    static final String CALIBRATION_TYPE = "calibration_type";
    static final String CATEGORY = "category";
    static final String COMMENT = "comment";
    static final String DEC = "dec";
    static final String DEC_COMPUTED = "dec_computed";
    static final String DEC_LITERAL = "dec_literal";
    static final String DEC_PROPER_MOTION = "dec_proper_motion";
    static final String DEC_UNCERTAINTY_COMPUTED = "dec_uncertainty_computed";
    static final String DEC_UNCERTAINTY_LITERAL = "dec_uncertainty_literal";
    static final String DIAGNOSTIC_ID = "diagnostic_id";
    static final String DIAGNOSTIC_TEXT = "diagnostic_text";
    static final String DITHER_POINT_INDEX = "dither_point_index";
    static final String DITHER_TYPE = "dither_type";
    static final String END_TIME = "end_time";
    static final String EPOCH = "epoch";
    static final String EXECUTION_PLAN = "execution_plan";
    static final String EXPLANATION = "explanation";
    static final String EXPOSURE = "exposure";
    static final String EXPOSURES_PER_DITHER = "exposures_per_dither";
    static final String FGS_MODE = "fgs_mode";
    static final String FLUX = "flux";
    static final String FIRST_INITIAL_OVERHEAD_DURATION = "first_initial_overhead_duration";
    static final String FOCUS_TYPE_OVERRIDE = "focus_type_override";
    static final String GROUND_IN_THE_LOOP = "ground_in_the_loop";
    static final String GUIDE_STAR_ACQUISITION_NUMBER = "guide_star_acquisition_number";
    static final String INCLUDES_CALIBRATIONS = "includes_calibrations";
    static final String INITIAL_REPROCESS_ID = "initial_reprocess_id";
    static final String INSTRUMENT = "instrument";
    static final String INSTRUMENT_MODE = "instrument_mode";
    static final String INTERNAL_TARGET = "internal_target";
    static final String IS_REVERSED = "is_reversed";
    static final String KEYWORD = "keyword";
    static final String LABEL = "label";
    static final String LINK_ID = "link_id";
    static final String LINK_REQUIREMENT_ID = "link_requirement_id";
    static final String LINK_TYPE = "link_type";
    static final String LATEST_REPROCESS_ID = "latest_reprocess_id";
    static final String MAX_ANGLE = "max_angle";
    static final String MEAN_INTERVISIT_OVERHEAD_DURATION = "mean_intervisit_overhead_duration";
    static final String MIN_ANGLE = "min_angle";
    static final String MIN_NUMBER_OF_PARALLEL_EXPOSURES = "min_number_of_parallel_exposures";
    static final String MULTI_ACCUM_FSW_SLOT = "multi_accum_flight_software_slot";
    static final String MULTI_ACCUM_TABLE_NAME = "multi_accum_table_name";
    static final String MULTI_ACCUM_TABLE_NUMBER = "multi_accum_table_number";
    static final String MULTI_ACCUM_READFRAME = "multi_accum_readframe";
    static final String MULTI_ACCUM_RESULTANT = "multi_accum_resultant";
    static final String MOSAIC_PATTERN = "mosaic_pattern";
    static final String NONINTERRUPTIBLE_PASSES = "noninterruptible_passes";
    static final String OBSERVATION = "observation";
    static final String OBSERVATION_REPEAT = "observation_repeat";
    static final String OBSERVATION_REPEAT_INDEX = "observation_repeat_index";
    static final String OBSERVATION_SPECIFICATION = "observation_specification";
    static final String OBSERVING_DESCRIPTION = "observing_description";
    static final String ON_HOLD = "on_hold";
    static final String ON_HOLD_COMMENT = "on_hold_comment";
    static final String OPTICAL_ELEMENT = "optical_element";
    static final String ORIENT_FROM_MIN = "orient_from_min";
    static final String ORIENT_FROM_MAX = "orient_from_max";
    static final String OVERHEAD_DURATION = "overhead_duration";
    static final String PARALLAX = "parallax";
    /**
     * The position-angle reference coordinates and the planned orients are formatted with
     * RomanSqlFormat.DEGREES, unlike the plain string columns around them.
     */
    static final SqlFormattedColumn PA_REFERENCE_RA = new SqlFormattedColumn("pa_reference_ra", RomanSqlFormat.DEGREES);
    static final SqlFormattedColumn PA_REFERENCE_DEC = new SqlFormattedColumn("pa_reference_dec", RomanSqlFormat.DEGREES);
    static final String PARALLEL = "parallel";
    static final String PARALLELS_ALLOWED = "parallels_allowed";
    static final String PASS = "pass";
    static final String PASS_PLAN = "pass_plan";
    static final String PASS_PLAN_REPEAT = "pass_plan_repeat";
    static final SqlFormattedColumn PLANNED_ORIENT = new SqlFormattedColumn("planned_orient", RomanSqlFormat.DEGREES);
    static final SqlFormattedColumn PLANNED_ORIENT_AT_TARGET = new SqlFormattedColumn("planned_orient_at_target", RomanSqlFormat.DEGREES);
    static final String PLANNING_SEGMENT = "planning_segment";
    static final String PLIB_REVISION = "plib_revision";
    static final String POINT_INDEX = "point_index";
    static final String PRECHARGE = "precharge";
    static final String PRECHARGE_DURATION = "precharge_duration";
    static final String PRECHARGE_FLUX = "precharge_flux";
    static final String PROGRAM = "program";
    static final String PROGRAM_SIZE = "program_size";
    static final String RA = "ra";
    static final String RA_COMPUTED = "ra_computed";
    static final String RA_LITERAL = "ra_literal";
    static final String RA_PROPER_MOTION = "ra_proper_motion";
    static final String RA_UNCERTAINTY_COMPUTED = "ra_uncertainty_computed";
    static final String RA_UNCERTAINTY_LITERAL = "ra_uncertainty_literal";
    static final String READFRAME_OVERRIDE = "readframe_override";
    static final String REALTIME = "realtime";
    static final String REPROCESS_ID = "reprocess_id";
    static final String REGION_TARGET_ID = "region_target_id";
    static final String REQUIREMENT_ID = "requirement_id";
    static final String RESULTANT_OVERRIDE = "resultant_override";
    static final String REGION_SEGMENT = "region_segment";
    static final String RESOURCE = "resource";
    static final String SCHEDULING_DURATION = "scheduling_duration";
    static final String SIDE = "side";
    static final String SEGMENT_ID = "segment_id";
    static final String SEGMENT = "segment";
    static final String SEGMENT_EXTERNAL_TIME_CHARGED = "segment_external_time_charged";
    /**
     * Offset, subpixel delta and v2/v3 columns declared as SqlFormattedColumn use
     * RomanSqlFormat.ARCSEC. The two *_RADIANS subpixel columns are plain strings with no format
     * attached.
     */
    static final SqlFormattedColumn SEGMENT_OFFSET_V2 = new SqlFormattedColumn("segment_offset_v2", RomanSqlFormat.ARCSEC);
    static final SqlFormattedColumn SEGMENT_OFFSET_V3 = new SqlFormattedColumn("segment_offset_v3", RomanSqlFormat.ARCSEC);
    static final String SEGMENT_REPEAT = "segment_repeat";
    static final String TARGET_OF_OPPORTUNITY = "target_of_opportunity";
    static final String TIME_SERIES_PERIOD = "time_series_period";
    static final String TIME_SERIES_TOLERANCE = "time_series_tolerance";
    static final String TIME_SERIES_NUMBER = "time_series_number";
    static final String TOO_SAMPLE_TARGET = "too_sample_target";

    static final String SETTLE = "settle";
    static final String SETTLE_MODE_EXIT_OVERRIDE = "settle_mode_exit_override";
    static final String SEVERITY =  "severity";
    static final String SLEW_BACK_OVERHEAD_DURATION = "slew_back_overhead_duration";
    static final String SLEW_DURATION = "slew_duration";
    static final String SOSE_VERSION = "sose_version";
    static final String SPECIAL_REQUIREMENT = "special_requirement";
    static final String SPECTRAL_ELEMENT = "spectral_element";
    static final String START_TIME = "start_time";
    static final String SUBCATEGORY = "subcategory";
    static final String SUBPIXEL_DITHER_TYPE = "subpixel_dither_type";
    static final String SURVEY_PLAN_COMMENT = "survey_plan_comment";
    static final String SURVEY_STEP = "survey_step";
    static final String SURVEY_STEP_UNIQUE_ID = "survey_step_unique_id";
    static final String TARGET_ID = "target_id";
    static final String TARGET_NAME = "target_name";
    static final String TARGET_TYPE = "target_type";
    static final String TEMPLATE = "template";
    static final String TILE_NUMBER = "tile_number";
    static final String TITLE = "title";
    static final SqlFormattedColumn EXPOSURE_OFFSET_V2 = new SqlFormattedColumn("exposure_offset_v2", RomanSqlFormat.ARCSEC);
    static final SqlFormattedColumn EXPOSURE_OFFSET_V3 = new SqlFormattedColumn("exposure_offset_v3", RomanSqlFormat.ARCSEC);
    static final SqlFormattedColumn EXPOSURE_SUBPIXEL_DELTA_V2 = new SqlFormattedColumn("exposure_subpixel_delta_v2", RomanSqlFormat.ARCSEC);
    static final String EXPOSURE_SUBPIXEL_DELTA_V2_RADIANS = "exposure_subpixel_delta_v2_radians";
    static final SqlFormattedColumn EXPOSURE_SUBPIXEL_DELTA_V3 = new SqlFormattedColumn("exposure_subpixel_delta_v3", RomanSqlFormat.ARCSEC);
    static final String EXPOSURE_SUBPIXEL_DELTA_V3_RADIANS = "exposure_subpixel_delta_v3_radians";
    static final String VISIT_DATA_VOLUME = "visit_data_volume";
    static final String VISIT_ID = "visit_id";
    static final String VISIT_SCIENCE_DURATION = "visit_science_duration";
    static final String VISIT_SCIENCE_MAXIMUM_DURATION = "visit_science_maximum_duration";
    static final String VISIT_TYPE = "visit_type";
    static final SqlFormattedColumn V2 = new SqlFormattedColumn("v2", RomanSqlFormat.ARCSEC);
    static final SqlFormattedColumn V3 = new SqlFormattedColumn("v3", RomanSqlFormat.ARCSEC);
    static final String WFI_ACM_Z_DEFOCUS_SIZE = "wfi_acm_z_defocus_size";
    static final String WAVE_FRONT_CONTROL_FILE_NAME = "wavefront_control_file_name";

    /**
     * Proposal categories for which isSparCategory returns false, so exportScienceReviewRecords
     * writes no science review records for them.
     */
    private static final Set<RomanProposalInformation.Category> NO_SPAR_CATEGORIES = Set.of(
            RomanProposalInformation.Category.CAL,
            RomanProposalInformation.Category.COM,
            RomanProposalInformation.Category.ENG,
            RomanProposalInformation.Category.CGI
    );

    /** Turns the Roman feature that generates draft plans on and off. */
    public static final String ROMAN_SUPPRESS_DRAFT_PROPERTY = "roman.suppress_draft";


    /** Turns the Roman feature that generates SPAR entries on and off. */
    public static final String ROMAN_SUPPRESS_SPAR_PROPERTY = "roman.suppress_spar";

    /** The set of tables from which this exporter never deletes records. */
    public static final Set<RomanDbTable> sNonDeletableTables = Set.of(
            RomanDbTable.PROGRAM,
            RomanDbTable.APPROVED_LIMITED_RESOURCE,
            RomanDbTable.APPROVED_SPECTRAL_ELEMENT,
            RomanDbTable.APPROVED_TARGET,
            RomanDbTable.APPROVED_TEMPLATE);

    /** The set of tables from which records are not deleted when updating an existing proposal. */
    public static final Set<RomanDbTable> sNonDeletableForUpdateTables = Set.of(
            RomanDbTable.EXECUTION_PLAN_TRACK,
            RomanDbTable.REPROCESS_TRACK,
            RomanDbTable.SCIENCE_REVIEW);

    /** The proposal to export. */
    private final RomanProposalSpecification fProp;
    /**
     * Every execution plan of the proposal, independent of differencing. Segment track records are
     * written for all of these, even when only some plans are exported.
     */
    private final List<RomanExecutionPlan> fAllExecutionPlans;
    /**
     * True unless differencing finds no proposal-level change. It gates the program record, the
     * TOO activations record, program-level diagnostics, and every deletion from PROGRAM_LEVEL
     * tables during a differencing update.
     */
    private final boolean fWritePropInfo;
    /**
     * All execution plans, or only the plans RomanChangeChecker reports as new when differencing.
     * Execution plan records, plan contents, execution plan track records and per-plan deletions
     * are limited to this list.
     */
    private final List<RomanExecutionPlan> fExecutionPlansToWrite;

    /**
     * Decides once, at construction, what this export writes. Changing the controller's
     * differencing or reprocess mode afterwards leaves fWritePropInfo and fExecutionPlansToWrite
     * as computed here, while later calls still read the live mode flags.
     */
    public RomanSqlExporter(RomanProposalSpecification prop) {
        fProp = prop;
        fAllExecutionPlans = fProp.getExecutionPlans();

        // When differencing, a DifferenceManager is obtained for this proposal against the
        // controller's comparison proposal. The change checker built from it supplies both fields,
        // and the controller's differences are switched off with toggleDifferences(false) once the
        // checker has been queried.
        if (isDiffing()) {
            TinaController controller = AbstractTinaController.getController();
            DifferenceManager diffManager = controller.diffMode(fProp, controller.getDiffWithProposal());
            RomanChangeChecker changeChecker = new RomanChangeChecker(diffManager);
            fWritePropInfo = changeChecker.isProposalLevelChanged();
            fExecutionPlansToWrite = changeChecker.getNewExecutionPlans();
            controller.toggleDifferences(false);
        } else {
            // Without differencing, program information and every execution plan are written.
            fWritePropInfo = true;
            fExecutionPlansToWrite = fAllExecutionPlans;
        }
    }

    /**
     * Returns true when there is an error, the reverse of what the name suggests. Reprocess mode
     * with a reprocess id that is null or 0 logs an error, and getSqlStatements then returns an
     * empty list without building any record.
     */
    private boolean validateCommandlineArgs() {
        if (isReprocessMode() && !hasNonzeroReprocessId()) {
            MessageLogger.getInstance().writeError(this, "--reprocess cannot be used without a non-zero value for --reprocessId");
            return true;
        }
        return false;
    }

    /**
     * The shared assertion rejects reprocessing and differencing together; it only runs when
     * assertions are enabled. Otherwise this returns the controller's differencing flag.
     */
    private boolean isDiffing() {
        assert !AbstractTinaController.isReprocessMode() || !AbstractTinaController.isDifferencing() :
                "Reprocessing and differencing are not allowed together.";
        return AbstractTinaController.isDifferencing();
    }

    /**
     * When this returns true while differencing, the export counts as fresh: isUpdateMode is false
     * and exportDeleteRecords deletes by program instead of per execution plan.
     */
    private boolean isDiffNew() {
        assert !AbstractTinaController.isReprocessMode() || !AbstractTinaController.isDifferencing() :
                "Reprocessing and differencing are not allowed together.";
        return AbstractTinaController.isNewDiff();
    }

    private boolean isReprocessMode() {
        assert !AbstractTinaController.isReprocessMode() || !AbstractTinaController.isDifferencing() :
                "Reprocessing and differencing are not allowed together.";
        return AbstractTinaController.isReprocessMode();
    }

    /**
     * May return null. The value is passed unchanged into every record this export builds.
     */
    private Integer getReprocessId() {
        return AbstractTinaController.getReprocessId();
    }

    /**
     * Null and 0 both give false. Example: reprocessId 7 gives true.
     */
    private boolean hasNonzeroReprocessId() {
        return getReprocessId() != null && getReprocessId() != 0;
    }

    /** True if this export is a reprocessed/differenced update to an existing proposal. */
    private boolean isUpdateMode() {
        // Update mode holds in reprocess mode, or when differencing against an existing proposal
        // (not a new diff). getSqlStatements uses it to decide whether a reprocess track record is
        // added.
        return (isDiffing() && !isDiffNew()) || isReprocessMode();
    }

    @Override
    public List<? extends SqlStatement<RomanDbTable>> getSqlStatements() {
        if (validateCommandlineArgs()) {
            return List.of();
        }

        // May be null when not reprocessing. It is forwarded as given to records and is not
        // checked again here.
        final Integer reprocessId = getReprocessId();

        // exportDeleteRecords depends on fWritePropInfo and fExecutionPlansToWrite, which the
        // constructor has already set.
        final ArrayList<SqlStatement<RomanDbTable>> statements = new ArrayList<>(exportDeleteRecords(fProp));
        final ImmutableList.Builder<SqlStatement<RomanDbTable>> updateStatements = ImmutableList.builder();

        // A proposal with no document id is exported as program 0.
        final int progId = Objects.requireNonNullElse(fProp.getDocumentID(), 0);

        // Create program information
        if (fWritePropInfo) {
            final RomanProposalInformation propInfo = fProp.getProposalInformation();
            // The program record is update-or-insert rather than plain insert. PROGRAM is one of
            // the tables this exporter never deletes from, so an existing row must be updated in
            // place.
            updateStatements.add(exportProgramInformation(propInfo));

            // TOO activation counts that are set explicitly.
            if (propInfo.getTargetOfOpportunityActivations() != null) {
                updateStatements.add(exportTargetOfOpportunityActivations(progId, propInfo.getTargetOfOpportunityActivations()));
            }

            // A null execution plan number marks program-level diagnostics. This is the same NULL
            // condition the differencing delete in exportDeleteRecords uses to clear them.
            final Integer executionPlanNumber = null;
            // Two lists go through separate exportDiagnostics calls: the proposal's own
            // diagnostics, and those of the proposal information including its children. Each call
            // numbers its diagnostics with a fresh IdGenerator.
            updateStatements.addAll(exportDiagnostics(reprocessId, progId, executionPlanNumber, fProp.getDiagnostics()));
            updateStatements.addAll(exportDiagnostics(reprocessId, progId, executionPlanNumber,
                    propInfo.getDiagnosticsIncludingChildren()));
        }

        //if there is no Survey Plan yet, then it makes no sense to create a draft plan for an unplanned proposal
        final boolean shouldCreateDraftPlan = fProp.getSurveyPlan().hasSteps();
        // Both conditions must hold: the survey plan has steps, and the roman.suppress_draft
        // system property is not "true".
        final boolean createDraftOutputForThisSegment = shouldCreateDraftPlan && isDraftEnabled();

        //write the execution plan records, including the draft plan if one is created
        updateStatements.addAll(exportExecutionPlanRecords(reprocessId, progId, fExecutionPlansToWrite, createDraftOutputForThisSegment));

        //for each execution plan that will be exported
        fExecutionPlansToWrite.forEach(plan -> {
            exportPlanContents(reprocessId, plan, progId, plan.getExecutionPlanNumber(), updateStatements);
        });

        //the draft plan takes the next execution plan number
        final int draftSegmentNum = fProp.getNextExecutionPlanNumber();
        if (createDraftOutputForThisSegment) {
            // For the draft, the whole proposal acts as the plan provider. exportPlanContents
            // therefore takes its instanceof branch to drop diagnostics already written elsewhere.
            exportPlanContents(reprocessId, fProp, progId, draftSegmentNum, updateStatements);
        }

        //track records are updated or inserted
        if (!isReprocessMode()) {
            updateStatements.addAll(updateOrInsertExecutionPlanTrackRecords(reprocessId, progId, fExecutionPlansToWrite, createDraftOutputForThisSegment));

            //these records are updated or inserted
            fAllExecutionPlans.forEach(plan -> {
                updateOrInsertSegmentTrackRecords(updateStatements, reprocessId, plan, progId, plan.getExecutionPlanNumber());
            });

            if (createDraftOutputForThisSegment) {
                updateOrInsertSegmentTrackRecords(updateStatements, reprocessId, fProp, progId, draftSegmentNum);
            }
        }

        // Evaluated as (!isUpdateMode() && shouldCreateDraftPlan) || isReprocessMode(). Example: a
        // fresh export whose survey plan has no steps adds no reprocess track record, while any
        // reprocess-mode export always adds one.
        if (!isUpdateMode() && shouldCreateDraftPlan || isReprocessMode()) {
            updateStatements.add(new ReprocessTrackRecord(reprocessId, progId, fProp.getSoseVersion()));
        }

        // ...and sort all statements according to their DB sequence: programs, execution plans,
        // then any higher-numbered children.
        updateStatements.build().stream()
                .sorted(Comparator.comparing(SqlStatement::getTable))
                .flatMap(SqlStatement::stream)
                .forEach(statements::add);

        return statements;
    }

    /**
     * Appends all records for one plan under executionPlanNumber, which the caller supplies. For
     * the draft plan that number is not the provider's own.
     */
    private void exportPlanContents(Integer reprocessId, RomanPlanProvider plan, int progId, int executionPlanNumber,
                                    ImmutableList.Builder<SqlStatement<RomanDbTable>> updateStatements) {
        updateStatements.addAll(
                exportSurveyPlanSteps(reprocessId, progId, executionPlanNumber, plan.getSurveyPlan().getSurveySteps()));

        updateStatements.addAll(
                exportLinks(reprocessId, progId, executionPlanNumber, plan.getLinks()));

        // Each pass plan's pass plan, prototype observation and pointing area records are followed
        // by its observation specification records. The later sort regroups them by table.
        updateStatements.addAll(plan.getPassPlans().stream()
                .flatMap(passPlan ->
                        Stream.concat(
                                exportPassPlan(reprocessId, progId, executionPlanNumber, passPlan),
                                exportObservationSpecs(reprocessId, progId, executionPlanNumber, passPlan)))
                .collect(Collectors.toList()));

        // A parallel proposal writes no TARGET or MOSAIC_PATTERN rows for any plan, the draft
        // included.
        if (!fProp.isParallel()) {
            //targets and mosaic patterns are not exported for a parallel proposal
            updateStatements.addAll(exportTargets(reprocessId, progId, plan.getTargetsFolder()));
            updateStatements.addAll(exportMosaicPatterns(reprocessId, progId, plan.getMosaicPatternFolder()));
        }

        // A copy is taken so removals leave the provider's list untouched. removeAll matches by
        // Diagnostic.equals.
        List<Diagnostic> filteredDiagnostics = new ArrayList<>(plan.getDiagnosticsIncludingChildren());
        if (plan instanceof RomanProposalSpecification prop) {
            // Only the draft call passes the proposal itself, and getSqlStatements makes that call
            // only when isDraftEnabled() was true.
            assert isDraftEnabled();
            //remove the execution plan diagnostics that are written from some other invocation of this method
            prop.getExecutionPlans().forEach(executionPlan -> {
                filteredDiagnostics.removeAll(executionPlan.getDiagnosticsIncludingChildren());
            });

            //remove the program-level diagnostics
            filteredDiagnostics.removeAll(prop.getProposalInformation().getDiagnosticsIncludingChildren());

        }

        updateStatements.addAll(exportDiagnostics(reprocessId, progId, executionPlanNumber, filteredDiagnostics));

        // Science review records use the same executionPlanNumber; for the draft this is the next
        // execution plan number.
        updateStatements.addAll(exportScienceReviewRecords(plan, executionPlanNumber));
    }

    /**
     * Expands the survey plan into visits and keeps the first visit for each distinct (pass,
     * segment) pair, using sEquivalenceBySegmentAndPass wrappers. For each kept visit, the pass's
     * region-target-planning flag and the segment activity found by SQL segment id go into an
     * update-or-insert segment track record.
     */
    private void updateOrInsertSegmentTrackRecords(ImmutableList.Builder<SqlStatement<RomanDbTable>> statements,
                                                   Integer reprocessId, RomanPlanProvider plan, int programId, int executionPlanNumber) {
        statements.addAll(
                RomanVisitExpander.generateVisits(programId, executionPlanNumber, plan.getSurveyPlan()).stream()
                        .map(sEquivalenceBySegmentAndPass::wrap)
                        .distinct()
                        .map(Equivalence.Wrapper::get)
                        .map(expandedVisit -> {

                            final Boolean isPlanning =
                                    plan.getSurveyPlan().isRegionTargetPlanning(expandedVisit.getId().pass);

                            final String segmentId = expandedVisit.getId().asSqlSegmentId();

                            final RomanSegment activity = plan.getActivities().getSegmentById(segmentId);

                            final UpdateableDatabaseRecord<RomanDbTable> record
                                    = new RomanSegmentTrackRecord(reprocessId,
                                    activity, expandedVisit.isOnHold(), isPlanning);
                            return new UpdateableDatabaseRecord.UpdateOrInsertDecorator<>(record);
                        })
                        .collect(Collectors.toList())
        );

    }

    /**
     * Steps with no entries yield no records at all, not even an empty survey step record.
     */
    private List<RomanDatabaseRecord> exportSurveyPlanSteps(Integer reprocessId, int progId, int executionPlanNumber, List<RomanSurveyStep> steps) {
        if (steps.isEmpty()) {
            return List.of();
        }

        // Declared as the base record type, so the cast is needed to call appendStep. Steps are
        // appended in list order.
        final RomanDatabaseRecord surveyStepRecord = new SurveyStepRecord(reprocessId, progId, executionPlanNumber);
        steps.forEach(((SurveyStepRecord) surveyStepRecord)::appendStep);

        final RomanPrototypeAbsoluteOrientRecord absoluteOrientRecord
                = new RomanPrototypeAbsoluteOrientRecord(reprocessId, progId, executionPlanNumber);
        final RomanPrototypeAbsoluteTimeWindowsRecord absoluteTimeWindowsRecord
                = new RomanPrototypeAbsoluteTimeWindowsRecord(reprocessId, progId, executionPlanNumber);
        // Collects special requirement records for all steps in step order. They are added to the
        // result only after the step, orient and time-window records.
        final Stream.Builder<RomanDatabaseRecord> requirementRecords = Stream.builder();
        steps.forEach(step -> {
            // Each between requirement adds one (step number, start, end) window to the single
            // time-windows record shared by all steps.
            step.getRequirementsContainer().getRequirements(RomanBetweenRequirement.class).forEach(
                    betweenRequirement -> absoluteTimeWindowsRecord.appendBetween(
                            step.getNumber(),
                            betweenRequirement.getStart(),
                            betweenRequirement.getEnd()));
            // Each orient range requirement adds one (step number, min, max) entry to the single
            // shared orient record.
            step.getRequirementsContainer().getRequirements(RomanOrientRangeRequirement.class).forEach(
                    orientRequirement -> absoluteOrientRecord.appendOrientRequirement(step.getNumber(),
                    orientRequirement.getMin(), orientRequirement.getMax()));

            // exportSpecialRequirements starts new per-class counters on every call, so
            // requirement ids are numbered within each step. Two steps with one requirement of the
            // same class both get the id hashed from count 1.
            exportSpecialRequirements(step.getRequirementsContainer().getRequirements(),
                    requirementRecords,
                    (r, i) -> new RomanSurveyStepSpecialRequirementsRecord(progId, executionPlanNumber, reprocessId,
                            step.getNumber(), i, r));
        });

        // Result order: the survey step record, then the orient and time-window records only if
        // they received entries, then the special requirement records.
        List<RomanDatabaseRecord> returnValue = new ArrayList<>();
        returnValue.add(surveyStepRecord);
        if (!absoluteOrientRecord.isEmpty()) {
            returnValue.add(absoluteOrientRecord);
        }
        if (!absoluteTimeWindowsRecord.isEmpty()) {
            returnValue.add(absoluteTimeWindowsRecord);
        }

        returnValue.addAll(requirementRecords.build().toList());

        return returnValue;
    }

    /**
     * Exports all links in this plan, yielding one RomanLinkRecord holding every
     * link and one RomanPassLinkAssociationRecord holding the linked passes.
     *
     * @param reprocessId the reprocess id of the records.
     * @param progId the program id of the records
     * @param executionPlan the execution plan number of the records.
     * @param linkSet the set of links to write.
     * @return a list of statements
     */
    private List<RomanDatabaseRecord> exportLinks(final Integer reprocessId,
                                                  final int progId,
                                                  final int executionPlan,
                                                  final SortedSet<RomanLink> linkSet) {
        // Always returns exactly two records, a link record and a pass association record, even
        // when linkSet is empty.
        final List<RomanDatabaseRecord> returnValue = new ArrayList<>();
        RomanLinkRecord linkRecord = new RomanLinkRecord(reprocessId,
                progId,
                executionPlan);
        RomanPassLinkAssociationRecord passRecord = new RomanPassLinkAssociationRecord(reprocessId,
                progId, executionPlan);

        linkSet.forEach(linkin -> {
            // The id returned by addLink is what associates each pass with its link in passRecord.
            final String linkId = linkRecord.addLink(linkin);
            final List<RomanSurveyStep.RomanPass> passes = linkin.getLinkedPasses();
            // Sequenced links number their passes from 1 in list order. Example: passes 7 and 3
            // are appended as (7, 1) and (3, 2). Unsequenced links append pass numbers with no
            // index.
            if (linkin.getLinkType().isSequenced()) {
                Tuple.forEachIndexed(1,
                        passes,
                        (indexElement, passB) -> passRecord.appendPass(linkId, passB.passNumber(), indexElement));

            } else {
                passes.forEach(rompas -> passRecord.appendPass(linkId, rompas.passNumber()));
            }
        });

        returnValue.add(linkRecord);
        returnValue.add(passRecord);

        return returnValue;
    }

    /**
     * Returns the pass plan record, one prototype observation record holding every repeat of every
     * observation, and a pointing area record only when the plan has pointing area points.
     */
    private Stream<RomanDatabaseRecord> exportPassPlan(Integer reprocessId, int progId, int executionPlanNumber, RomanPassPlan passPlan) {
        final RomanDatabaseRecord passPlanRecord = new PassPlanRecord(reprocessId, progId, executionPlanNumber, passPlan);

        final PrototypeObservationRecord prototypeObservationRecord
                = new PrototypeObservationRecord(reprocessId, progId, executionPlanNumber, passPlan.getNumber());
        // pointIndex runs from 1 across all observations of the pass plan, while repeatIndex
        // restarts at 1 for each observation. Example: A repeated 2 times then B repeated 3 times
        // gives A at points 1 and 2 (repeats 1 and 2), and B at points 3, 4 and 5 (repeats 1, 2
        // and 3).
        int pointIndex = 1;
        for (RomanObservation observation : passPlan.getObservations()) {
            int repeatIndex = 1;
            // Only an observation with a mosaic pattern that does not slew back to start marks
            // points as elsewhere. It marks the even ones by the pass-wide pointIndex; in the
            // example above, B's point 4 would be marked.
            boolean includesBacktrackPointings = observation.getMosaicPattern() != null
                    && (!observation.getMosaicPattern().isSlewBackToStart());
            for (int i = 1; i <= observation.getRepeatCount(); i++) {
                final boolean isElsewhere = includesBacktrackPointings && pointIndex%2 == 0;
                prototypeObservationRecord.appendObservation(pointIndex, repeatIndex, observation.getNumber(),isElsewhere);
                pointIndex++;
                repeatIndex++;
            }
        }

        // With no points, the record stays null and the final filter drops it.
        final List<RomanPassPlan.PointingAreaPoint> totalPointingArea = passPlan.getTotalPointingArea();
        final RomanPrototypeSegmentPointingAreaRecord pointingAreaRecord;
        if (totalPointingArea.isEmpty()) {
            pointingAreaRecord = null;
        } else {
            pointingAreaRecord = new RomanPrototypeSegmentPointingAreaRecord(
                    reprocessId, progId, executionPlanNumber, passPlan.getNumber(), passPlan.isRegionTarget());

            //For each region segment...
            totalPointingArea.stream()
                    .collect(Collectors.groupingBy(RomanPassPlan.PointingAreaPoint::regionSegment))
                    .forEach((regionSegment, points) -> {
                        //For each point in the region segment, write the record with the point index relative to the
                        //region segment.
                        Tuple.forEachIndexed(1, points, (index, pt) -> pointingAreaRecord.appendCoordinates(index, pt));
                    });
        }

        return Stream.of(passPlanRecord, prototypeObservationRecord, pointingAreaRecord).filter(Objects::nonNull);
    }

    /**
     * Wrapped as update-or-insert because the PROGRAM table is never deleted from.
     */
    private SqlStatement<RomanDbTable> exportProgramInformation(RomanProposalInformation propInfo) {
        final RomanProgramRecord record = new RomanProgramRecord(propInfo);
        return new UpdateableDatabaseRecord.UpdateOrInsertDecorator(record);
    }

    /**
     * Update-or-insert, keyed on programId, with the explicit activation count.
     */
    private SqlStatement<RomanDbTable> exportTargetOfOpportunityActivations(int programId, int count) {
        final TargetOfOpportunityActivationsRecord record = new TargetOfOpportunityActivationsRecord(programId, count);
        return new UpdateableDatabaseRecord.UpdateOrInsertDecorator(record);
    }

    /**
     * A new IdGenerator per call means ids are assigned only among the diagnostics of this call.
     * epNum is null for program-level diagnostics.
     */
    private List<RomanDatabaseRecord> exportDiagnostics(Integer reprocessId, int programId, Integer epNum, List<Diagnostic> diagnostics) {
        final IdGenerator idGenerator = new IdGenerator();
        return diagnostics.stream()
                .map(diagnostic -> new RomanAptDiagnosticRecord(
                        reprocessId, programId, epNum, idGenerator.getId(diagnostic), diagnostic))
                .collect(Collectors.toList());
    }

    /**
     * For each observation, in order: its specification record, at most one prototype exposure
     * record, its special requirement records, and calibration records when a calibration
     * requirement is present.
     */
    private Stream<RomanDatabaseRecord> exportObservationSpecs(Integer reprocessId, int progId, int executionPlanNumber, RomanPassPlan plan) {
        return plan.getObservations().stream().flatMap(o -> {
            final Stream.Builder<RomanDatabaseRecord> builder = Stream.builder();
            builder.accept(new RomanObservationSpecificationRecord(reprocessId, progId, plan, o));

            generatePrototypeExposures(reprocessId, o, progId, plan.getNumber(), executionPlanNumber).forEachOrdered(builder);

            exportSpecialRequirements(o.getRequirementsContainer().getRequirements(), builder,
                    (r, i) -> new RomanObservationSpecificationSpecialRequirementsRecord(progId, executionPlanNumber, reprocessId, plan.getNumber(), o.getNumber(), i, r));

            // The resultant override record is written only together with an LED state record. An
            // override without a lamp state writes nothing.
            o.getRequirementsContainer().ifPresent(RomanCalibrationRequirement.class, calCon -> {
                if (calCon.hasLampState()) {
                    builder.accept(new RomanCalibrationLEDStateRecord(reprocessId, executionPlanNumber, progId, o, calCon));

                    if (calCon.hasResultantOverrides()) {
                        builder.accept(new RomanCalibrationResultantOverrideRecord(reprocessId, executionPlanNumber, progId, o, calCon));
                    }
                }
            });

            return builder.build();
        });
    }

    /**
     * Special requirements of the same type are numbered, and each record gets an id hashed from
     * the requirement's class name and that number.
     * @param <T> the type of record produced.
     * @param specialRequirements the special requirements the number of which are being counted.
     * @param requirements an ordered stream of the records to be produced.
     * @param instanceFactory a factory that produces the SQL record.  It takes the requirement being written
     *                        and its id.
     */
    private <T extends RomanSpecialRequirementsRecord> void exportSpecialRequirements(
            List<RomanSpecialRequirement> specialRequirements,
            Stream.Builder<RomanDatabaseRecord> requirements,
            BiFunction<RomanSpecialRequirement, Integer, T> instanceFactory) {
        // Separate counters for each requirement class
        final HashFunction hashFunc = Hashing.murmur3_32_fixed();
        // Counters are per concrete requirement class and local to this call. The resulting id
        // depends only on the class name and how many requirements of that class came before it in
        // the list.
        final Map<Class, Integer> countByClass = new HashMap<>();
        specialRequirements.forEach(requirement -> {
            final Class clazz = requirement.getClass();
            final int count = countByClass.compute(clazz, (c, i) -> i == null ? 1 : i + 1);
            // The id is the murmur3_32 hash of "<fully qualified class name>-<count>". The mask
            // 0x7fff_ffff clears the sign bit, so the id falls in 0..2^31-1. Example: two
            // requirements of class X and one of Y hash "X-1", "X-2" and "Y-1".
            requirements.add(instanceFactory.apply(requirement,
                    hashFunc.hashString(String.format("%s-%s", requirement.getClass().getName(), count), StandardCharsets.UTF_8).asInt() & 0x7fff_ffff));
        });
    }

    /**
     * Returns at most one record. It holds every prototype exposure of the observation, and only
     * when both a primary and a subpixel dither are set. A record that ends up with no exposures
     * is filtered out.
     */
    private Stream<PrototypeExposureRecord> generatePrototypeExposures(Integer reprocessId, RomanObservation obs,
                                                                       int progId, int planNum, int executionPlanNumber) {
        RomanWfiDither dither = obs.getDither();

        // Are both prime and subpixel dithers specified?
        if (dither.getPrimaryDither() != null && dither.getSubpixelDither() != null) {
            PrototypeExposureRecord record = new PrototypeExposureRecord(reprocessId, progId, executionPlanNumber, planNum, obs.getNumber());
            obs.getPrototypeExposures().forEach(record::appendExposure);
            return Stream.of(record).filter(exposureRecord -> !exposureRecord.isEmpty());
        } else {
            return Stream.empty();
        }
    }

    /**
     * One record per mosaic pattern in folder order.
     */
    private List<RomanDatabaseRecord> exportMosaicPatterns(Integer reprocessId, int progId, RomanMosaicPatternFolder mosaicPatternFolder) {
        return mosaicPatternFolder.getMosaicPatterns().stream()
                .map(pattern -> new MosaicPatternRecord(reprocessId, progId, pattern))
                .collect(Collectors.toList());
    }

    /**
     * Each numbered target expands to several records through targetRecords. An unexpected target
     * type throws IllegalArgumentException, which leaves getSqlStatements.
     */
    private List<RomanDatabaseRecord> exportTargets(Integer reprocessId, Integer progId, RomanTargets targets) {
        return targets.getNumberedTargets().stream()
                .flatMap(target -> targetRecords(reprocessId, progId, target))
                .collect(Collectors.toList());
    }

    /**
     * Generate all target records for the specified target, including records in each
     * child table.
     */
    private Stream<RomanDatabaseRecord> targetRecords(Integer reprocessId, Integer progId, NumberedTarget numberedTarget) {
        final var targetRecords = Stream.<RomanDatabaseRecord>builder();
        // A fixed target uses its own execution plan number for description records, not the
        // number of the plan being exported.
        if (numberedTarget instanceof RomanFixedTarget target) {
            final int epNum = target.getExecutionPlanNumber();
            targetRecords.add(new TargetRecord<RomanFixedTarget>(reprocessId, target, progId));
            targetRecords.add(new FixedTargetRecord(reprocessId, target, progId));

            // Descriptions are written only when a category is set
            final String category = target.getCategory();
            // Targets without a category get no description records, even if descriptions exist.
            if (category != null) {
                target.getDescription()
                        .forEach(description -> targetRecords.add(
                                new TargetDescriptionRecord(reprocessId, target, progId, epNum, category, description)));
            }
        } else if (numberedTarget instanceof RomanRegionTarget target) {
            // Region targets always get their points record, even when it holds no points.
            targetRecords.add(new TargetRecord<RomanRegionTarget>(reprocessId, target, progId));
            targetRecords.add(new RegionTargetRecord(reprocessId, target, progId));
            targetRecords.add(regionTargetPointingsRecord(reprocessId, target, progId));
        } else {
            throw new IllegalArgumentException("Unexpected target type");
        }
        return targetRecords.build();
    }

    /**
     * Exports all points of a region target to a single record, each point with
     * its 1-based index.
     *
     * @param reprocessId the reprocess id of the record
     * @param regionTarget the region target whose points are to be written.
     * @param progId the APT program id of the record
     * @return the record, which holds all of the points.
     */
    private RomanDatabaseRecord regionTargetPointingsRecord(Integer reprocessId, RomanRegionTarget regionTarget,
                                                            final int progId) {
        // Points are indexed from 1 in stream order. Example: three points get indices 1, 2 and 3.
        final var pointingsRecord = new RegionTargetPointsRecord(reprocessId, regionTarget, progId);
        Tuple.zipWithIndices(1, regionTarget.getRegionTargetPoints().stream())
                .forEach(indexedTuple -> pointingsRecord.appendPoint(indexedTuple.index, indexedTuple.value));
        return pointingsRecord;
    }



    /**
     * One record per written plan, carrying its survey plan comments. When createDraftPlan is
     * true, a draft record follows, numbered fProp.getNextExecutionPlanNumber() with null
     * comments.
     */
    private List<RomanDatabaseRecord> exportExecutionPlanRecords(Integer reprocessId, int progId,
                                                                 List<RomanExecutionPlan> executionPlansToWrite,
                                                                 boolean createDraftPlan) {
        return Stream.concat(executionPlansToWrite.stream().map(
                        plan -> new ExecutionPlanRecord(reprocessId, progId, plan.getNumber(), plan.getSurveyPlan().getComments())),
                createDraftPlan ? Stream.of(new ExecutionPlanRecord(
                        reprocessId, progId, fProp.getNextExecutionPlanNumber(), null))
                        : Stream.empty())
                .collect(Collectors.toList());
    }

    /**
     * Uses the same plan numbers as exportExecutionPlanRecords, each wrapped as update-or-insert.
     * EXECUTION_PLAN_TRACK is excluded from deletion on update, so existing rows are updated.
     */
    private List<SqlStatement<RomanDbTable>> updateOrInsertExecutionPlanTrackRecords(Integer reprocessId, int progId,
                                                                         List<RomanExecutionPlan> executionPlansToWrite,
                                                                         boolean createDraftPlan) {
        return IntStream.concat(
                executionPlansToWrite.stream().mapToInt(RomanExecutionPlan::getNumber),
                createDraftPlan ? IntStream.of(fProp.getNextExecutionPlanNumber()) : IntStream.of())
                        .mapToObj(epNumber -> new ExecutionPlanTrackRecord(reprocessId, progId, epNumber))
                        .map(UpdateableDatabaseRecord.UpdateOrInsertDecorator::new)
                        .collect(Collectors.toList());
    }

    /**
     * Generates SPAR entries in the form of an {@link UpdateableDatabaseRecord} that is inserted if needed.
     */
    private List<SqlStatement<RomanDbTable>> exportScienceReviewRecords(RomanPlanProvider plan, int executionPlanNumber) {
        // The list stays empty unless SPAR is enabled, the export is not in reprocess mode, and
        // the proposal category allows SPAR.
        var scienceReviewRecords = new ArrayList<SqlStatement<RomanDbTable>>();

        if (isSparEnabled() && !isReprocessMode()) {

            // The category comes from fProp, not from plan, so the draft and every execution plan
            // share the same decision.
            if (isSparCategory(fProp)) {
                // A null program id on the plan becomes 0.
                int progId = Objects.requireNonNullElse(plan.getProgramId(), 0);

                Map<Integer, List<RomanObservation.OpticalMode>> opticalModeMap = new HashMap<>();
                // Visits are deduplicated by segment id, keeping the first visit of each segment.
                // opticalModeMap caches optical modes per pass plan id, so getSparOpticalModes is
                // called once per pass plan. One insert-if-needed record is produced for each
                // (segment, optical mode) pair.
                RomanVisitExpander.generateVisits(progId, executionPlanNumber, plan.getSurveyPlan()).stream()
                        .map(sEquivalenceBySegmentId::wrap)
                        .distinct()
                        .map(Equivalence.Wrapper::get)
                        .forEachOrdered(visit -> {
                            opticalModeMap.computeIfAbsent(visit.getPassPlanId(), k -> {
                                // look up this visit's pass plan
                                return plan.getPassPlan(k).getSparOpticalModes();
                            })
                                    .forEach(opticalMode -> {
                                        var insertRecord = new RomanScienceReviewRecord(plan, executionPlanNumber, visit.getSegmentIdObject(), opticalMode);
                                        scienceReviewRecords.add(new UpdateableDatabaseRecord.InsertIfNeededDecorator<>(insertRecord));
                                    });
                        });
            }
        }
        return scienceReviewRecords;
    }

    private static boolean isSparCategory(RomanProposalSpecification prop) {
        // Membership is by category value. Any category outside NO_SPAR_CATEGORIES is a SPAR
        // category.
        return !NO_SPAR_CATEGORIES.contains(prop.getProposalInformation().getCategory());
    }

    /** Returns {@code true} if draft output is enabled. */
    public static boolean isDraftEnabled() {
        // Boolean.getBoolean is true only when the property is present and equals "true", ignoring
        // case. An absent or other value keeps draft output enabled.
        return !Boolean.getBoolean(ROMAN_SUPPRESS_DRAFT_PROPERTY);
    }

    /** Returns {@code true} if SPAR entries are enabled. */
    public static boolean isSparEnabled() {
        // Same rule as isDraftEnabled, read for roman.suppress_spar on every call.
        return !Boolean.getBoolean(ROMAN_SUPPRESS_SPAR_PROPERTY);
    }

    /** Returns the deletion records this export needs, depending on the mode. */
    private List<? extends SqlStatement<RomanDbTable>> exportDeleteRecords(RomanProposalSpecification prop) {
        // A null document id becomes 0, matching getSqlStatements.
        final int programId = Optional.ofNullable(prop.getDocumentID()).orElse(0);
        if (isReprocessMode()) {
            return List.of();
        } else if (isDiffing() && !isDiffNew()) {
            var list = new ArrayList<DatabaseDeleteRecord<RomanDbTable>>();

            if (fWritePropInfo) {
                list.add(new DatabaseDeleteRecord<>(RomanDbTable.APT_DIAGNOSTICS)
                        .where(PROGRAM, programId)
                        .where(EXECUTION_PLAN, SqlSpecialValue.NULL));
            }

            // Null plan numbers are dropped. A mutable list is collected so the draft number can
            // be appended.
            final ArrayList<Integer> executionPlanNumbers = fExecutionPlansToWrite.stream()
                    .map(RomanExecutionPlan::getNumber)
                    .filter(Objects::nonNull)
                    .collect(Collectors.toCollection(ArrayList::new));

            // The draft number is added whenever draft output is enabled, whether or not
            // getSqlStatements writes a draft plan in this run.
            if (isDraftEnabled()) {
                executionPlanNumbers.add(fProp.getNextExecutionPlanNumber());
            }

            // Program-level tables are cleared only when program information is rewritten.
            list.addAll(allDeletionRecordsByEp(programId, executionPlanNumbers,
                    table -> tableIsDeletableOnUpdate(table)
                            && (fWritePropInfo || table.getLevel() != RomanDbTable.RomanDeleteLevel.PROGRAM_LEVEL)));
            return list;
        } else {
            assert !isUpdateMode();
            // A fresh export removes every row of the program from each table outside
            // sNonDeletableTables. Track and science review tables are included here.
            return allDeletionRecordsByProgram(programId, RomanSqlExporter::tableIsDeletable);
        }
    }


    /**
     * Returns a list of deletion statements for the given execution plans.
     * Statements are in dependency order, highest-numbered tables first.
     *
     * @param programId id of the relevant program
     * @param executionPlanNumbers execution plan numbers whose records are deleted.
     * @param filter selects the tables to delete from.
     * @return in-order list of deletion statements
     */
    private static List<DatabaseDeleteRecord<RomanDbTable>> allDeletionRecordsByEp(int programId, List<Integer> executionPlanNumbers,
                                                                            Predicate<RomanDbTable> filter) {
        // An empty list yields no deletions. This also keeps execPlansDeletionRecord's non-empty
        // precondition from failing.
        if (executionPlanNumbers.isEmpty()) {
            return List.of();
        }

        // Unlike allDeletionRecordsByProgram, no NONE filter is applied. Every constant declared
        // in RomanDbTable has PROGRAM_LEVEL or EXECUTION_PLAN_LEVEL.
        return Arrays.stream(RomanDbTable.values())
                // Predicate allows blocking non-deletable tables.
                .filter(filter)
                .sorted(Comparator.reverseOrder())
                .map(table -> table.execPlansDeletionRecord(programId, executionPlanNumbers))
                .toList();
    }

    /**
     * Returns a list of deletion statements for all tables of a program.
     * Statements are in dependency order, highest-numbered tables first.
     *
     * @param programId id of the relevant program.
     * @param predicate selects the tables to delete from.
     * @return in-order list of deletion statements
     */
    private static List<DatabaseDeleteRecord<RomanDbTable>> allDeletionRecordsByProgram(final int programId, final Predicate<RomanDbTable> predicate) {

        // Each selected table yields one delete keyed only on the program id, whatever its level.
        return Arrays.stream(RomanDbTable.values())
                // Predicate allows blocking non-deletable tables.
                .filter(predicate)
                // Tables without a delete level are skipped.
                .filter(table -> table.deleteLevel != RomanDbTable.RomanDeleteLevel.NONE)
                // Sort in order of highest-numbered to lowest-numbered table because
                // children must be deleted before parents
                .sorted(Comparator.reverseOrder())
                .map(table -> table.programDeletionRecord(programId))
                .toList();
    }



    /**
     * Returns true if APT may delete records from <code>table</code>.
     * @param table the table
     * @return true if the table is not one of the non-deletable tables.
     */
    private static boolean tableIsDeletable(RomanDbTable table) {
        // Checks membership in sNonDeletableTables only.
        return !sNonDeletableTables.contains(table);
    }

    /** Returns true if records may be deleted from <code>table</code> when updating an existing proposal. */
    private static boolean tableIsDeletableOnUpdate(RomanDbTable table) {
        // Excludes the always-protected tables as well as the track and science review tables kept
        // during updates.
        return tableIsDeletable(table) && !sNonDeletableForUpdateTables.contains(table);
    }

    /**
     * Declaration order encodes dependency: a constructor parent must be declared earlier, and the
     * constructor assertion checks this. Ascending enum order sorts inserts, and reverse order
     * sorts deletes. Constants given no parent, such as SEGMENT_TRACK, SCIENCE_REVIEW and
     * APT_DIAGNOSTICS, are placed only by their position.
     */
    public enum RomanDbTable implements DatabaseTable {

        /** The APT_ROMAN_PROGRAM table **/
        PROGRAM(RomanDeleteLevel.PROGRAM_LEVEL),

        /** The APT_ROMAN_REPROCESS_TRACK table **/
        REPROCESS_TRACK(RomanDeleteLevel.PROGRAM_LEVEL),

        /** The APT_ROMAN_TARGET_OF_OPPORTUNITY_ACTIVATIONS table **/
        TARGET_OF_OPPORTUNITY_ACTIVATIONS(RomanDeleteLevel.PROGRAM_LEVEL),

        /** The APT_ROMAN_EXECUTION_PLAN table. */
        EXECUTION_PLAN(RomanDeleteLevel.EXECUTION_PLAN_LEVEL),

        /** The APT_ROMAN_EXECUTION_PLAN_TRACK table. **/
        EXECUTION_PLAN_TRACK(RomanDeleteLevel.EXECUTION_PLAN_LEVEL),

        /** The APT_ROMAN_MOSAIC_PATTERN table. **/
        MOSAIC_PATTERN(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, EXECUTION_PLAN),

        /** The APT_ROMAN_TARGET table. **/
        TARGET(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, EXECUTION_PLAN),

        /** The APT_ROMAN_LINK table. **/
        LINK(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, EXECUTION_PLAN),

        /** The APT_ROMAN_PASS_LINK_ASSOCIATION table. **/
        PASS_LINK_ASSOCIATION(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, LINK),

        /** The APT_ROMAN_TARGET_DESCRIPTION table. **/
        TARGET_DESCRIPTION(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, TARGET),

        /** The APT_ROMAN_FIXED_TARGET table. **/
        FIXED_TARGET(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, TARGET),

        /** The APT_ROMAN_REGION_TARGET table. **/
        REGION_TARGET(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, TARGET),

        /** The APT_ROMAN_REGION_TARGET_POINTS table. **/
        REGION_TARGET_POINTS(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, REGION_TARGET),

        /** The APT_ROMAN_SURVEY_STEP table */
        SURVEY_STEP(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, EXECUTION_PLAN),

        /** The APT_ROMAN_PASS_PLAN table **/
        PASS_PLAN(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, EXECUTION_PLAN),

        /** The APT_ROMAN_OBSERVATION_SPECIFICATION table **/
        OBSERVATION_SPECIFICATION(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, PASS_PLAN),

        /** The APT_ROMAN_OBSERVATION_SPECIFICATION_SPECIAL_REQUIREMENTS table */
        OBSERVATION_SPECIFICATION_SPECIAL_REQUIREMENTS(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, OBSERVATION_SPECIFICATION),

        /** The APT_ROMAN_SURVEY_STEP_SPECIAL_REQUIREMENTS table */
        SURVEY_STEP_SPECIAL_REQUIREMENTS(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, SURVEY_STEP),

        /** The APT_ROMAN_SEGMENT_TRACK table **/
        SEGMENT_TRACK(RomanDeleteLevel.EXECUTION_PLAN_LEVEL),

        /** The APT_ROMAN_SCIENCE_REVIEW table for filling the SPAR. */
        SCIENCE_REVIEW(RomanDeleteLevel.EXECUTION_PLAN_LEVEL),

        /** The APT_ROMAN_PROTOTYPE_EXPOSURES table **/
        PROTOTYPE_EXPOSURES(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, OBSERVATION_SPECIFICATION),

        /** The APT_ROMAN_PROTOTYPE_OBSERVATIONS table **/
        PROTOTYPE_OBSERVATIONS(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, PASS_PLAN),

        /** The APT_ROMAN_PROTOTYPE_SEGMENT_POINTING_AREA table **/
        PROTOTYPE_SEGMENT_POINTING_AREA(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, PASS_PLAN),

        /** The APT_ROMAN_APT_DIAGNOSTICS table */
        APT_DIAGNOSTICS(RomanDeleteLevel.EXECUTION_PLAN_LEVEL),

        /** The APT_ROMAN_PROTOTYPE_ABSOLUTE_ORIENT table */
        PROTOTYPE_ABSOLUTE_ORIENT(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, SURVEY_STEP),

        /** The APT_ROMAN_PROTOTYPE_ABSOLUTE_TIME_WINDOWS table */
        PROTOTYPE_ABSOLUTE_TIME_WINDOWS(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, SURVEY_STEP),

        /** The APT_ROMAN_CALIBRATION_LED_STATE table */
        CALIBRATION_LED_STATE(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, OBSERVATION_SPECIFICATION),

        /** The APT_ROMAN_CALIBRATION_RESULTANT_OVERRIDE table */
        CALIBRATION_RESULTANT_OVERRIDE(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, OBSERVATION_SPECIFICATION),

        /** The APT_ROMAN_APPROVED_LIMITED_RESOURCE table */
        APPROVED_LIMITED_RESOURCE(RomanDeleteLevel.PROGRAM_LEVEL),

        /** The APT_ROMAN_APPROVED_SPECTRAL_ELEMENT table */
        APPROVED_SPECTRAL_ELEMENT(RomanDeleteLevel.PROGRAM_LEVEL),

        /** The APT_ROMAN_APPROVED_TARGET table */
        APPROVED_TARGET(RomanDeleteLevel.PROGRAM_LEVEL),

        /** The APT_ROMAN_APPROVED_TEMPLATE table */
        APPROVED_TEMPLATE(RomanDeleteLevel.PROGRAM_LEVEL),
        /**
         * The lone semicolon ends the constant list after the trailing comma.
         */
        ;

        /**
         * Chooses the where clause in programDeletionRecord and execPlansDeletionRecord, and is
         * exposed through getLevel.
         */
        private final RomanDeleteLevel deleteLevel;

        /**
         * For tables without a parent; delegates with a null parent.
         */
        RomanDbTable(RomanDeleteLevel deleteLevel) {
            this(deleteLevel, null);
        }
        /**
         * The parent is used only in the assertion and is not stored. Ordering among constants is
         * therefore determined entirely by declaration position.
         */
        RomanDbTable(RomanDeleteLevel deleteLevel, RomanDbTable parent) {
            this.deleteLevel = deleteLevel;
            assert parent == null || ordinal() > parent.ordinal();
        }

        @Override
        public RomanDeleteLevel getLevel() {
            return deleteLevel;
        }

        /** Lowercased name of this table. */
        @Override
        public String tableName() {
            // Example: PASS_LINK_ASSOCIATION gives "pass_link_association".
            return name().toLowerCase();
        }

        /**
         * NONE makes both deletion-record builders throw IllegalArgumentException.
         * allDeletionRecordsByProgram filters NONE out beforehand.
         */
        public enum RomanDeleteLevel implements DeleteLevel<RomanDeleteLevel> {
            PROGRAM_LEVEL,
            EXECUTION_PLAN_LEVEL,
            NONE;
        }

        /**
         * Program and execution-plan level tables alike are cleared by program id alone. Example:
         * program 5 gives a delete restricted to program = 5.
         */
        public DatabaseDeleteRecord<RomanDbTable> programDeletionRecord(int programId) {
            final DatabaseDeleteRecord<RomanDbTable> record = new DatabaseDeleteRecord<>(this);
            return switch (deleteLevel) {
                case PROGRAM_LEVEL, EXECUTION_PLAN_LEVEL ->
                        record.where(RomanSqlExporter.PROGRAM, programId);
                case NONE -> throw new IllegalArgumentException();
            };
        }

        /**
         * PROGRAM_LEVEL tables are still cleared by program only, whatever the plan list.
         * EXECUTION_PLAN_LEVEL tables also get an "in" condition. Example: program 5 with plans
         * [2, 3] restricts to program 5 and execution_plan in {2, 3}.
         */
        public DatabaseDeleteRecord<RomanDbTable> execPlansDeletionRecord(int programId, List<Integer> executionPlanNumbers) {

            Preconditions.checkArgument(!executionPlanNumbers.isEmpty());
            final DatabaseDeleteRecord<RomanDbTable> record = new DatabaseDeleteRecord<>(this);
            return switch (deleteLevel) {
                case PROGRAM_LEVEL ->
                        record.where(RomanSqlExporter.PROGRAM, programId);
                case EXECUTION_PLAN_LEVEL ->
                        record.where(RomanSqlExporter.PROGRAM, programId)
                                .where(RomanSqlExporter.EXECUTION_PLAN, "in", executionPlanNumbers.toArray(Integer[]::new));
                case NONE -> throw new IllegalArgumentException();
            };
        }
    }

    /**
     * Two visits are equivalent when their (pass, segment) pairs are equal. Wrapping with it lets
     * distinct() in updateOrInsertSegmentTrackRecords keep one visit per pair.
     */
    public static final Equivalence<RomanVisit> sEquivalenceBySegmentAndPass
            = Equivalence.equals().onResultOf(v -> Tuple2.of(v.getPass(), v.getSegment()));

    /**
     * Two visits are equivalent when their segment ids are equal. exportScienceReviewRecords uses
     * it so each segment is reviewed once.
     */
    public static final Equivalence<RomanVisit> sEquivalenceBySegmentId
            = Equivalence.equals().onResultOf(v -> v.getSegmentId());

    /**
     * Two visits are equivalent when their pass plan ids and segments are both equal.
     */
    public static final Equivalence<RomanVisit> sEquivalenceBySegmentAndPassPlan
            = Equivalence.equals().onResultOf(v -> Tuple2.of(v.getPassPlanId(), v.getSegment()));
}
