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

/**
 * Builds the SQL statements for a JWST proposal. Either the whole proposal is written, or, when
 * diffing, only the changed and added objects, optionally pruned in reprocess or soft-force mode.
 */
public class JwstSqlExporter implements SqlExporter {

    /**
     * Column names used in the generated SQL. TARGET_ACQ_ID and TARGET_ID share the column name
     * target_id.
     */
    static final String SUBPIXEL_DITHER_PATTERN = "subpixel_dither_pattern";
    static final String SUBPIXEL_POSITIONS = "subpixel_positions";
    static final String SUBPIXEL_DITHER_TYPE = "subpixel_dither_type";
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
    static final String TOO = "target_of_opportunity";
    static final String TOO_DISRUPTIVE = "target_of_opportunity_disruptive";
    static final String TOO_MIN_RESPONSE_TIME = "minimum_too_response_time";
    static final String TOO_MAX_RESPONSE_TIME = "maximum_too_response_time";
    static final String TYPE = "type";
    static final String URGENCY = "urgency";

    /**
     * V2 and V3 values are formatted as arcseconds.
     */
    static final SqlFormattedColumn V2 = new SqlFormattedColumn("v2", JwstSqlFormat.ARCSEC);
    static final SqlFormattedColumn V3 = new SqlFormattedColumn("v3", JwstSqlFormat.ARCSEC);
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
    static final String SCIENCE_DURATION = "science_duration";
    static final String OVERHEAD_DURATION = "overhead_duration";
    static final String INITIAL_OVERHEAD_DURATION = "initial_overhead_duration";
    static final String GUIDE_STAR_ACQUISITION_DURATION = "guide_star_acquisition_duration";
    static final String SLEW_DURATION = "slew_duration";
    static final String SCHEDULING_DURATION = "scheduling_duration";
    static final String CHARGED_DURATION = "charged_duration";

    private static final int INITIAL_ASSOCIATION_ID = 1000;

    /**
     * The result is the text "PPSDB " followed by the schema version JwstCompatibility reports.
     */
    public static String getPmdbVersion() {
        return "PPSDB " + JwstCompatibility.PPSDB.getVersion();
    }

    private final JwstProposalSpecification fProp;
    /**
     * Statement groups that are kept apart so getSqlStatements can emit them in a fixed order.
     */
    private final List<SqlStatement<?>> fDeleteRecords = new ArrayList<>();
    private final List<SqlStatement<?>> fInsertRecords = new ArrayList<>();
    private final List<SqlStatement<?>> fMultiValueRecords = new ArrayList<>();
    private final List<SqlStatement<?>> fUpdateRecords = new ArrayList<>();
    private final List<SqlStatement<?>> fUpdateOrInsertRecords = new ArrayList<>();

    /**
     * Maps {@link JwstVisit}s to maps of unique IDs.
     */
    private final Map<JwstVisit, Map<Object, Integer>> fVisitUniqueIds = new HashMap<>();

    /**
     * Map of {@link JwstVisit}s to maps of MSA config ids.
     */
    private final Map<JwstVisit, Map<Object, Integer>> fMsaConfigIds = new HashMap<>();
    private final Map<JwstObservation, Map<Object, Integer>> fObservationUniqueIds = new HashMap<>();
    private final JwstChangeChecker.Differences<JwstObservation> fObsDiffs;
    private final JwstChangeChecker.Differences<JwstVisit> fVisitDiffs;
    private final JwstChangeChecker.Differences<NumberedTarget> fTargetDiffs;
    private final JwstChangeChecker.Differences<JwstTargetGroup> fTargetGroupDiffs;
    private final JwstChangeChecker.Differences<JwstLink> fLinkDiffs;

    private final boolean fProposalChanged;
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
    private final Collection<TargetOfOpportunityActivations.TargetOfOpportunityActivation> fToOActivationsToWrite;

    /**
     * Used only in update mode. Maps observation numbers to the set of visit numbers that
     * have been deleted from them.
     */
    private final Map<Integer, Set<Integer>> fDeletedVisits;
    /**
     * Link ids that the status server has recorded for this document but that are no longer in it.
     * Filled only in update mode.
     */
    private final Set<String> fMissingLinks;

    /**
     * DMS Synthetic Source targets for NIRSpec MOS Exposure Specs
     */
    private final Map<NirSpecMosExposureSpec, List<Source>> fDmsSyntheticSources = new HashMap<>();

