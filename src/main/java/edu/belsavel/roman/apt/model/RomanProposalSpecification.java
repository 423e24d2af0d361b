/*
 * Models a Roman program document. The constructor adds proposal information, targets, shared
 * plan-provider folders and an execution-plan folder as children, then hands the object to Cosi,
 * whose constraint methods at the end react to model changes. Loading the class registers the
 * file-converter, tree-rule and action adapters that are looked up by model class. Saving and
 * loading go through RomanProposalFile, and the submission methods derive phase, file names and
 * blocking messages from the proposal information. Exporters are created once per document and
 * offered by mode in getExportActions, and region-assigned orients fetched from the status server
 * are cached in a Cosi map keyed by stable pass ID.
 */
package edu.belsavel.roman.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.apt.APTIDClient;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.APTSubmissionClient;
import edu.belsavel.apt.io.DatabaseExportAction;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.model.IncludedElementContainerTreeRules;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableFile;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposal;
import edu.belsavel.apt.roman.StatusServer;
import edu.belsavel.apt.roman.io.export.ExportApproved;
import edu.belsavel.apt.roman.io.export.ExportObservationSummary;
import edu.belsavel.apt.roman.io.export.ExportPdfAction;
import edu.belsavel.apt.roman.io.export.ExportSimulator;
import edu.belsavel.apt.roman.io.export.ExportSqlAction;
import edu.belsavel.apt.roman.io.sql.RomanPointingsReportExporter;
import edu.belsavel.apt.roman.io.sql.RomanSqlExporter;
import edu.belsavel.apt.roman.io.sql.RomanTimesReportExporter;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.hst.database.DatabaseConnector;
import edu.belsavel.interfaces.proper.ProPerClient;
import edu.belsavel.roman.apt.actions.RomanFixedTargetFolderActions;
import edu.belsavel.roman.apt.actions.RomanProposalSpecificationActions;
import edu.belsavel.roman.apt.actions.RomanRegionTargetFolderActions;
import edu.belsavel.roman.apt.actions.RomanSegmentsActions;
import edu.belsavel.roman.apt.actions.RomanTargetsActions;
import edu.belsavel.roman.apt.io.RomanChangeChecker;
import edu.belsavel.roman.apt.io.file.RomanProposalConverter;
import edu.belsavel.roman.apt.io.file.RomanProposalFile;
import edu.belsavel.roman.apt.model.core.RomanStatus;
import edu.belsavel.roman.apt.model.requirements.RomanTargetOfOpportunityRequirement;
import edu.belsavel.roman.apt.tree.RomanActivitiesTreeRules;
import edu.belsavel.roman.apt.tree.RomanExecutionPlansTreeRules;
import edu.belsavel.roman.apt.tree.RomanFixedTargetFolderTreeRules;
import edu.belsavel.roman.apt.tree.RomanMosaicPatternsTreeRules;
import edu.belsavel.roman.apt.tree.RomanPassPlanTreeRules;
import edu.belsavel.roman.apt.tree.RomanPassPlansTreeRules;
import edu.belsavel.roman.apt.tree.RomanProposalSpecificationTreeRules;
import edu.belsavel.roman.apt.tree.RomanRegionTargetFolderTreeRules;
import edu.belsavel.roman.apt.tree.RomanSurveyPlanTreeRules;
import edu.belsavel.roman.apt.tree.RomanTargetsTreeRules;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.roman.apt.versioning.RomanCompatibility;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.actions.TinaActions;
import edu.belsavel.tina.model.FileInterface;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentIoInterface;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.SystemProperties;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.differences.Diffable;
import edu.belsavel.util.differences.DifferenceManager;

import gov.nasa.gsfc.util.MessageLogger;