    /**
     * The unique source lists reverse lookup
     */
    private final Map<JwstObservation, Integer> fSyntheticSourceIds = new HashMap<>();

    private final AssociationCandidatesIO fAssociationCandidatesIO = new AssociationCandidatesIO();
    private final List<AssociationCandidatesServer.AssociationCandidate> fExistingCandidates = new ArrayList<>();
    /**
     * Association ids are handed out counting up from 1000.
     */
    private Integer fAssociationIDCounter = INITIAL_ASSOCIATION_ID;

    private static final String OBSERVING_WINDOW_SR = "OBSERVING WINDOW";
    private static final Set<AfterLink.Type> sInnerOrSingle = Set.of(AfterLink.Type.INNER, AfterLink.Type.SINGLE);

    public JwstSqlExporter(JwstProposalSpecification prop) {
        this.fProp = prop;
        // The diff sets are fetched only when diffing. Otherwise they stay null and must not be
        // used.
        fObsDiffs = isDiffing() ? JwstChangeChecker.getObsDiffs() : null;
        fVisitDiffs = isDiffing() ? JwstChangeChecker.getVisitDiffs() : null;
        fTargetDiffs = isDiffing() ? JwstChangeChecker.getTargetDiffs() : null;
        fLinkDiffs = isDiffing() ? JwstChangeChecker.getLinkDiffs() : null;
        fTargetGroupDiffs = isDiffing() ? JwstChangeChecker.getTargetGroupDiffs() : null;
        // Compute the differences with the proposal being compared against
        final TinaController controller = AbstractTinaController.getController();
        if (isDiffing()) {
            final DifferenceManager manager = controller.diffMode(fProp, controller.getDiffWithProposal());
            new JwstChangeChecker(manager).initialize();
            controller.toggleDifferences(false);
        }

        // Is the proposal level (non-individual) information changing.
        fProposalChanged = !isDiffing() || JwstChangeChecker.isProposalLevelChanged();

        // The sources are copied into new lists, so the removeIf calls in reprocess and soft-force
        // mode prune only these copies and leave the proposal and diff collections untouched.
        fObsToWrite = new ArrayList<>(isDiffing() ? fObsDiffs.getChangedAndAdded() : prop.getObservations());
        fTargsToWrite = new ArrayList<>(isDiffing() ? fTargetDiffs.getChangedAndAdded() : prop.getTargets().getNumberedTargets());
        fTargetGroupsToWrite = new ArrayList<>(isDiffing() ? fTargetGroupDiffs.getChangedAndAdded() : prop.getTargets().getTargetGroups());
        fLinksToWrite = new ArrayList<>(isDiffing() ? fLinkDiffs.getChangedAndAdded() : prop.getLinks());
        fToOActivationsToWrite = prop.getProposalInformation().getTargetOfOpportunityActivations().getActivationTypes();
        // When not diffing, visits are taken from fObsToWrite, so this must follow the assignment
        // of fObsToWrite.
        fVisitsToWrite = new ArrayList<>(isDiffing() ? fVisitDiffs.getChangedAndAdded() : fObsToWrite.stream().flatMap(o -> o.getVisits().stream()).collect(Collectors.toList()));

        // Deleted visits and missing links are computed only in update mode; in other modes both
        // are empty.
        fDeletedVisits = isUpdateMode() ? findDeletedVisits() : new HashMap<>();
        fMissingLinks = isUpdateMode() ? findMissingLinks() : new HashSet<>();

        // The reprocess report is written before the non-editable objects are pruned from the
        // lists below.
        if (isReprocessMode()) {
            final JwstReprocessReport report = new JwstReprocessReport(this.fProp);
            // The report file is named "<proposal id>.reprocess.msg".
            final String reportName = fProp.getProposalID() + ".reprocess.msg";
            final String parentDirPath;
            // The report goes to the output directory if one is set. Otherwise it goes to the user
            // home directory when there is no document, or else to the document's directory.
            if (FilePath.getOutputDirectory() != null) {
                parentDirPath = FilePath.getOutputDirectory().getAbsolutePath();
            } else if (fProp.getTinaDocument() == null) {
                parentDirPath = System.getProperty("user.home", "/");
            } else {
                parentDirPath = fProp.getTinaDocument().getDirectory(true).getAbsolutePath();
            }
            report.reportChangeMessages(new File(parentDirPath, reportName));
            fObsToWrite.removeIf(o -> !o.isEditable());
            fTargsToWrite.removeIf(t -> !t.isEditable());
            fLinksToWrite.removeIf(l -> !l.isEditable());
            fVisitsToWrite.removeIf(o -> !o.isEditable());
        }

        // Association candidates are loaded last. checkSqlGenerationAllowed refuses update-mode
        // export if this load failed, because new association ids could then clash with existing
        // ones.
        loadAssociationCandidates();
    }

    private Map<Integer, Set<Integer>> findDeletedVisits() {
        final Collection<String> currentIds = fProp.getVisits().stream().map(JwstVisit::getVisitId).collect(Collectors.toSet());

        // Only status entries whose status permits change count. Ids still present in the proposal
        // are dropped. Results are grouped into a TreeMap, so observation numbers iterate in
        // ascending order, and duplicate visit numbers collapse into one set.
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

    private Tuple2<Integer, Integer> extractObsAndVisNumbers(String id) {
        // Characters 5–7 of a visit id hold the observation number and 8–10 the visit number. For
        // example, characters 5–10 reading "012003" give (12, 3). An id shorter than 11 characters
        // throws StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        return new Tuple2<>(Integer.parseInt(id.substring(5, 8)), Integer.parseInt(id.substring(8, 11)));
    }

    private Set<String> findMissingLinks() {
        // This queries the status server from the constructor, using the server properties for the
        // current mode.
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
        final TinaDocument tdoc = tde.getTinaDocument();
        // A document of any other type is rejected.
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
        final Integer id = prop.getProposalInformation().getProposalID();
        // A proposal without an allocated id yields 0.
        return (id == null) ? 0 : id;
    }

    /**
     * @return An integer identifying the current program or <code>00000</code> if
     * none has been set.
     */
    int getProgramID() {
        return getProgramID(fProp);
    }

    @Override
    public void checkSqlGenerationAllowed() throws SqlExportException {
        final String proposalID = fProp.getProposalID();

        // These checks apply only in update mode and are skipped entirely under full FORCE.
        if ((AbstractTinaController.getPlibForceMode() != AbstractTinaController.PlibForce.FORCE) && isUpdateMode()) {
            // Any observation with an invalid structure cache blocks export unless a force mode is
            // set.
            if (!fProp.getObservations().stream().filter(o -> o.hasInvalidStructureCache()).collect(Collectors.toSet()).isEmpty() && !AbstractTinaController.getPlibForceMode().isForce()) {
                throw new SqlExportException("Visit structure could not be preserved during processing of proposal " + proposalID + ".\nThis will likely require manual intervention to address.\nNo SQL has been generated. " +
                    "Please contact APT developers.");
            }

            // In ops mode, a visit that should have a status but has none stops export, since the
            // status decides which changes are allowed.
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

        // This check runs in every mode, including full FORCE.
        if (!JwstChangeChecker.isSqlGenerationAllowed()) {
            throw new SqlExportException("Illegal changes found during Change Checking for proposal " + proposalID + ".\nNo SQL has been generated.  See the file " + proposalID + ".msg for details.");
        }
    }

    @Override
    public List<SqlStatement<?>> getSqlStatements() throws SqlExportException {
        if (fProp == null) throw new InvalidParameterException("Invalid Configuration: Proposal cannot be null.");
        if (fProp.getProposalInformation() == null) throw new InvalidParameterException("Invalid Configuration: Proposal Information cannot be null.");
        // Force modes only make sense against an earlier state, so they are rejected unless
        // diffing or reprocessing.
        if (!isDiffing() && !isReprocessMode() && AbstractTinaController.getPlibForceMode().isForce()) {
            throw new InvalidParameterException("plib.force and plib.soft.force can not be used without -diff or -reprocess.");
        }

        // Soft-force pruning has to run before checkSqlGenerationAllowed, because
        // isExpectedStatusMissing asserts that the pruning is complete and only checks the visits
        // that survive it.
        if (isUpdateMode() && (AbstractTinaController.getPlibForceMode() == AbstractTinaController.PlibForce.SOFT_FORCE)) {
            removeIllegallyChangedObjectsFromToWrite();
        }

        checkSqlGenerationAllowed();

        // Each call adds to the record lists in this order, and that sets the statement order
        // within each group of the result. deleteOldRecords runs last, after every table has been
        // processed.
        processDeletedEntities();
        processProposalTable();
        processNumberOfActivationsTable();
        processObservationTable();
        processNirSpecSourcesTable();
        processMosaicTable();
        processPsfReferenceObservationTable();
        processTargetTables();
        processAssociationCandidates();
        processVisitTables();
        processVisitTargetsTable();
        processExposuresTable();
        processLinkAndVisitLinkspecTable();
        processExternalParallelConstraintsTable();
        processApprovedPureParallelSpecificationTable();
        processPureParallelAttachmentTable();
        processTemplates();
        processObservationReferenceStars();
        processObservationSpecialRequirements();
        processLinks();
        processMovingTargetProcedure();
        processDiagnostics();
        deleteOldRecords();
        // Deletes come first, then updates, inserts, update-or-inserts and multi-value rows. This
        // way rows removed by processDeletedEntities and deleteOldRecords come before any rows
        // written for the same objects. Insert and multi-value statements are expanded with
        // SqlStatement::stream, so one record may yield several statements.
        return ImmutableList.<SqlStatement<?>>builder()
                .addAll(fDeleteRecords)
                .addAll(fUpdateRecords)
                .addAll(fInsertRecords.stream().flatMap(SqlStatement::stream).collect(Collectors.toList()))
                .addAll(fUpdateOrInsertRecords)
                .addAll(fMultiValueRecords.stream().flatMap(SqlStatement::stream).collect(Collectors.toList()))
                .build();
    }

    private void removeIllegallyChangedObjectsFromToWrite() {
        // A dropped observation also flags its target as not changeable.
        fObsToWrite.removeIf(o -> {
            boolean change = !JwstChangeChecker.isObservationChangeable(o);
            if (change) {
                JwstChangeChecker.addTargetChangeNotAllowed(o.getTarget());
            }
            return change;
        });
        // A visit is dropped when either it or its observation may not change. Its target is
        // flagged the same way.
        fVisitsToWrite.removeIf(v -> {
            boolean change = !JwstChangeChecker.isVisitChangeable(v) || !JwstChangeChecker.isObservationChangeable(v.getObservation());
            if (change) {
                JwstChangeChecker.addTargetChangeNotAllowed(v.getTarget());
            }
            return change;
        });
        // The target filters run after the observation and visit passes, which have already
        // flagged their targets.
        fTargetGroupsToWrite.removeIf(t -> !JwstChangeChecker.isTargetChangeable(t));
        fTargsToWrite.removeIf(t -> !JwstChangeChecker.isTargetChangeable(t));

        // isExpectedStatusMissing asserts this flag under SOFT_FORCE.
        fSoftForcePreprocessComplete = true;
    }

    /**
     * Returns false when the status service is disabled. In reprocess mode the visits to write are
     * checked. When diffing an existing proposal, changed and removed visits are checked.
     * Otherwise no visits are checked. A null or UNKNOWN status counts as missing.
     */
    private boolean isExpectedStatusMissing() {
        if (AbstractTinaController.isStatusEnabled()) {
            Collection<JwstVisit> modVis = Collections.emptyList();
            // A diff against a new proposal has no earlier statuses, so the list stays empty
            // there.
            if (isReprocessMode()) {
                modVis = fVisitsToWrite;
            } else if (isDiffing() && !isDiffNew()) {
                modVis = fVisitDiffs.getChangedAndRemoved();
                // When soft forcing, only check the visits that remain to be written.
                if (AbstractTinaController.getPlibForceMode() == AbstractTinaController.PlibForce.SOFT_FORCE) {
                    assert (fSoftForcePreprocessComplete);
                    modVis = modVis.stream().filter(fVisitsToWrite::contains).collect(Collectors.toList());
                }
            }

            return modVis.stream().map(JwstVisit::getStatus).anyMatch(status -> status == null || status == StatusServer.JwstVisitStatus.UNKNOWN);
        }
        return false;
    }

    private void processMosaicTable() {
        fObsToWrite.forEach(o -> {
            // Observations whose template has a canned mosaic get no mosaic record.
            if (o.isMosaic() && !o.getTemplate().hasCannedMosaic()) {
                fInsertRecords.add(new MosaicRecord(o, getProgramID()));
            }
        });
    }
}