import jakarta.annotation.Nonnull;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class RomanProposalSpecification extends ProposalSpecification implements SubmittableProposal, AladinProposal, RomanPlanProvider {

    public static final String XMLNAME = "RomanProgram";
    /**
     * doAction matches this name after trimming and ignoring case, then asks the survey plan to
     * generate an execution plan.
     */
    public static final String GENERATE_EXEC_PLAN_ACTION = "generateExecPlan";
    public static final String MISSION_TYPE = "Roman";

    /**
     * Export type string handed back by getPdfExportTypeForSubmission.
     */
    public static final String EXPORT_PDF = "pdf";

    /**
     * Stays null if the image cannot be loaded, because the exception below is caught; getIcon
     * then returns null.
     */
    public static ImageIcon ICON = null;
    static {

        try {
            // getResource returns null when the resource is absent, and the ImageIcon constructor
            // then throws; the catch prints the stack trace so class initialization still
            // completes and the registrations below still run.
            ICON = new ImageIcon(RomanProposalSpecification.class.getResource("/images/Roman.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // We need to register all these adapter classes here
        RomanProposalConverter.registerAdapters();

        // Runs once, when the class is initialized, so every instance shares these adapter
        // registrations.
        registerTreeRulesAdapters();
        registerActionsAdapters();
        TinaActions.register(RomanProposalSpecificationActions.class, RomanProposalSpecification.class);
    }

    //// MODEL ELEMENTS /////////////////////////////////////////////////////////////

    // Execution plans are held by proposal specification, but the actual type
    // is defined here.
    private final RomanExecutionPlanFolder fExecutionPlans = new RomanExecutionPlanFolder();

    /**
     * Field initializers run in textual order, so this must stay below fExecutionPlans; placed
     * above it, the constructor argument would be null.
     */
    private final PlanProviderElements fPlanProviderElements = new PlanProviderElements(/* includes survey and pass plan */true, fExecutionPlans);

    private final TinaExportAction<RomanProposalSpecification> fSqlExporter = new ExportSqlAction(this, AbstractTinaController::getStandardHeaderString);
    private final ExportApproved fExportApproved = new ExportApproved(this, AbstractTinaController::getStandardHeaderString);
    /**
     * Database export builds a RomanSqlExporter for this document and connects using the RPS
     * property set.
     */
    private final DatabaseExportAction<RomanProposalSpecification> fDatabaseExportAction = new DatabaseExportAction<>(this, RomanSqlExporter::new, DatabaseConnector.DbPropertySet.RPS);
    private final TinaExportAction<RomanProposalSpecification> fPointingsReportExporter = new RomanPointingsReportExporter("Export Pointings Report [.pointing]", "pointing", AbstractTinaController::getStandardHeaderString, this);
    private final TinaExportAction<RomanProposalSpecification> fTimesReportExporter = new RomanTimesReportExporter("Export Times Report [.times]", "times", AbstractTinaController::getStandardHeaderString, this);
    private final TinaExportAction<RomanProposalSpecification> fWfiObservationSummaryExporter = new ExportObservationSummary(this);
    private final TinaExportAction<RomanProposalSpecification> fSimulatorExporter = new ExportSimulator(this, AbstractTinaController::getStandardHeaderString);

    private final ExportPdfAction fPdfExporter = new ExportPdfAction(this);
    /**
     * Replaced with a fresh random UUID by resetToDraft.
     */
    private UUID fUUID = UUID.randomUUID();

    /**
     * Sorted by key and synchronized per call; each value pairs a string with a stream, and
     * saveDocument closes every stream and empties the map after each save attempt.
     */
    private final Map<String, Tuple2<String, InputStream>> fAuxiliaryData = Collections.synchronizedSortedMap(new TreeMap<>());


    /**
     * Public exporter that sends the program to ProPer; the constructor registers it, but
     * getExportActions lists it only in developer or batch mode.
     */
    public final TinaExportAction<RomanProposalSpecification> fExportToProPer = new TinaExportAction<RomanProposalSpecification>("Export Send To ProPer", this) {

        {   // Debug info should be hidden from ordinary users, but is useful for developers
            addEngineeringModeExportHint();
        }

        @Override
        public String getType() {
            return "proper";
        }

        @Override
        public ExportResult doExport(String exportName) {

            try {

                // Convert the document into a well-formatted XML string
                final RomanProposalFile file = new RomanProposalFile(null, RomanProposalFile.DEFAULT_META_DATA_PROVIDER);
                StringWriter writer = new StringWriter();
                // Serializes the whole document with a file-less RomanProposalFile into an
                // in-memory writer, so nothing is written to disk.
                file.saveToWriter(RomanProposalSpecification.this, writer);

                // Send the document to ProPer
                ProPerClient client = new ProPerClient();
                // The ID sent to ProPer comes from getProposalID, which is "00000" when no ID is
                // set.
                client.sendProposal(writer.toString(), "Roman", RomanProposalSpecification.this.getProposalID());
                return new ExportResult(ExportStatus.SUCCESS);

            } catch (Exception e) {
                // Any failure while serializing or sending becomes a FAILURE result carrying the
                // exception message instead of propagating.
                return new ExportResult(ExportStatus.FAILURE, e.getMessage());
            }

        }

    };



    // Cosi fields.

    private final CosiMap<String, StatusServer.RegionAssignedOrient> fRegionAssignedOrients = CosiMap.hashMap();
    /**
     * Starts false; set true when a status-server lookup returns a list, even an empty one, and
     * false when the lookup returns null.
     */
    private final CosiBoolean fHasValidRegionAssignedOrients = CosiBoolean.make(false);

    //// CONSTRUCTORS ////////////////////////////////////////////////////////////////

    public RomanProposalSpecification() {

        // Registers seven exporters; getExportActions assembles its own list separately, so the
        // times report and database exporters can be offered there without being registered here.
        Stream.of(
                fPdfExporter,
                fSqlExporter,
                fExportApproved,
                fPointingsReportExporter,
                fWfiObservationSummaryExporter,
                fSimulatorExporter,
                fExportToProPer
        ).forEach(this::addExporter);

        setProposalInformation(new RomanProposalInformation());
        add(getProposalInformation(), true);


        fTargets = new RomanTargets();
        add(fTargets, true);


        this.addCommonPlanProviderElements();
        this.add(fExecutionPlans, true);

        // Called last, after every child is in place, since the constraint methods below read the
        // proposal information and the folders.
        Cosi.completeInitialization(this, RomanProposalSpecification.class);

    }

    @Override
    public void initializeNewDocument() {
    }


    //// ADAPTER REGISTRATION ///////////////////////////////////////////////////////

    public static void registerTreeRulesAdapters() {

        // Tina Document Registration
        TinaDocumentTreeNode.registerAdapter(RomanProposalSpecificationTreeRules.class, RomanProposalSpecification.class);
        TinaDocumentTreeNode.registerAdapter(IncludedElementContainerTreeRules.class, IncludedElementContainer.class);


        // Targets
        TinaDocumentTreeNode.registerAdapter(RomanTargetsTreeRules.class, RomanTargets.class);
        TinaDocumentTreeNode.registerAdapter(RomanFixedTargetFolderTreeRules.class, RomanFixedTargetFolder.class);
        TinaDocumentTreeNode.registerAdapter(RomanRegionTargetFolderTreeRules.class, RomanRegionTargetFolder.class);
        TinaDocumentTreeNode.registerAdapter(RomanMosaicPatternsTreeRules.class, RomanMosaicPatternFolder.class);

        TinaDocumentTreeNode.registerAdapter(RomanPassPlansTreeRules.class, RomanPassPlanFolder.class);
        TinaDocumentTreeNode.registerAdapter(RomanPassPlanTreeRules.class, RomanPassPlan.class);
        TinaDocumentTreeNode.registerAdapter(RomanSurveyPlanTreeRules.class, RomanSurveyPlan.class);
        TinaDocumentTreeNode.registerAdapter(RomanActivitiesTreeRules.class, RomanActivities.class);
        TinaDocumentTreeNode.registerAdapter(RomanExecutionPlansTreeRules.class, RomanExecutionPlanFolder.class);

    }

    public static void registerActionsAdapters() {

        TinaActions.register(RomanTargetsActions.class, RomanTargets.class);
        TinaActions.register(RomanFixedTargetFolderActions.class, RomanFixedTargetFolder.class);
        TinaActions.register(RomanRegionTargetFolderActions.class, RomanRegionTargetFolder.class);
        TinaActions.register(RomanProposalSpecificationActions.class, RomanProposalSpecification.class);
        TinaActions.register(RomanSegmentsActions.class, RomanMosaicPatternFolder.class);

    }

    //// MODEL ACCESSORS ////////////////////////////////////////////////////////////

    public RomanProposalInformation getProposalInformation() {
        // The cast relies on the constructor having stored a RomanProposalInformation.
        return (RomanProposalInformation) super.getProposalInformation();
    }

    //// DISPLAY ITEM ACCESSORS /////////////////////////////////////////////////////


    @Override
    public Icon getIcon() {
        return ICON;
    }

    @Override
    public String toString() {
        // For a document without an ID this reads "Roman <phase> Proposal 00000", since
        // getProposalID falls back to that string.
        return "Roman " + getProposalPhase() + " Proposal " + getProposalID();
    }

    @Override
    public String getHierarchialEditorLabel() {
        // A document never saved has no file, so the label ends in "(Unsaved)", e.g. "Roman
        // <phase> Proposal 1234 (Unsaved)".
        final String fileName = getFile() == null ? "Unsaved" : getFile().getName();
        return this + " (" + fileName + ")";
    }

    @Override
    public RomanTargets getTargets() {
        // Reads the inherited fTargets field directly, while getTargetsFolder goes through the
        // superclass getter; both cast to RomanTargets, which the constructor stores.
        return (RomanTargets) fTargets;
    }

    @Override
    public RomanTargets getTargetsFolder() {
        return (RomanTargets) super.getTargets();
    }

    //// EXPORT AND IMPORT //////////////////////////////////////////////////////////

    @Override
    public TinaExportAction[] getExportActions() {
        // The list starts with the superclass exporters and then adds exporters by mode. The PDF,
        // pointings and simulator exporters are always listed. SQL, approved and times exports
        // appear only in BelsaVel mode.
        final ImmutableList.Builder builder = ImmutableList.builder().addAll(Arrays.stream(super.getExportActions()).iterator());
        builder.add(fPdfExporter);
        builder.add(fPointingsReportExporter);
        builder.add(fSimulatorExporter);
        // The observation summary exporter is added only in IPAC mode, after the three exporters
        // listed in every mode.
        if (SystemProperties.isIpacMode()) {
            builder.add(fWfiObservationSummaryExporter);
        }
        if (SystemProperties.isBelsaVelMode()) {
            builder.add(fSqlExporter);
            builder.add(fExportApproved);
            builder.add(fTimesReportExporter);
        }
        // The database exporter is listed only in developer mode.
        if (SystemProperties.isDeveloperMode()) {
            builder.add(fDatabaseExportAction);
        }
        // ProPer export is listed in developer mode or when running in batch mode.
        if (SystemProperties.isDeveloperMode() || AbstractTinaController.isBatchMode()) {
            builder.add(fExportToProPer);
        }
        // The raw builder holds plain Objects, so the array generator supplies the typed array;
        // the order is the insertion order above.
        return (TinaExportAction[]) builder.build().toArray(i -> new TinaExportAction[i]);
    }

    /**
     * Returns the same properties as getServerPropertiesForMode; both read them from the proposal
     * information.
     */
    public Properties getDatabaseProperties() { return getProposalInformation().getServerPropertiesForMode(); }


    //// PLAN PROVIDER //////////////////////////////////////////////////////////////

    @Override
    @Nonnull
    public PlanProviderElements getPlanProviderElements() {
        return fPlanProviderElements;
    }

    @Override
    public Integer getNumber() {
        // The specification itself carries no plan number; numbered execution plans follow it in
        // getAllPlanProviders.
        return null;
    }

    @Override
    public boolean isDraft() {
        // The specification always reports itself as a draft plan provider.
        return true;
    }


    //// EXECUTION PLANS ////////////////////////////////////////////////////////////

    public RomanExecutionPlanFolder getExecutionPlanFolder() {
        return fExecutionPlans;
    }

    public int getNextExecutionPlanNumber() {
        return getExecutionPlanFolder().getNextExecutionPlanNumber();
    }

    public boolean containsGeneratedExecutionPlan() {
        // True once the folder's next plan number has reached 2 or more; while the next number is
        // 1 it is false.
        return (getNextExecutionPlanNumber() >= 2);
    }

    public String getSoseVersion() {
        // Version from the SOSE compatibility entry, which cosiCheckSoseVersion also compares
        // against its minimum.
        return RomanCompatibility.SOSE.getVersion();
    }

    public List<RomanExecutionPlan> getExecutionPlans() {
        return fExecutionPlans.getExecutionPlans();
    }

    public List<RomanPlanProvider> getAllPlanProviders() {
        // Puts this specification first, then each execution plan in folder order; toList returns
        // an unmodifiable list.
        return Stream.concat(
                Stream.of(this),
                getExecutionPlans().stream())
                .map(RomanPlanProvider.class::cast)
                .toList();
    }

    //// STORING AND LOADING ////////////////////////////////////////////////////////

    /**
     * Return the file types we can support.
     * In this case only the new 'Roman' descriptor.
     */
    @Override
    public List<String> getDocumentTypes() {
        // Yields the single enum constant name "ROMAN".
        return List.of(TinaDocument.ObservatoryName.ROMAN.name());
    }

    @Override
    public FileInterface getFileInterface() {
        return FileInterface.JAXB;
    }

    @Override
    public TinaDocumentIoInterface.FILE_RETURN_CODE saveDocument(File file) {

        try {

            // Checked only when assertions are enabled; saveAsZip always returns false in this
            // class.
            assert (!saveAsZip());
            final RomanProposalFile aptFile = new RomanProposalFile(file, RomanProposalFile.DEFAULT_META_DATA_PROVIDER);
            // The return code from RomanProposalFile.save is passed through, and the finally block
            // still runs if save throws.
            return aptFile.save(this);

        } finally {

            // Every auxiliary stream is closed whether the save succeeded, failed or threw; close
            // errors are swallowed so one bad stream does not stop the rest from closing.
            fAuxiliaryData.values().forEach(ist -> {
                try {
                    ist.getSecond().close();
                } catch (final IOException e) {
                    // Do nothing
                }
            });
            // Emptied so the next save starts with no auxiliary data.
            fAuxiliaryData.clear();

        }

    }

    @Override
    public TinaDocumentIoInterface.FILE_RETURN_CODE loadDocument(File file) {
        final RomanProposalFile aptFile = new RomanProposalFile(file, RomanProposalFile.DEFAULT_META_DATA_PROVIDER);
        // Loads into this existing instance rather than creating a new document.
        return aptFile.load(this);
    }

    @Override
    public void addFixedTarget(String targetName, Coords coordinates) {

    }

    @Override
    public boolean supportsGuideStars() {
        return false;
    }

    @Override
    public String getProposalID() {
        // Falls back to "00000" when the proposal information or its ID is null; otherwise the
        // integer's string form, e.g. 1234 becomes "1234".
        return Optional.ofNullable(getProposalInformation())
                .map(RomanProposalInformation::getProposalID)
                .map(Object::toString)
                .orElse("00000");
    }

    @Override
    public void setPhase1ID(String phase1ID) {
        // Nothing to do here
    }

    @Override
    public void clearPhase1ID() {
        // Nothing to do here
    }

    /**
     * The submission acknowledgment goes to the PI's acknowledgement address.
     */
    @Override
    public String getAcknowledgmentAddress() {
        // Read from the principal investigator held by the proposal information.
        return getProposalInformation().getPrincipalInvestigator().getAcknowledgementAddress();
    }

    @Override
    public void resetToDraft() {
        // Resets the proposal information first, then issues a new UUID, then fires an event whose
        // old and new values differ (false to true) so listeners see a change.
        getProposalInformation().resetToDraft();
        fUUID = UUID.randomUUID();
        firePropertyChange(new PropertyChangeEvent(this, "Reset to Draft", false, true));
    }

    @Override
    public boolean showSubmissionResetToDraft() {
        return false;
    }

    @Override
    public String getResetToDraftText() {
        return "You can use Reset to Draft to create a new Draft Program\nfrom an existing Approved Program.";
    }

    private String getPhaseIISubmissionName(int submissionKey) {
        // Prefixes three zeros and keeps the last three characters: key 7 gives "0007" and then
        // "007", key 12 gives "012", and key 1234 keeps only "234". The full name is then e.g.
        // "1234-RomanSubmission-007".
        final String submIndexFormat = "000" + submissionKey;
        final String submName = submIndexFormat.substring(submIndexFormat.length()-3);
        return getProposalID() + "-RomanSubmission-" + submName;
    }


    @Override
    public void prepareForSubmission() {
        getProposalInformation().prepareForSubmission();
    }

    @Override
    public List<SubmittableFile> getFilesToSubmit(String typeToSubmit, int submissionKey) {
        List<SubmittableFile> list = new ArrayList<>();
        final String submissionName = getPhaseIISubmissionName(submissionKey);
        // Only the document's own file is submitted, under the submission name plus the document's
        // extension; getFile is null for a document never saved.
        list.add(new SubmittableFile(getFile(), submissionName + "." + getFilenameExtension()));
        return list;
    }

    @Override
    public boolean isApproved() {
        return getProposalInformation().isApproved();
    }

    @Override
    public RomanProposalPhase getProposalPhase() {
        return getProposalInformation().getProposalPhase();
    }

    @Override
    public RomanProposalPhase getSubmissionPhase() {
        // The submission phase is the same as the proposal phase.
        return getProposalPhase();
    }

    @Override
    public String getProposalCycle() {
        return getProposalInformation().getCycle().toString();
    }

    @Override
    public String getProposalType() {
        return getProposalInformation().getCategorySubcategoryString();
    }

    @Override
    public boolean isAllowRestricted() {
        // False when there is no proposal information.
        return Optional.ofNullable(getProposalInformation())
                .map(RomanProposalInformation::isAllowRestricted).orElse(false);
    }

    @Override
    public boolean allowRestrictedUsed() {
        // True only when restricted use is allowed and the category is a science category; false
        // without proposal information.
        return Optional.ofNullable(getProposalInformation())
                .map(info -> info.isAllowRestricted() && info.isScienceCategory())
                .orElse(false);
    }

    @Override
    public APTSubmissionClient getSubmissionClient(boolean testMode) {
        APTServers.Phase phase = (isPhaseOne()) ? APTServers.Phase.PHASEI : APTServers.Phase.PHASEII;
        return APTServers.submission(APTServers.Mission.ROMAN, phase, testMode, true);
    }

    @Override
    public APTIDClient getIDClient(boolean testMode) {
        // There is no ID generation
        return null;
    }

    @Override
    public String getPdfExportTypeForSubmission() {
        return EXPORT_PDF;
    }

    @Override
    public String getStatesPreventingSubmission() {
        if (isPhaseOne()) {
            // The formatted call binds tighter than +, so it applies only to the last literal,
            // which holds the single %s that receives the call-for-proposals link.
            return "<div style=\"text-align: center; font-weight: bold;\">Submission Tool Disabled</div>"
                    + "The APT Submission tool is only used to submit <b><i>Approved</i></b> Roman programs. If you are working on a draft APT file for inclusion in a "
                    + "GI proposal see the <a href=\"%s\">Call for Proposals</a> for instructions.".formatted(RomanHelpInfo.PROP_CALL_FOR_PROPOSALS);
        }
        // Null for approved programs, so no state blocks their submission.
        return null;
    }

    @Override
    public String getErrorsPreventingSubmission() {
        // The checks run in order and the first failure is returned: missing category, then a
        // pre-approval category on an unapproved program, then a missing or zero ID; null means
        // none failed.
        RomanProposalInformation.Category category = getProposalInformation().getCategory();
        if (category == null) {
            return "Your Proposal does not specify a valid Category.\nReturn to the Proposal Information form to correct this.";
        }

        if (category.preApproved() && !getProposalPhase().isApproved()) {
            return String.format(
                    "Your Proposal specifies Category %s which requires pre-approval.\nPlease check your proposal ID and contact your PC.", category);
        }

        Integer proposalID = getProposalInformation().getProposalID();
        // An ID of 0 is rejected in the same way as a null ID.
        if (proposalID == null || proposalID.equals(0)) {
            return "Your Proposal ID is not valid. You cannot submit your proposal with this ID.";
        }
        return null;
    }

    @Override
    public Collection<String> allowedDiagnosticsForSubmission() {
        // Empty, so no diagnostic is listed as allowed for submission.
        return Collections.emptyList();
    }

    @Override
    public boolean isPdfExportLegal() {
        return true;
    }

    @Override
    public TinaExportFileAction.ExportFileResult exportPdfFile(File file) throws Exception {

        return fPdfExporter.exportFile(file);

    }

    @Override
    public File getPdfFile() throws Exception {

        // The temporary file is deleted when the JVM exits; the caller receives its path after the
        // PDF exporter has written to it.
        final File tempFile = File.createTempFile("APTProposal", ".pdf");
        tempFile.deleteOnExit();
        exportPdfFile(tempFile);

        return tempFile;

    }

    @Override
    public void removeNonCloneableData() {
    }

    @Override
    public Integer getDocumentID() {
        return getProposalInformation().getProposalID();
    }

    @Override
    public String getTypeName() {
        return "Roman Program Specification";
    }

    @Override
    public String getNameForDiagnostic() {
        String diagName = "Program";
        // Gives e.g. "Program 1234", or "Program 00000" when no ID is set, because getProposalID
        // substitutes a fallback string.
        if (getProposalID() != null) {
            diagName += " " + getProposalID();
        }
        return diagName;
    }

    /**
     * Phase one and phase two are exact opposites, both derived from approval.
     */
    @Override
    public boolean isPhaseOne() { return !isApproved(); }

    @Override
    public boolean isPhaseTwo() { return isApproved(); }

    public Double getRegionAssignedOrient(String legId) {

        // Looks up the key "S<legId>:1", e.g. leg "12" becomes "S12:1"; returns null when no
        // orient is cached under that key.
        return Optional.ofNullable(fRegionAssignedOrients.get("S%s:1".formatted(legId)))
                .map(StatusServer.RegionAssignedOrient::assignedAngle)
                .orElse(null);

    }

    public List<StatusServer.RegionAssignedOrient> getAllRegionAssignedOrients() {
        // Copies the cached orients into a new list, so later lookups do not change the returned
        // list.
        return fRegionAssignedOrients.values().stream().toList();
    }

    /**
     * Check whether to save this document as a zipped XML. Only used in
     * {@link #saveDocument(File)} at present.
     */
    public boolean saveAsZip() {
        return false;
    }

    @Override
    public boolean saveAsJar() {
        return false;
    }

    @Override
    public boolean diff(DifferenceManager difference, Diffable other) {
        // Against an execution plan only the children are compared and false is returned; every
        // other comparison goes to the superclass.
        if (other instanceof RomanExecutionPlan) {
            diffChildren(difference, other);
            return false;
        } else return super.diff(difference, other);
    }

    public boolean useVpCaching() {
        return false;
    }

    @Override
    public void reportDifferences(DifferenceManager differences, File documentDirectory, String vogDiffExecutablePath) {
        // Change messages go to "<program ID>.msg" in the document directory, e.g. "1234.msg".
        String messageFileName = getProposalID() + ".msg";
        RomanChangeChecker checker = new RomanChangeChecker(differences);
        checker.reportChangeMessages(new File(documentDirectory, messageFileName));
    }

    public String getMissionType() { return MISSION_TYPE; }


    /**
     * @see RomanProposalCycleDates
     */
    public Date getSchedulingStart() {
        return RomanProposalCycleDates.getSchedulingStart(this);
    }

    /**
     * @see RomanProposalCycleDates
     */
    public Date getSchedulingEnd() {
        return RomanProposalCycleDates.getSchedulingEnd(this);
    }

    public BigDecimal getScienceTimeHours() {
        // BigDecimal.valueOf uses the double's decimal string and then rounds up to one decimal
        // place: 3.21 gives 3.3, 3.25 gives 3.3, and 3.0 stays 3.0.
        return BigDecimal.valueOf(getProposalInformation().getScienceTimeHours().doubleValue()).setScale(1, RoundingMode.CEILING);
    }

    public BigDecimal getChargedTimeHours() {
        // Same rounding as the science time: always up to one decimal place.
        return BigDecimal.valueOf(getProposalInformation().getChargedTimeHours().doubleValue()).setScale(1, RoundingMode.CEILING);
    }

    public boolean isSchedulable() {
        // Delegates to the survey plan, as does isUnschedulable.
        return getSurveyPlan().isSchedulable();
    }

    public boolean isUnschedulable() {
        return getSurveyPlan().isUnschedulable();
    }

    /**
     * Enabled unless the property is exactly "false"; unset or any other value, including "FALSE",
     * leaves checking on. Only cosilookupStatus uses this, while the orient lookup uses
     * AbstractTinaController.isStatusEnabled.
     */
    private boolean isStatusEnabled() { return !"false".equals(System.getProperty("hst.status.checking")); }



    @Override
    public void doAction(String action) {

        // Trimming plus the case-insensitive comparison accepts e.g. " GenerateExecPlan "; a null
        // action throws NullPointerException here.
        final String trimmedAction = action.trim();

        if (trimmedAction.equalsIgnoreCase(GENERATE_EXEC_PLAN_ACTION)) {
            MessageLogger.getInstance().writeDebug(this, "Generating Execution Plan");
            // Generation is attempted only when the survey plan says it can; otherwise an error is
            // logged that no visits were specified.
            if (getSurveyPlan().canGenerateExecutionPlan()) {
                getSurveyPlan().generateExecutionPlan();
            } else {
                MessageLogger.getInstance().writeError(this, "Failed Generating Execution Plan: No visits specified");
            }
        } else {
            // Any other action string only logs a warning.
            MessageLogger.getInstance().writeWarning(this, "Unrecognized action: " + trimmedAction);
        }

    }

    public boolean hasTargetOfOpportunity() {
        // Boolean.getBoolean is true only when the system property "apt.roman.too" equals "true",
        // ignoring case; otherwise any survey step carrying a target-of-opportunity requirement
        // makes this true.
        return Boolean.getBoolean("apt.roman.too") || getSurveyPlan().getSurveySteps().stream().anyMatch(step -> step.getRequirementsContainer().hasRequirement(RomanTargetOfOpportunityRequirement.class));
    }

    public Properties getServerPropertiesForMode() {
        return getProposalInformation().getServerPropertiesForMode();
    }

    //// COSI CONSTRAINTS ///////////////////////////////////////////////////////////

    @CosiConstraint
    private void cosiLookupRegionAssignedOrients() {

        // Skipped when status checking is off, there is no proposal information, or the program ID
        // is null; in those cases the cache and the flag keep their previous values.
        if (AbstractTinaController.isStatusEnabled() && getProposalInformation() != null) {
            final Integer programID = getProposalInformation().getProposalID();
            if (programID != null) {

                final Properties props = getServerPropertiesForMode();
                // A null result is treated as a connection failure, distinct from an empty list,
                // which means the server found no orients.
                final List<StatusServer.RegionAssignedOrient> orients = APTServers.romanStatus(props, false).lookupAllRegionAssignedOrients(programID);
                if (orients != null) {
                    // Cleared only after a lookup that returned a list, so a failed lookup keeps
                    // the previously cached orients while the flag turns false.
                    fRegionAssignedOrients.clear();
                    if (orients.isEmpty()) {
                        MessageLogger.getInstance().writeInfo("RomanProgram", "No Region Target assigned V3PAs found");
                    } else {
                        MessageLogger.getInstance().writeInfo("RomanProgram", "Found Region Target assigned V3PAs:\n" + orients.stream().map(Objects::toString).collect(Collectors.joining("\n")));
                        // The map was cleared above, so only orients from this lookup remain.
                        // Collectors.toMap throws IllegalStateException if two orients share a
                        // stable pass ID.
                        fRegionAssignedOrients.putAll(orients.stream().collect(Collectors.toMap(StatusServer.RegionAssignedOrient::stablePassId, x -> x)));
                    }
                    fHasValidRegionAssignedOrients.set(true);
                } else {
                    MessageLogger.getInstance().writeError("RomanProgram", "Error connecting to Status Server for Roman Region Assigned Angles. Properties: " + props);
                    fHasValidRegionAssignedOrients.set(false);
                }

            }
        }

    }

    @CosiConstraint(priority = 10)
    private void fireProgramIDConstraint() {
        // This call ensures Cosi listens to changes on the Program ID
        // which is held by the proposal information
        getProposalInformation().getProposalID();
        // Listeners receive an event named "Proposal ID" with null old and new values.
        firePropertyChange(new PropertyChangeEvent(this, "Proposal ID", null, null));
    }

    @CosiConstraint(priority = 10)
    private void cosilookupStatus() {

        final RomanProposalInformation propInfo = getProposalInformation();
        if (isStatusEnabled() && propInfo != null) {
            // Uses the private system-property check rather than the controller's, and passes the
            // program ID as stored.
            RomanStatus.lookupStatuses(propInfo.getServerPropertiesForMode(), propInfo.getProposalID());
        }
    }

    @CosiConstraint(priority = 10)
    private void cosiConfigureFolders() {

        // True when neither the category nor the subcategory is CGI. A CGI program therefore
        // deactivates every folder below; an unapproved non-CGI program that is not pure parallel
        // gets targets, mosaic patterns, pass plans, survey plan and activities active, but
        // execution plans inactive.
        final boolean yesOrCgiOrCal = getProposalInformation().getCategory() != RomanProposalInformation.Category.CGI && getProposalInformation().getSubCategory() != RomanProposalInformation.SubCategory.CGI;
        final boolean targets = yesOrCgiOrCal && !isPureParallel();
        // Execution plans are active only for approved programs, since isPhaseOne means not
        // approved.
        final boolean execPlans = yesOrCgiOrCal && !isPhaseOne();

        Stream.of(getTargets(), getMosaicPatternFolder()).forEach(it -> it.setActive(targets));
        Stream.of(getPassPlanFolder(), getSurveyPlan(), getActivities()).forEach(it -> it.setActive(yesOrCgiOrCal));
        Stream.of(getExecutionPlanFolder()).forEach(it -> it.setActive(execPlans));
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckPpsdbVersion() {
        // The boolean argument says whether the RPSDB version is unsupported; the current and
        // minimum versions are passed along with it for this error diagnostic.
        DiagnosticManager.ensureDiagnostic(
                this, RomanDiagnosticText.UNSUPPORTED_RPSDB_VERSION, this, Severity.ERROR,
                RomanCompatibility.RPSDB.isUnsupportedVersion(),
                RomanCompatibility.RPSDB.getVersion(),
                RomanCompatibility.RPSDB.getMinVersion()
        );
    }

    public boolean isIncludesCalibrations() {
        // Delegates to the proposal information.
        return getProposalInformation().isIncludesCalibrations();
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckSoseVersion() {
        // Same check as cosiCheckPpsdbVersion, applied to the SOSE version and its minimum.
        DiagnosticManager.ensureDiagnostic(
                this,
                RomanDiagnosticText.UNSUPPORTED_SOSE_VERSION,
                this,
                Severity.ERROR,
                RomanCompatibility.SOSE.isUnsupportedVersion(),
                RomanCompatibility.SOSE.getVersion(),
                RomanCompatibility.SOSE.getMinVersion()
        );
    }

}
