/*
 * Represents a JWST proposal document as the root of a tree that holds targets, pure-parallel
 * slots, a data-request folder of observations and a link container, and connects that tree to
 * export, submission, PDF and status-server services. The constructor builds the children and
 * registers exporters, then calls Cosi.completeInitialization; from then on the @CosiConstraint
 * methods re-run when values they read change. Those constraints number links and mosaic groups,
 * mirror observation visits into fVisits, switch children active or inactive, manage
 * smart-accounting slews and post diagnostics. Visit statuses, executions and MIRI grating-wheel
 * plans come from the status server through derived properties whose calculators fall back to
 * saved or empty maps when status checking is off or a lookup fails. Saving goes through
 * JwstProposalFile along with tool streams registered by registerData, which are closed and
 * dropped after each save.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.apt.APTIDClient;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.APTSubmissionClient;
import edu.belsavel.apt.io.DatabaseExportAction;
import edu.belsavel.apt.io.MastExporter;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.model.IncludedElementContainerTreeRules;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.toolinterfaces.VisitCoverageProvider;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableFile;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposal;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.apt.view.pdf.PdfViewCreator;
import edu.belsavel.hst.database.DatabaseConnector;
import edu.belsavel.interfaces.proper.ProPerClient;
import edu.belsavel.jwst.apt.JwstCompatibility;
import edu.belsavel.jwst.apt.actions.JwstDataRequestFolderActions;
import edu.belsavel.jwst.apt.actions.JwstFixedTargetFolderActions;
import edu.belsavel.jwst.apt.actions.JwstMosaicGroupActions;
import edu.belsavel.jwst.apt.actions.JwstMsaTargetFolderActions;
import edu.belsavel.jwst.apt.actions.JwstObservationGroupActions;
import edu.belsavel.jwst.apt.actions.JwstProposalSpecificationActions;
import edu.belsavel.jwst.apt.actions.JwstSolarSystemTargetFolderActions;
import edu.belsavel.jwst.apt.actions.JwstTargetsActions;
import edu.belsavel.jwst.apt.io.JwstChangeChecker;
import edu.belsavel.jwst.apt.io.JwstProposalFile;
import edu.belsavel.jwst.apt.io.JwstVisitCoverageExporter;
import edu.belsavel.jwst.apt.io.export.ExportApproved;
import edu.belsavel.jwst.apt.io.export.ExportMsaCatalogs;
import edu.belsavel.jwst.apt.io.export.ExportMsaConflicts;
import edu.belsavel.jwst.apt.io.export.ExportMsaTargetInfo;
import edu.belsavel.jwst.apt.io.export.ExportSpar;
import edu.belsavel.jwst.apt.io.export.JarAptxExporter;
import edu.belsavel.jwst.apt.io.sql.JwstSqlExporter;
import edu.belsavel.jwst.apt.model.lap.JwstLimitedAccessParametersManager;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.jwst.apt.model.links.JwstLinkProvider;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalogs;
import edu.belsavel.jwst.apt.model.pointing.ExportJsonTiming;
import edu.belsavel.jwst.apt.model.pointing.ExportPointingJSONAction;
import edu.belsavel.jwst.apt.model.pointing.ExportPointingReportAction;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.PersistenceRiskRequirement;
import edu.belsavel.jwst.apt.model.solarsystem.JwstObservingWindowsContainer;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate;
import edu.belsavel.jwst.apt.model.view.msa.MptToolActions;
import edu.belsavel.jwst.apt.tree.JwstDataRequestFolderTreeRules;
import edu.belsavel.jwst.apt.tree.JwstFixedPositionElementTreeRules;
import edu.belsavel.jwst.apt.tree.JwstFixedTargetFolderTreeRules;
import edu.belsavel.jwst.apt.tree.JwstGenericTargetFolderTreeRules;
import edu.belsavel.jwst.apt.tree.JwstLinkContainerTreeRules;
import edu.belsavel.jwst.apt.tree.JwstLinkRequirementTreeRules;
import edu.belsavel.jwst.apt.tree.JwstMosaicGroupTreeRules;
import edu.belsavel.jwst.apt.tree.JwstMovingTargetShadowTreeRules;
import edu.belsavel.jwst.apt.tree.JwstObservationGroupTreeRules;
import edu.belsavel.jwst.apt.tree.JwstObservationTreeRules;
import edu.belsavel.jwst.apt.tree.JwstProposalSpecificationTreeRules;
import edu.belsavel.jwst.apt.tree.JwstSolarSystemTargetFolderTreeRules;
import edu.belsavel.jwst.apt.tree.JwstTargetsTreeRules;
import edu.belsavel.jwst.apt.tree.JwstVisitTreeRules;
import edu.belsavel.jwst.apt.tree.MsaCatalogTargetFolderTreeRules;
import edu.belsavel.jwst.apt.tree.msa.MsaContainerElementTreeRules;
import edu.belsavel.jwst.apt.view.pdf.JwstPdfViewCreator;
import edu.belsavel.jwst.apt.view.pdf.JwstTacPdfViewCreator;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.mptui.api.MptClient;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.api.MptUiActions;
import edu.belsavel.pcg.model.PCGSameSchedulingSet;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.form.actions.TinaActions;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.FileInterface;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentIoInterface;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.tina.model.fields.CosiFileField;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.tina.view.findandreplace.FilteredFindResults;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.SystemProperties;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.differences.Diffable;
import edu.belsavel.util.differences.DifferenceManager;
import edu.belsavel.util.io.JarUtils;
import edu.belsavel.util.view.OneShotNotificationManager;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdom2.Element;

/**
 * Beyond being the document root, the class acts as a submittable proposal, an Aladin proposal, a
 * provider of JWST links gathered from its children, and an MPT client exposing fMptContext.
 */
public class JwstProposalSpecification extends ProposalSpecification implements SubmittableProposal, AladinProposal, JwstLinkProvider, MptClient {

    /**
     * Held in a CosiObject rather than a plain field, so reads through getDataRequestFolder go
     * through Cosi; the constructor sets it once and it is also added there as a child.
     */
    private final CosiObject<JwstDataRequestFolder> dataFolder = new CosiObject<>();
    /**
     * Set only through setLoadedPrdVersion, where it is compared with the PRD version currently in
     * use to log a note on mismatch.
     */
    private String fLoadedPrdVersion = null;

    /**
     * Built in the constructor and added as a child; cosiAutoNumberLinkRequirements numbers its
     * links, and cosiArMode deactivates it for AR proposals.
     */
    private final JwstLinkContainer fLinksContainer;

    /**
     * Active only when the proposal is both pure parallel and approved, as set by
     * cosiPureParallelConfiguration; targets are deactivated in pure-parallel mode.
     */
    private final PureParallelSlots fPureParallelSlots;

    /**
     * Package-private mirror of the visits of all observations, kept current in place by
     * cosiSetVisits; outside callers get the unmodifiable view from getVisits.
     */
    final CosiSet<JwstVisit> fVisits = CosiSet.hashSet();

    /**
     * Used by checkForMsaConfigsFromOldPrds to post the MSA operability-map message, and cleared
     * by resetToDraft.
     */
    private final OneShotNotificationManager fNotifier = new OneShotNotificationManager();

    /**
     * Shared by most exporters below, so their output headers all come from the controller's
     * standard header string.
     */
    private static final TinaExportActionImproved.HeaderProvider JWST_HEADER_PROVIDER = AbstractTinaController::getStandardHeaderString;

    static {
        // Static initializers run in textual order, so this adapter registration happens when the
        // class loads, before the tree, action and find registrations in the later static block.
        JwstProposalFile.registerTinaAdapter();
    }

    public static final Logger LOGGER = Logger.getLogger(JwstProposalSpecification.class.getName());

    // *******************************
    // Static Initializers
    // *******************************
    /**
     * Base name of the XML element.
     */
    public static final String XMLNAME = "JwstProposal";

    /**
     * Used as the display name of the liveVisitStatus derived property; VISIT_EXECUTIONS below
     * names liveVisitExecution.
     */
    public static final String VISIT_STATUSES = "Visit Statuses";
    public static final String VISIT_EXECUTIONS = "Visit Executions";

    /** Identifies proposals from this specific mission */
    public static final String MISSION_TYPE = "JWST";

    static {
        // Runs once per class load, so every proposal instance shares these global registrations
        // for tree nodes, element actions and find filtering.
        registerTreeRulesAdapters();
        registerActionsAdapters();
        registerJwstFindCustomizations();
    }

    // *******************************
    // Exporters
    // *******************************
    private final ExportJwstXmlAction fExportXml = new ExportJwstXmlAction(this);

    // Submission directly to SQL
    private final ExportSqlAction fExportSql = new ExportSqlAction(this, JWST_HEADER_PROVIDER);

    // Submission directly to SQL
    private final DatabaseExportAction<JwstProposalSpecification> fDatabaseExportAction
            = new DatabaseExportAction<>(this, JwstSqlExporter::new, DatabaseConnector.DbPropertySet.PPS);

    // JWST Timing Report
    private final ExportTimesReportAction fExportTimes = new ExportTimesReportAction(this, JWST_HEADER_PROVIDER);

    // JWST visit schedulability
    private final ExportVisitSchedulabilityReportAction fVisitSchedulabilityReport = new ExportVisitSchedulabilityReportAction(this, "Visit Schedulability Report", JwstVisit::getSchedulableWindows, JWST_HEADER_PROVIDER, "schedulability");
    /**
     * Same report class as the schedulability report above, but fed by
     * JwstVisit::getTotalAbsoluteSuitability and keyed "absolute_suitability"; getExportActions
     * lists both only in developer or batch mode.
     */
    private final ExportVisitSchedulabilityReportAction fVisitTotalAbsoluteSuitablityReport = new ExportVisitSchedulabilityReportAction(this, "Visit Absolute Suitability Report", JwstVisit::getTotalAbsoluteSuitability, JWST_HEADER_PROVIDER, "absolute_suitability");

    // JWST Pointing Report
    private final ExportPointingReportAction fExportPointing = new ExportPointingReportAction(this, JWST_HEADER_PROVIDER);

    // Visit pointing lists in JSON
    private final ExportPointingJSONAction fExportPointingJson = new ExportPointingJSONAction(this, null);

    // Export reports.
    private final ExportMsaTargetInfo fExportMsaTargetInfo = new ExportMsaTargetInfo(this);
    /**
     * The three MSA report exporters are registered unconditionally by the constructor and are
     * always included by getExportActions.
     */
    private final ExportMsaConflicts fExportMsaConflicts = new ExportMsaConflicts(this);
    private final ExportMsaCatalogs fExportMsaCatalogs = new ExportMsaCatalogs(this);
    /**
     * Registered with addExporter unconditionally in the constructor, yet getExportActions lists
     * this and fExportSpar only when SystemProperties.isBelsaVelMode() is true.
     */
    private final ExportApproved fExportApproved = new ExportApproved(this, JWST_HEADER_PROVIDER);
    private final ExportSpar fExportSpar = new ExportSpar(this, JWST_HEADER_PROVIDER);

    // Export timing as JSON.
    private final ExportJsonTiming fJsonTimeline = new ExportJsonTiming(this);

    // Export Records
    private final ExportRecordsAction fExportRecords = new ExportRecordsAction(this, JWST_HEADER_PROVIDER);

    // *******************************
    // MPT API
    // *******************************
    private final MptUiActions fActionProvider = new MptToolActions(this);

    /**
     * Field initializers run in declaration order, so fActionProvider above is already built when
     * this context is created; declaring this field before it would pass null.
     */
    private final MptUIContext fMptContext = new MptUIContext(this, MsaInstrumentModel.getInstance(), fActionProvider);

    /**
     * Set through setMaxLinkNumber and read only by cosiAutoNumberLinkRequirements, and only for
     * approved proposals, as a floor for newly assigned link numbers; fMaxMosaicGroupNumber plays
     * the same role for mosaic groups.
     */
    private int fMaxLinkNumber = 0;
    private int fMaxMosaicGroupNumber = 0;

    /**
     * Common PDF export type identifier.
     */
    public static final String EXPORT_PDF = "oper pdf";

    /**
     * Legacy PDF export type, still accepted by the operational PDF export.
     */
    private static final String EXPORT_LEGACY_PDF = "pdf";

    /**
     * Common PDF export file extension.
     */
    private static final String OPERATIONAL_PDF_EXTENSION = "oper.pdf";

    /**
     * Export type and file extension of the anonymous TAC PDF; the constants below cover the
     * non-anonymous submission PDF.
     */
    public static final String EXPORT_TAC_ANONYMOUS_PDF = "tac-anon pdf";
    private static final String TAC_PDF_EXTENSION = "tac.pdf";

    public static final String EXPORT_TAC_USER_PDF = "tac pdf";
    private static final String BELSAVEL_PDF_EXTENSION = "belsavel.pdf";

    public static final String OVERRIDE_PHASE_PROPERTY = "jwst.overridephase";

    /**
     * {@link TinaExportAction} object that generates a PDF of the whole proposal.
     */
    public final TinaExportAction<JwstProposalSpecification> fExportPdf = new TinaExportFileAction<JwstProposalSpecification>("Export Operational PDF [." + OPERATIONAL_PDF_EXTENSION + "]...", this) {

        @Override
        public ExportFileResult exportFile(File aTargetFile) throws Exception {
            // exportPdfFile builds a JwstPdfViewCreator; with a null target it writes next to the
            // saved proposal file, or skips when the proposal is unsaved.
            return exportPdfFile(aTargetFile);
        }

        @Override
        public String getType() {
            return EXPORT_PDF;
        }

        @Override
        public boolean canExport(String aType) {
            // The legacy type "pdf" is accepted as well as whatever the superclass accepts, so a
            // request for either type reaches the operational PDF export.
            if (super.canExport(aType)) {
                return true;
            }

            // Also accept the legacy "pdf" type.
            return EXPORT_LEGACY_PDF.equals(aType);
        }

        @Override
        protected String getExtension() {
            return OPERATIONAL_PDF_EXTENSION;
        }

    };

    /**
     * {@link TinaExportAction} object that generates the anonymous TAC PDF.
     */
    public final TinaExportFileAction<JwstProposalSpecification> fExportTacAnonymousPdf = new TinaExportFileAction<JwstProposalSpecification>("Export TAC PDF [." + TAC_PDF_EXTENSION + "]...", this) {

        @Override
        public ExportFileResult exportFile(File aTargetFile) throws Exception {
            // Same path as the operational PDF, but through a JwstTacPdfViewCreator with the
            // anonymous flag set to true.
            return exportTacAnonymousPdfFile(aTargetFile);
        }

        @Override
        public String getType() {
            return EXPORT_TAC_ANONYMOUS_PDF;
        }

        @Override
        protected String getExtension() {
            return TAC_PDF_EXTENSION;
        }

    };

    /**
     * {@link TinaExportAction} object that generates the non-anonymous TAC PDF for submission to BelsaVel.
     */
    public final TinaExportFileAction<JwstProposalSpecification> fExportTacUserPdf = new TinaExportFileAction<JwstProposalSpecification>("Export Submission to BelsaVel PDF [." + BELSAVEL_PDF_EXTENSION + "]...", this) {

        @Override
        public ExportFileResult exportFile(File aTargetFile) throws Exception {
            // Same path, with the anonymous flag false, producing the named TAC PDF.
            return exportTacUserPdfFile(aTargetFile);
        }

        @Override
        public String getType() {
            return EXPORT_TAC_USER_PDF;
        }

        @Override
        protected String getExtension() {
            return BELSAVEL_PDF_EXTENSION;
        }

    };

    /**
     * Added with addExporter only when isBelsavelMode() holds, but getExportActions lists it in
     * developer or batch mode.
     */
    public final TinaExportAction<JwstProposalSpecification> fExportToProPer = new TinaExportAction<JwstProposalSpecification>("Export Send To ProPer", this) {
        {
            // Instance initializer of the anonymous action, so the hint is attached while the
            // field itself is being initialized.
            addEngineeringModeExportHint();
        }

        @Override
        public ExportResult doExport(String aTargetFile) {
            try {
                // Serializes in memory: JwstProposalFile gets a null file, saveToWriter fills the
                // StringWriter, and that text is sent with the mission type and proposal id;
                // aTargetFile is not used.
                JwstProposalFile file = new JwstProposalFile(null, JwstProposalFile.DEFAULT_META_DATA_PROVIDER);
                StringWriter stringWriter = new StringWriter();
                file.saveToWriter(JwstProposalSpecification.this, stringWriter);

                new ProPerClient().sendProposal(stringWriter.toString(), MISSION_TYPE, JwstProposalSpecification.this.getProposalID());

                return new ExportResult(ExportStatus.SUCCESS);
            } catch (Exception exception) {
                return new ExportResult(ExportStatus.FAILURE, exception.getMessage());
            }
        }

        @Override
        public String getType() {
            return "proper";
        }

    };

    // Export the APTX as a JAR file
    private final JarAptxExporter fJarExporter = new JarAptxExporter(this, JWST_HEADER_PROVIDER);

    /**
     * Listed by getExportActions only in BelsaVel system-property mode; it produces MOSS scripts
     * for observations with solar-system targets.
     */
    public final TinaExportFileAction<JwstProposalSpecification> fExportMOSS = new MossExporter<JwstProposalSpecification>(JWST_HEADER_PROVIDER, this) {

        @Override
        protected String getNothingExportedMessage() {
            return JwstProposalSpecification.this + " contains no Observations that use Solar System targets.";
        }

        @Override
        protected List<File> exportFiles(File aTargetDir) {
            // Each visit of every solar-system observation contributes one entry, in observation
            // then visit order.
            final List<File> exportedFiles = new Vector<>();

            JwstDataRequestFolder dataRequestFolder = JwstProposalSpecification.this.getDataRequestFolder();
            for (JwstObservation observation : dataRequestFolder.getObservations()) {
                // Observations whose target is not a JwstSolarSystemTarget, including those with
                // no target, are skipped.
                if (!(observation.getTarget() instanceof JwstSolarSystemTarget)) {
                    continue;
                }
                List<JwstVisit> visits = observation.getVisits();
                for (JwstVisit visit : visits) {
                    File file = observation.saveMOSSScript(aTargetDir, visit);
                    // Only files that are non-null and exist are logged, but the entry is added to
                    // the result either way.
                    if (file != null && file.exists()) {
                        System.out.println("Exported " + getType() + " file for " + visit + " to " + file);
                    }
                    exportedFiles.add(file);
                }
            }

            return exportedFiles;
        }

        @Override
        public void exportToWriter(PrintWriter aWriter, String aHeadline, TinaExportActionImproved.HeaderProvider aProvider) {
            // Writes every script into the one writer, each preceded by a labeled header line; the
            // flag records whether any visit was written so a message dialog appears when none
            // were.
            boolean somethingExported = false;
            JwstDataRequestFolder dataRequestFolder = JwstProposalSpecification.this.getDataRequestFolder();
            for (JwstObservation observation : dataRequestFolder.getObservations()) {
                if (!(observation.getTarget() instanceof JwstSolarSystemTarget)) {
                    continue;
                }
                List<JwstVisit> visits = observation.getVisits();
                for (JwstVisit visit : visits) {
                    // Label each visit's script.
                    aWriter.append("\n")
                            .append("==== MOSS Script for ").append(String.valueOf(visit)).append(" ====")
                            .append("\n");

                    // fMossClient is inherited from MossExporter; the script text is appended
                    // directly after its header.
                    aWriter.append(observation.getMOSSScript(fMossClient, visit, aProvider));
                    somethingExported = true;
                }

            }

            if (!somethingExported) {
                TinaOptionPane.showMessageDialog(null, this + " contains no Observations that use Solar System targets.");
            }
        }

    };

    /**
     * Visit coverage CSV export; its helper is a VisitCoverageProvider obtained through
     * getHelperType.
     */
    public final TinaExportAction<JwstProposalSpecification> fExportVisitCoverage = new TinaExportActionImproved<JwstProposalSpecification>("Visit Coverage", "csv", JWST_HEADER_PROVIDER, this) {

        @Override
        public Class getHelperType() {
            return VisitCoverageProvider.class;
        }

        // Gives the lambda deferred in actionPerformed a named way to run the inherited
        // actionPerformed.
        public void callParentActionPerformed(ActionEvent aE) {
            super.actionPerformed(aE);
        }

        @Override
        public void actionPerformed(ActionEvent aE) {
            ((VisitCoverageProvider) fExportHelper).getSTCSCoverageShapes(null, null);
            // The helper call with null arguments runs first, on the current thread; the inherited
            // export is queued with invokeLater and so runs on a later event-dispatch turn.
            SwingUtilities.invokeLater(() -> {
                callParentActionPerformed(aE);
            });
        }

        @Override
        public void exportToWriter(PrintWriter aWriter, String aHeadline, TinaExportActionImproved.HeaderProvider aProvider) {
            // Visits are chosen from this document and the controller's currently selected
            // document elements; the helper supplies their coverage shapes.
            JwstVisitCoverageExporter.writeVisitCoverage(
                    aWriter,
                    JwstVisitCoverageExporter.getVisits(getDocument(), AbstractTinaController.getController().getContext().getCurrentDocumentElements()),
                    (VisitCoverageProvider) fExportHelper
            );
        }

    };

    /**
     * Same coverage data as the CSV export, but written to a temporary file and posted through
     * MastExporter.
     */
    public final TinaExportAction<JwstProposalSpecification> fExportVisitCoverageToMast = new TinaExportActionImproved<JwstProposalSpecification>("Visit Positions/Coverage to MAST", "visitsToMast", JWST_HEADER_PROVIDER, this) {

        @Override
        public Class getHelperType() {
            return VisitCoverageProvider.class;
        }

        @Override
        public void actionPerformed(ActionEvent aE) {
            ((VisitCoverageProvider) fExportHelper).getSTCSCoverageShapes(null, null);
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The temporary file is named "catalog…csv"; exportFile writes the
                        // coverage into it before MastExporter.postAndShow sends it.
                        File file = File.createTempFile("catalog", ".csv");
                        exportFile(file);
                        MastExporter.postAndShow(file);
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        TinaOptionPane.showMessageDialog(null, ioe.getMessage(), "Failed to send data to Mast.", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        }

        @Override
        public void exportToWriter(PrintWriter aWriter, String aHeadline, TinaExportActionImproved.HeaderProvider aProvider) {
            JwstVisitCoverageExporter.writeVisitCoverage(
                    aWriter,
                    JwstVisitCoverageExporter.getVisits(getDocument(), AbstractTinaController.getController().getContext().getCurrentDocumentElements()),
                    (VisitCoverageProvider) fExportHelper
            );
        }

    };

    /**
     * Offered by getExportActions only while isSmartAccountingProposal() is true.
     */
    private final SmartAccountingReportExporter<JwstProposalSpecification> fExportSmartAccountingReport = new SmartAccountingReportExporter<>("Smart Accounting visit sequences", "smart_accounting", JWST_HEADER_PROVIDER, this);

    private static ImageIcon sIcon = null;

    static {
        try {
            // If the image resource cannot be loaded the exception is printed and sIcon stays
            // null, so getIcon then returns null.
            sIcon = new ImageIcon(JwstProposalSpecification.class.getResource("/resources/images/jwst_icon.gif"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The file the proposal had before the latest setFile call; documentSaved resets it to null.
     */
    private File fPreviousFile = null;

    /**
     * Derived property computed by MiriGratingWheelVisitPlansCalculator, starting from an empty
     * HashMap; getMiriGwVisitPlan reads it by visit id.
     */
    private final CosiDerivedProperty<Map<String, StatusServer.MiriGwVisitPlan>> fMiriGwVisitCache = CosiDerivedProperty.createUninitializedProperty("Planned Grating Wheel", this, new HashMap<>(), new MiriGratingWheelVisitPlansCalculator(), 40);

    /**
     * Derived from VisitStatusCalculator and starting as an empty TreeMap; the calculator returns
     * either server results or savedVisitStatus.
     */
    private final CosiDerivedProperty<Map<String, StatusServer.JwstVisitStatusAndStructure>> liveVisitStatus = CosiDerivedProperty.createUninitializedProperty(VISIT_STATUSES, this, new TreeMap<>(), new VisitStatusCalculator(), 40);

    /**
     * Visit statuses supplied through setSavedVisitStatuses; used as the answer whenever live
     * status checking is off or the server lookup throws.
     */
    private final CosiMap<String, StatusServer.JwstVisitStatusAndStructure> savedVisitStatus = CosiMap.hashMap();

    // Visit status results retrieved from the Status Server.
    private final CosiMap<String, StatusServer.JwstVisitStatusAndStructure> fVisitStatusCache = CosiMap.hashMap();

    /**
     * Unlike the other derived properties its initial value is null, which is why
     * getLiveVisitExecution checks the map for null.
     */
    private final CosiDerivedProperty<Map<String, StatusServer.VisitExecution>> liveVisitExecution = CosiDerivedProperty.createUninitializedProperty(VISIT_EXECUTIONS, this, null, new VisitExecutionCalculator(), 40);

    private final CosiMap<String, StatusServer.VisitExecution> savedVisitExecutions = CosiMap.hashMap();

    /**
     * Replaced wholesale by the server response in getVisitExecutionResults and emptied by
     * resetToDraft; while it is non-empty, no new query is made.
     */
    private Map<String, StatusServer.VisitExecution> lVisitExecutionCache = new TreeMap<>();

    // Keeps track of visit overheads through the lifetime of the proposal. The key is the visit id.
    private final Map<String, StatusServer.JwstVisitOverheads> visitOverheads = new HashMap<>();

    /**
     * MSA V3 PA angles keyed by sequence id, filled by cosiLookupMsaSelectedAngles and read by
     * getMsaAssignedV3Pa and observationAnglesMissMatch.
     */
    private final CosiMap<String, Float> fMsaAssignedV3PaAngles = CosiMap.hashMap();

    /**
     * Set true only after a successful angle lookup and false after a failed one;
     * getMsaAssignedV3Pa refuses to answer while it is false.
     */
    private final CosiBoolean fHasValidAssignedMsaV3PaAngles = CosiBoolean.make(false);

    /**
     * Null until setSmartAccountingSets is called; passing null there also clears every visit's
     * smart-accounting slew.
     */
    private Set<PCGSameSchedulingSet> fSmartAccountingSets = null;

    // Loading state: 0 before loading, 1 while loading, 2 after loading; in state 2 smart accounting slews are cleared.
    private byte shouldWipeOnVisitChangeState = 0;

    /**
     * Tool data keyed by tool id, each holding a data id and an open stream; a second registration
     * for the same tool id replaces the earlier entry, and saveDocument closes and clears
     * everything.
     */
    private final Map<String, Tuple2<String, InputStream>> fAuxiliaryData = Collections.synchronizedSortedMap(new TreeMap<>());

    /**
     * Maps each element class to the actions class the tool framework uses for it; called once
     * from the static initializer.
     */
    public static void registerActionsAdapters() {
        TinaActions.register(JwstTargetsActions.class, JwstTargets.class);
        TinaActions.register(JwstFixedTargetFolderActions.class, JwstFixedTargetFolder.class);
        TinaActions.register(JwstSolarSystemTargetFolderActions.class, JwstSolarSystemTargetFolder.class);
        TinaActions.register(JwstMsaTargetFolderActions.class, MsaCatalogTargetFolder.class);
        TinaActions.register(JwstObservationGroupActions.class, JwstObservationGroup.class);
        TinaActions.register(JwstMosaicGroupActions.class, JwstMosaicGroup.class);
        TinaActions.register(JwstDataRequestFolderActions.class, JwstDataRequestFolder.class);
        TinaActions.register(JwstProposalSpecificationActions.class, JwstProposalSpecification.class);
    }

    /**
     * Maps each element class to the tree-rules class that controls how it appears and behaves in
     * the document tree.
     */
    public static void registerTreeRulesAdapters() {
        TinaDocumentTreeNode.registerAdapter(IncludedElementContainerTreeRules.class, IncludedElementContainer.class);
        TinaDocumentTreeNode.registerAdapter(JwstDataRequestFolderTreeRules.class, JwstDataRequestFolder.class);
        TinaDocumentTreeNode.registerAdapter(JwstLinkContainerTreeRules.class, JwstLinkContainer.class);
        TinaDocumentTreeNode.registerAdapter(JwstLinkRequirementTreeRules.class, JwstLinkRequirement.class);
        TinaDocumentTreeNode.registerAdapter(JwstObservationGroupTreeRules.class, JwstObservationGroup.class);
        TinaDocumentTreeNode.registerAdapter(JwstMosaicGroupTreeRules.class, JwstMosaicGroup.class);
        TinaDocumentTreeNode.registerAdapter(JwstObservationTreeRules.class, JwstObservation.class);
        TinaDocumentTreeNode.registerAdapter(JwstVisitTreeRules.class, JwstVisit.class);
        TinaDocumentTreeNode.registerAdapter(JwstProposalSpecificationTreeRules.class, JwstProposalSpecification.class);
        TinaDocumentTreeNode.registerAdapter(JwstTargetsTreeRules.class, JwstTargets.class);
        TinaDocumentTreeNode.registerAdapter(JwstFixedTargetFolderTreeRules.class, JwstFixedTargetFolder.class);
        TinaDocumentTreeNode.registerAdapter(MsaCatalogTargetFolderTreeRules.class, MsaCatalogTargetFolder.class);
        TinaDocumentTreeNode.registerAdapter(JwstSolarSystemTargetFolderTreeRules.class, JwstSolarSystemTargetFolder.class);
        TinaDocumentTreeNode.registerAdapter(JwstMovingTargetShadowTreeRules.class, JwstSolarSystemTarget.JwstMovingTargetShadow.class);
        TinaDocumentTreeNode.registerAdapter(JwstGenericTargetFolderTreeRules.class, JwstGenericTargetFolder.class);
        TinaDocumentTreeNode.registerAdapter(MsaContainerElementTreeRules.class, MsaCatalogs.class);
        TinaDocumentTreeNode.registerAdapter(JwstFixedPositionElementTreeRules.class, PureParallelSlots.class);
    }

    private static void registerJwstFindCustomizations() {
        // Visits are excluded from find results entirely, while the entries below exclude only the
        // named fields of their classes.
        FilteredFindResults.exclude(JwstVisit.class);
        FilteredFindResults.exclude(JwstProposalInformation.class, new String[]{"Proposal Phase"});
        // Both the photon-collecting time and the calculated duration fields are excluded, for
        // acquisition and for science exposures alike.
        FilteredFindResults.exclude(JwstExposureSpecification.class, new String[]{
                JwstExposureSpecification.ExposureType.ACQUISITION.getPhotonCollectingTimeFieldName(),
                JwstExposureSpecification.ExposureType.ACQUISITION.getCalculatedExpDurationFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getPhotonCollectingTimeFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getCalculatedExpDurationFieldName()});
        FilteredFindResults.exclude(JwstObservingWindowsContainer.class,
                new String[]{"MOSS Planning Start", "MOSS Planning End", "MOSS Show Windows"});
        // Special requirements are shown as embedded entries in find results.
        FilteredFindResults.setEmbedsToDisplay(new Class[]{JwstSpecialRequirement.class});
    }

    /**
     * Creates an empty JWST proposal.
     */
    public JwstProposalSpecification() {
        // Exporters are registered before any child exists; the ProPer and JAR exporters only in
        // isBelsavelMode(), the database export only in developer mode.
        addExporter(fExportTargetConfirmation);
        addExporter(fExportPdf);
        addExporter(fExportTacUserPdf);
        addExporter(fExportTacAnonymousPdf);

        if (AbstractTinaController.isBelsavelMode()) {
            addExporter(fExportToProPer);
        }

        addExporter(fExportMsaTargetInfo);
        addExporter(fExportMsaConflicts);
        addExporter(fExportMsaCatalogs);
        addExporter(fExportApproved);
        addExporter(fExportSpar);
        if (AbstractTinaController.isBelsavelMode()) {
            addExporter(fJarExporter);
        }

        if (SystemProperties.isDeveloperMode()) {
            addExporter(fDatabaseExportAction);
        }

        // setProposalInformation also adds the information as a child; the LAP manager is built
        // right after so it receives this proposal.
        setProposalInformation(new JwstProposalInformation());
        setLapManager(new JwstLimitedAccessParametersManager(this));

        // fTargets is an inherited field; getTargets casts it back to JwstTargets.
        fTargets = new JwstTargets();

        this.dataFolder.set(new JwstDataRequestFolder());

        this.fLinksContainer = new JwstLinkContainer();

        this.fPureParallelSlots = new PureParallelSlots();

        // Children are added in this order: targets, pure-parallel slots, data-request folder,
        // link container.
        add(fTargets, true);
        add(fPureParallelSlots, false);
        add(this.dataFolder.get(), true);
        add(this.fLinksContainer, true);

        // Called last, once every field and child is in place, so Cosi sees the finished proposal.
        Cosi.completeInitialization(this, JwstProposalSpecification.class);
    }

    public void setMaxLinkNumber(int aMaxLinkNumber) {
        this.fMaxLinkNumber = aMaxLinkNumber;
    }

    public int getMaxLinkNumber() {
        return this.fMaxLinkNumber;
    }

    public void setMaxMosaicGroupNumber(int aMaxMosaicGroupNumber) {
        this.fMaxMosaicGroupNumber = aMaxMosaicGroupNumber;
    }

    public int getMaxMosaicGroupNumber() {
        return this.fMaxMosaicGroupNumber;
    }

    /**
     * Status checking is off only when the system property "hst.status.checking" is exactly
     * "false"; otherwise it follows the phase, so only approved proposals talk to the status
     * server.
     */
    private boolean isStatusEnabled() {
        if ("false".equals(System.getProperty("hst.status.checking"))) {
            return false;
        } else {
            return isPhaseTwo();
        }
    }

    /**
     * Calculator for liveVisitStatus; it never throws, because lookup failures are logged and the
     * saved map is kept.
     */
    private class VisitStatusCalculator implements Calculator<Map<String, StatusServer.JwstVisitStatusAndStructure>> {

        @Override
        public Map<String, StatusServer.JwstVisitStatusAndStructure> calculate() {
            // Starts from the saved map; it is replaced only when status checking is enabled and
            // getVisitStatusResults returns without an exception.
            Map<String, StatusServer.JwstVisitStatusAndStructure> visitStatusMap = JwstProposalSpecification.this.getSavedVisitStatuses();
            // The proposal is only allowed to update statuses during phase 2
            if (isStatusEnabled()) {
                try {
                    visitStatusMap = getVisitStatusResults();
                } catch (Exception e) {
                    MessageLogger.getInstance().writeDebug(this, "Visit status error", false, e);
                }
            }

            return visitStatusMap;
        }

    }

    /**
     * Returns null for a null id, for a missing map, or for an id absent from the live map;
     * otherwise the status part of the entry.
     */
    StatusServer.JwstVisitStatus getLiveVisitStatus(String aVisitId) {
        StatusServer.JwstVisitStatus status = null;
        if (aVisitId != null) {
            Map<String, StatusServer.JwstVisitStatusAndStructure> statusMap = liveVisitStatus.get();
            if (statusMap != null) {
                status = Optional.ofNullable(statusMap.get(aVisitId)).map(StatusServer.JwstVisitStatusAndStructure::getStatus).orElse(null);
            }
        }
        return status;
    }

    public Map<String, StatusServer.JwstVisitStatusAndStructure> getLiveVisitStatus() {
        return liveVisitStatus.get();
    }

    /**
     * The answer when status checking is turned off.
     */
    private Map<String, StatusServer.JwstVisitStatusAndStructure> getSavedVisitStatuses() {
        // Returns the CosiMap itself rather than a copy, so later setSavedVisitStatuses calls are
        // visible through it.
        return savedVisitStatus;
    }

    /**
     * Replaces the contents in place, keeping the same map instance that the calculator hands out.
     */
    public void setSavedVisitStatuses(Map<String, StatusServer.JwstVisitStatusAndStructure> map) {
        savedVisitStatus.clear();
        savedVisitStatus.putAll(map);
    }

    /**
     * Queries the server only while the cache is empty, a numeric proposal id exists and status
     * checking is enabled; otherwise it returns the cache as is.
     */
    public Map<String, StatusServer.JwstVisitStatusAndStructure> getVisitStatusResults() {
        Integer lProposalId = this.getProposalIDAsInteger();
        if (this.fVisitStatusCache.isEmpty() && (lProposalId != null) && isStatusEnabled()) {
            MessageLogger.getInstance().writeDebug("JwstProposal", "Getting Visit Statuses for prop " + lProposalId);
            var client = APTServers.jwstStatus(getServerPropertiesForMode(), false);
            Map<String, StatusServer.JwstVisitStatusAndStructure> status = client.lookupVisitStatusReservationAndStructures(lProposalId);
            // Results are merged into the cache; an empty reply leaves the cache empty, so the
            // next call queries again and cosiCheckStatusServer keeps its warning active.
            this.fVisitStatusCache.putAll(status);

            LOGGER.log(Level.INFO, "Visit Status Results for Proposal: " + lProposalId);
            // The ids are copied into a TreeSet only so the log lists them in sorted order.
            TreeSet<String> lTreeSet = new TreeSet<>(this.fVisitStatusCache.keySet());
            for (String visitId : lTreeSet) {
                LOGGER.info("VisitId: " + visitId + " VisitStatus: " + this.fVisitStatusCache.get(visitId));
                // An ERROR status is logged as severe but still kept in the cache and returned.
                if (this.fVisitStatusCache.get(visitId).getStatus() == StatusServer.JwstVisitStatus.ERROR) {
                    LOGGER.severe("APT got an ERROR status from the Status Server for Visit " + visitId + ". Please verify that the Status Server is operating correctly.");
                }
            }

        }
        return this.fVisitStatusCache;
    }

    public StatusServer.MiriGwVisitPlan getMiriGwVisitPlan(String aVisitId) {
        // Returns null for a visit with no plan; the plan map comes from the derived property and
        // is empty when status checking is off or the lookup failed.
        return fMiriGwVisitCache.get().get(aVisitId);
    }

    private class MiriGratingWheelVisitPlansCalculator implements Calculator<Map<String, StatusServer.MiriGwVisitPlan>> {

        @Override
        public Map<String, StatusServer.MiriGwVisitPlan> calculate() {
            Map<String, StatusServer.MiriGwVisitPlan> plans = new HashMap<>();

            if (isStatusEnabled()) {
                Integer id = JwstProposalSpecification.this.getProposalIDAsInteger();
                if (id != null) {
                    try {
                        var client = APTServers.jwstStatus(getServerPropertiesForMode(), false);
                        var planList = client.lookupMiriGratingWheelVisitPlans(id);
                        // Plans are keyed by their visit id, so a later plan with the same id
                        // overwrites an earlier one.
                        planList.forEach((plan) -> {
                            plans.put(plan.visitId(), plan);
                        });
                    } catch (Exception e) {
                        MessageLogger.getInstance().writeDebug(this, "Visit planned grating wheel error", false, e);
                    }
                }
            }

            return plans;
        }

    }

    private class VisitExecutionCalculator implements Calculator<Map<String, StatusServer.VisitExecution>> {

        @Override
        public Map<String, StatusServer.VisitExecution> calculate() {
            // Falls back to the saved executions in the same way as VisitStatusCalculator,
            // including when the helper below throws after a failed connection.
            Map<String, StatusServer.VisitExecution> visitExecutionMap = JwstProposalSpecification.this.getSavedVisitExecutions();
            if (isStatusEnabled()) {
                try {
                    List<String> visitIds = new ArrayList<>();
                    // Collects the visit id of every JwstVisit child so the server is asked only
                    // about visits that exist in this proposal.
                    for (JwstVisit visit : (List<JwstVisit>) (List) getChildren(JwstVisit.class)) {
                        visitIds.add(visit.getVisitId());
                    }
                    visitExecutionMap = getVisitExecutionResults(visitIds);
                } catch (Exception e) {
                    MessageLogger.getInstance().writeDebug(this, "Visit execution error", false, e);
                }
            }

            return visitExecutionMap;
        }

    }

    /**
     * Null id, null map or unknown id all yield null.
     */
    StatusServer.VisitExecution getLiveVisitExecution(String aVisitId) {
        StatusServer.VisitExecution execution = null;
        if (aVisitId != null) {
            Map<String, StatusServer.VisitExecution> executionMap = liveVisitExecution.get();
            if (executionMap != null) {
                execution = executionMap.get(aVisitId);
            }
        }
        return execution;
    }

    public Map<String, StatusServer.VisitExecution> getLiveVisitExecution() {
        return liveVisitExecution.get();
    }

    /**
     * The answer when status checking is turned off.
     */
    private Map<String, StatusServer.VisitExecution> getSavedVisitExecutions() {
        // Returns the CosiMap itself, so updates made by setSavedVisitExecutions are seen through
        // it.
        return savedVisitExecutions;
    }

    public void setSavedVisitExecutions(Map<String, StatusServer.VisitExecution> map) {
        savedVisitExecutions.clear();
        savedVisitExecutions.putAll(map);
    }

    private Map<String, StatusServer.VisitExecution> getVisitExecutionResults(List<String> aVisitIds) {
        Integer lProposalId = this.getProposalIDAsInteger();
        if (this.lVisitExecutionCache.isEmpty()
                && lProposalId != null
                && isStatusEnabled()) {
            MessageLogger.getInstance().writeDebug("JwstProposal", "Getting Visit Executions for prop " + lProposalId);
            Properties props = getServerPropertiesForMode();
            var client = APTServers.jwstStatus(props, false);
            // The reply replaces the cache object rather than merging into it.
            this.lVisitExecutionCache = client.lookupVisitExecutions(lProposalId, aVisitIds);

            if (this.lVisitExecutionCache == null) {
                MessageLogger.getInstance().writeError("JwstProposal", "Couldn't connect to Status Server to get Visit_Execution. Properties: " + props);
                // Thrown to the calculator, which catches it and keeps the saved executions. The
                // cache field is reset to an empty map, so the next call queries the server again.
                this.lVisitExecutionCache = new TreeMap<>();
                throw new IllegalStateException("Error: Communications failure from Status Server");
            }

            MessageLogger.getInstance().writeDebug("JwstProposal", "Visit Execution Results for Proposal: " + lProposalId);
            TreeSet<String> lTreeSet = new TreeSet<>(this.lVisitExecutionCache.keySet());
            for (String visitId : lTreeSet) {
                MessageLogger.getInstance().writeDebug("JwstProposal", "VisitId: " + visitId + " VisitExecution: " + this.lVisitExecutionCache.get(visitId));
                // A visit whose execution entry is null is logged as an error but left in the
                // cache.
                if (this.lVisitExecutionCache.get(visitId) == null) {
                    MessageLogger.getInstance().writeError("JwstProposal", "Error: APT got an ERROR status from the Status Server for Visit " + visitId + ". Please verify that the Status Server is operating correctly.");
                }
            }

        }
        return this.lVisitExecutionCache;
    }

    /**
     * Get the visit overheads from the database.
     *
     * @param aVisit Visit to get the overheads for.
     *
     * @return the overheads, or <code>null</code> if the overheads were not defined.
     */
    public StatusServer.JwstVisitOverheads getVisitOverheadsFromDB(JwstVisit aVisit) {
        // Overheads are looked up only with status checking enabled and only for visits that are
        // skipped, failed, scheduled or completed; every other case returns null.
        if (isStatusEnabled()) {
            var status = aVisit.getStatus();
            if (StatusServer.JwstVisitStatus.SKIPPED.equals(status)
                    || StatusServer.JwstVisitStatus.FAILED.equals(status)
                    || StatusServer.JwstVisitStatus.SCHEDULED.equals(status)
                    || StatusServer.JwstVisitStatus.COMPLETED.equals(status)) {
                String visitId = aVisit.getVisitId();
                // computeIfAbsent stores nothing when the lookup returns null, so a failed lookup
                // is retried on the next call for that visit.
                return visitOverheads.computeIfAbsent(visitId, this::lookupVisitOverheads);
            }
        }

        return null;
    }

    public boolean hasValidMsaAssignedV3PaAngles() {
        return fHasValidAssignedMsaV3PaAngles.get();
    }

    /**
     * Throws IllegalStateException until a lookup has succeeded; after that it returns null for
     * sequence ids without an assigned angle.
     */
    public Float getMsaAssignedV3Pa(String aSequenceId) {
        if (!hasValidMsaAssignedV3PaAngles()) {
            throw new IllegalStateException("Valid MSA V3PA angles are not available");
        }

        return fMsaAssignedV3PaAngles.get(aSequenceId);
    }

    /**
     * Get the {@link StatusServer.JwstVisitOverheads} from the Status Server for the {@link JwstVisit visit} with the specified id.
     *
     * @param aVisitId Id of the visit.
     *
     * @return the {@link StatusServer.JwstVisitOverheads}.
     */
    private StatusServer.JwstVisitOverheads lookupVisitOverheads(String aVisitId) {
        Properties props = getServerPropertiesForMode();
        var client = APTServers.jwstStatus(props, true);
        Map<String, StatusServer.JwstVisitOverheads> overheads = client.lookupOverheadsForVisits(new ArrayList<>(List.of(aVisitId)));

        // A null map means the server could not be reached, which is logged; a reply that lacks
        // the visit id simply yields null.
        if (overheads != null) {
            return overheads.get(aVisitId);
        }

        MessageLogger.getInstance().writeError("JwstProposal", "Error connecting to Status Server for Visit_Overheads. Properties: " + props);
        return null;
    }

    @CosiConstraint(priority = 10)
    private void cosiEnableSmartAccounting() {
        // Reading the visits makes them inputs of this constraint, so it re-runs when the visit
        // set changes.
        Set<JwstVisit> visits = getVisits();

        // True for a proposal that has neither a file nor a proposal id, whose slews are cleared
        // on each run.
        boolean emptyId = fFile == null && Strings.isNullOrEmpty(getProposalID());
        boolean wipingSlew =  shouldWipeOnVisitChangeState == 2;
        if (wipingSlew || emptyId) {
            // The log message reads every visit's slew inside runWithoutDependencies, so those
            // reads are not recorded as inputs of this constraint.
            Propagator.runWithoutDependencies(() -> {
                Logger.getLogger(getClass().getCanonicalName()).
                    fine(String.format("Clearing Smart Accounting Data.  State: %s, fFile: %s, visit slews: %s",
                        shouldWipeOnVisitChangeState, fFile,
                        visits.stream()
                            .map(JwstVisit::getSmartAccountingSlew)
                            .collect(Collectors.toList()))
                    );
            });
            visits.forEach(visit -> visit.setSmartAccountingSlew(null));
        }
        // Transitions happen after the clearing step: 0 becomes 1 when a run sees loading, 1
        // becomes 2 when a later run sees loading finished, so the first clearing after a load
        // happens on the run following that transition.
        switch (shouldWipeOnVisitChangeState) {
            case 0: if (isLoading()) { shouldWipeOnVisitChangeState = 1; } break;
            case 1: if (!isLoading()) { shouldWipeOnVisitChangeState = 2; } break;
            default: break;
        }
    }


    /**
     * Only the targets receive the editing mode; other children are not touched here.
     */
    protected void propagateEditingMode(edu.belsavel.tina.model.ProposalPhase aPhase) {
        fTargets.propagateEditingMode(aPhase);
    }

    @Override
    public void setFile(File aFile) {
        // Records the old file before delegating, so getPreviousFile can report it until
        // documentSaved resets it.
        fPreviousFile = getFile();
        super.setFile(aFile);
    }

    public File getPreviousFile() {
        return fPreviousFile;
    }

    @Override
    public JwstProposalInformation getProposalInformation() {
        return (JwstProposalInformation) super.getProposalInformation();
    }

    public JwstDataRequestFolder getDataRequestFolder() {
        return this.dataFolder.get();
    }

    public JwstLinkContainer getLinkContainer() {
        return this.fLinksContainer;
    }

    @Override
    public List<String> getDocumentTypes() {
        // Extends the superclass types with the observatory name, the phase name and, for draft,
        // submitted or approved phases, a draft or approved label.
        List<String> types = super.getDocumentTypes();

        // Document type JWST
        types.add(TinaDocument.ObservatoryName.JWST.toString());

        final JwstProposalPhase propertyPhase = this.getProposalPhase();

        // Document type Phase1 or Phase2
        types.add(propertyPhase.getName());

        // SUBMITTED counts as a draft document; phases other than the three listed add no extra
        // label.
        switch (propertyPhase) {
            case DRAFT:
                types.add("Draft document");
                break;
            case SUBMITTED:
                types.add("Draft document");
                break;
            case APPROVED:
                types.add("Approved document");
                break;
        }

        return types;
    }

    @Override
    public void setProposalInformation(ProposalInformation aInformation) {
        // Requires a JwstProposalInformation, since getProposalInformation casts the stored value
        // back to that type.
        Preconditions.checkArgument(
                aInformation != null && aInformation instanceof JwstProposalInformation,
                 aInformation + " was the wrong type: " + aInformation.getClass());

        // The old information child is removed before the superclass replaces it, and the new one
        // is added afterwards, so the tree holds only the current one.
        if (this.getProposalInformation() != null) {
            remove(this.getProposalInformation());
        }

        super.setProposalInformation(aInformation);

        add(this.getProposalInformation(), true);
    }

    @Override
    public String toString() {
        String id = this.getProposalID();
        // For id "1234" this gives "JWST <phase> Proposal 1234 " with a trailing space; with no id
        // the string ends at "Proposal ".
        final String idSuffix = (id != null && !id.isEmpty()) ? id + " " : "";
        return MISSION_TYPE + " " + this.getProposalPhase() + " Proposal " + idSuffix;
    }

    @Override
    public String getHierarchialEditorLabel() {
        // An unsaved proposal is labeled "(Unsaved)", otherwise the file name is shown in
        // parentheses.
        String fileLabel = this.fFile == null ? "Unsaved" : this.getFile().getName();
        return this.toString() + "(" + fileLabel + ")";
    }

    @Override
    public JwstTargets getTargets() {
        return (JwstTargets) this.fTargets;
    }

    public PureParallelSlots getPureParallelSlots() {
        return this.fPureParallelSlots;
    }

    /**
     * Convenience method to get the observations in the data request folder.
     */
    public List<JwstObservation> getObservations() {
        // Returns an empty immutable list when no data-request folder is set.
        JwstDataRequestFolder dataRequestFolder = getDataRequestFolder();
        return (dataRequestFolder == null)
                ? ImmutableList.of()
                : dataRequestFolder.getObservations();
    }

    public List<ObservationAssociations> getAssociations() {
        // Observations without a template, and templates whose associations are empty, are
        // skipped.
        return getObservations().stream()
                .map(JwstObservation::getTemplate)
                .filter(Objects::nonNull)
                .map(JwstTemplate::getAssociations)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .toList();
    }

    /**
     * Convenience method to get the {@link JwstMosaicGroup mosaic groups} in the data request folder.
     */
    public List<JwstMosaicGroup> getMosaicGroups() {
        JwstDataRequestFolder dataRequestFolder = getDataRequestFolder();
        return (dataRequestFolder == null)
                ? ImmutableList.of()
                : dataRequestFolder.getMosaicGroups();
    }

    public Collection<Collection<JwstObservation>> getPsfReferenceGroups() {
        // Falls back to an empty list when no data-request folder is present.
        return Optional.ofNullable(getDataRequestFolder())
                .map(JwstDataRequestFolder::getPsfReferenceGroups)
                .orElse(ImmutableList.of());

    }

    public Map<Collection<JwstObservation>, Map<GroupWithinLinkRequirement, NumberedTarget>> getBackgroundGroupLinks() {
        Map<Collection<JwstObservation>, Map<GroupWithinLinkRequirement, NumberedTarget>> bgLinkMap = new LinkedHashMap<>();
        // Only non-interruptible group-within links are considered.
        var groupWithinLinks = getLinkContainer().getGroupWithinLinks().stream().filter(GroupWithinLinkRequirement::isNonInterruptible).toList();

        getTargets().getFixedTargets().stream()
                .filter(JwstFixedTarget::requiresBackgroundTarget)
                .forEach(fixedTarget -> {
                    groupWithinLinks.forEach(wl -> {
                        Collection<JwstObservation> bgGroup = fixedTarget.getBackgroundGroup(wl.getObservations());
                        // computeIfAbsent keeps the first target recorded for a given background
                        // group and link, and fixed targets are processed before solar-system
                        // targets, so a fixed target wins any tie.
                        bgLinkMap.computeIfAbsent(bgGroup, obs -> new HashMap<>())
                                .computeIfAbsent(wl, aLinks -> fixedTarget);
                    });
                });

        getTargets().getSolarSystemTargets().stream()
                .filter(JwstSolarSystemTarget::requiresBackgroundTarget)
                .forEach(sst -> {
                    groupWithinLinks.forEach(wl -> {
                        Collection<JwstObservation> bgGroup = sst.getBackgroundGroup(wl.getObservations());
                        bgLinkMap.computeIfAbsent(bgGroup, obs -> new HashMap<>())
                                .computeIfAbsent(wl, aLinks -> sst);
                    });
                });

        return bgLinkMap;
    }

    public Collection<Collection<JwstObservation>> getInternalBackgroundGroups() {
        // A LinkedHashSet keeps first-seen order and drops duplicates; each background observation
        // becomes its own one-element group.
        Set<Collection<JwstObservation>> bgObsSet = new LinkedHashSet<>();

        getTargets().getTargetGroups()
                .forEach(targetGroup -> {
                    targetGroup.getInternalBackgroundGroups(getObservations()).forEach(bgObs -> {
                        bgObsSet.add(Collections.singletonList(bgObs));
                    });
                });

        return bgObsSet;
    }

    public boolean isExternalProgram() {
        // True as soon as any observation's template is pointed; observations without a template
        // are ignored.
        for (JwstObservation obs : getObservations()) {
            final JwstTemplate jwstTemplate = obs.getTemplate();
            if (jwstTemplate != null && jwstTemplate.isPointed()) {
                return true;
            }
        }
        return false;
    }

    public int numberOfFutureCycleRequested() {
        return this.getProposalInformation().getFutureCycles();
    }

    @Override
    public String getTypeName() {
        return "JWST Proposal Specification";
    }

    @Override
    public Element getDomElement() {
        // The root element is named XMLNAME and filled by the inherited initializeDomElement.
        Element parentElement = new Element(XMLNAME);

        initializeDomElement(parentElement);

        return parentElement;
    }

    @Override
    public TinaExportAction[] getExportActions() {

        // Builds the list on each call, so the smart-accounting report and mode-dependent actions
        // reflect the current state.
        List<TinaExportAction> result = new ArrayList<>();

        boolean belsaVelMode = SystemProperties.isBelsaVelMode();

        Collections.addAll(result,
                this.fExportPdf,
                this.fExportTacUserPdf,
                this.fExportTacAnonymousPdf,
                this.fExportXml,
                this.fExportTargetConfirmation,
                this.fExportVisitCoverage,
                this.fExportVisitCoverageToMast,
                this.fExportMsaTargetInfo,
                this.fExportMsaConflicts,
                this.fExportMsaCatalogs,
                this.fExportTimes,
                this.fExportPointing,
                this.fExportPointingJson,
                this.fJsonTimeline,
                this.fExportRecords
        );

        // The smart-accounting report follows isSmartAccountingProposal, and
        // cosiConfigureSmartAccountingExport fires a change so this list is fetched again.
        if (isSmartAccountingProposal()) {
            result.add(fExportSmartAccountingReport);
        }

        // Generic controller actions are added only when a controller exists, before the mode-only
        // exporters.
        if (belsaVelMode) {
            TinaController controller = AbstractTinaController.getController();
            if (controller != null) {
                result.addAll(controller.getGenericExportActions(this));
            }

            Collections.addAll(result,
                    this.fExportSql,
                    this.fExportMOSS,
                    this.fExportApproved,
                    this.fExportSpar,
                    this.fJarExporter,
                    new ExportMsaConfigChangeReportAction(this)
            );
        }
        // Developer or batch mode adds ProPer and both schedulability reports; developer mode
        // alone adds the database export below.
        if (SystemProperties.isDeveloperMode() || AbstractTinaController.isBatchMode()) {
            result.add(this.fExportToProPer);
            result.add(this.fVisitSchedulabilityReport);
            result.add(this.fVisitTotalAbsoluteSuitablityReport);
        }

        if (SystemProperties.isDeveloperMode()) {
            result.add(fDatabaseExportAction);
        }

        return result.toArray(new TinaExportAction[]{});
    }

    /**
     * Same properties as getServerPropertiesForMode, taken from the proposal information.
     */
    public Properties getDatabaseProperties() {
        return getProposalInformation().getServerPropertiesForMode();
    }

    @Override
    public Icon getIcon() {
        return sIcon;
    }

    @Override
    public void addFixedTarget(String aName, Coords aCoords) {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public void removeNonCloneableData() {

    }

    @Override
    public void reportDifferences(DifferenceManager aManager, File aFile, String aNote) {
        // aFile is used as a directory, and the change messages go to a file named after the
        // proposal id with a ".msg" suffix.
        String msgFileName = this.getProposalID() + ".msg";
        JwstChangeChecker checker = new JwstChangeChecker(aManager);
        checker.reportChangeMessages(new File(aFile, msgFileName));

        // Special-commanding notification happens only during a database update run.
        if (AbstractTinaController.isDBUpdate()) {
            JwstChangeChecker.notifySpecialCommanding();
        }
    }

    @Override
    public List<Diffable> getChildrenForDiff() {
        // Links are not ordinary children, so they are appended to the superclass children for
        // comparison.
        List<Diffable> list = Lists.newArrayList(super.getChildrenForDiff());
        list.addAll(this.getLinks());
        return list;
    }

    @Override
    public FileInterface getFileInterface() {
        return FileInterface.JAXB;
    }

    @Override
    public TinaDocumentIoInterface.FILE_RETURN_CODE saveDocument(File aFile) {
        try {
            // The file receives an unmodifiable view of the tool data, so the save cannot alter
            // the registrations.
            return new JwstProposalFile(aFile, JwstProposalFile.DEFAULT_META_DATA_PROVIDER).save(this, Collections.unmodifiableMap(fAuxiliaryData));
        } finally {
            // Runs whether the save succeeds, fails or throws: every registered stream is closed,
            // close errors are ignored, and the map is emptied, so tool data must be registered
            // again before the next save.
            fAuxiliaryData.values().forEach(t -> {
                try {
                    t.getSecond().close();
                } catch (IOException ignored) {}
            });
            fAuxiliaryData.clear();
        }
    }

    @Override
    public TinaDocumentIoInterface.FILE_RETURN_CODE loadDocument(File aFile) {
        // Loading is delegated entirely to JwstProposalFile with the default metadata provider.
        return new JwstProposalFile(aFile, JwstProposalFile.DEFAULT_META_DATA_PROVIDER).load(this);
    }

    /**
     * Registers raw data from a tool for serialization into the saved file.
     * @param aToolId  The repository key for the tool type.
     * @param aDataId  The key for the data for this tool.
     * @param aStream  The open stream containing the data that will be written to the file; it is closed after saving.
     */
    @Override
    public void registerData(String aToolId, String aDataId, InputStream aStream) {
        // The entry is keyed only by the tool id; the data id travels with the stream.
        fAuxiliaryData.put(aToolId, Tuple2.of(aDataId, aStream));
    }

    public Optional<InputStream> lookupToolData(String aToolId, String aDataId) {
        // Reads tool data back from the proposal's saved content through JwstProposalFile.
        return JwstProposalFile.lookupContent(this, aToolId, aDataId);
    }

    @Override
    public void documentOpened() {
    }

    @Override
    public void documentSaved() {
        fPreviousFile = null;
    }

    public Project getOss() {
        // Uses the OSS of the proposal's cycle, or JwstCompatibility.OSS when no cycle is set.
        final Project ansKey = Optional.ofNullable(this.getProposalInformation().getCycle())
                .map(JwstProposalInformation.Cycle::getOss)
                .orElse(JwstCompatibility.OSS);
        return ansKey;
    }

    @Override
    public String getNameForDiagnostic() {
        // Gives "Proposal" alone when there is no id, otherwise "Proposal " followed by the id.
        String name = "Proposal";

        if (getProposalID() != null) {
            name += " " + getProposalID();
        }

        return name;
    }

    @Override
    public boolean allowRestrictedUsed() {
        return false;
    }

    @Override
    public void prepareForSubmission() {

        // Make sure that the proposal is saved in .aptx format.
        if (!this.saveAsZip()) {
            // A proposal not saved as a zip gets a warning and its file cleared; the setFile
            // override then keeps the old file in fPreviousFile.
            MessageLogger.getInstance().writeWarning(this.getFile(), "Please save your JWST proposal file to .aptx format before submitting", true);
            this.setFile(null);
        }

        this.getProposalInformation().prepareForSubmission();
    }

    @Override
    public String getFilenameExtension() {
        return "aptx";
    }

    @Override
    public List<SubmittableFile> getFilesToSubmit(String aUnused, int aSubmissionNumber) {

        // The aptx file is submitted first, named with the padded submission number and the file
        // extension.
        List<SubmittableFile> result = new ArrayList<>();

        String submitName = getPhaseIISubmissionName(aSubmissionNumber);
        result.add(new SubmittableFile(this.getFile(), submitName + "." + getFilenameExtension()));

        // Phase-one submissions also carry the PDF attachment, the named cover pages and the
        // anonymous TAC cover pages.
        if (isPhaseOne()) {

            File pdfAttachment = this.getProposalInformation().getPdfAttachment();
            result.add(new SubmittableFile(pdfAttachment, submitName + ".attachment.pdf"));

            try {
                result.add(new SubmittableFile(
                        this.getTacPdfFile(false, false),
                        this.getPhaseIISubmissionName(aSubmissionNumber) + ".cover-pages.pdf"));
            } catch (Exception exception) {
                // A failure to build a cover-page PDF is printed and that file is left out, while
                // the rest of the list is still returned.
                exception.printStackTrace();
            }
            try {
                result.add(new SubmittableFile(
                        this.getTacPdfFile(true, false),
                        this.getPhaseIISubmissionName(aSubmissionNumber) + ".tac-cover-pages.pdf"));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        return result;
    }

    @Override
    public String getPdfExportTypeForSubmission() {
        // Approved proposals submit the operational PDF; all others submit the named TAC PDF.
        if (this.getProposalPhase().isApproved()) {
            return EXPORT_PDF;
        } else {
            return EXPORT_TAC_USER_PDF;
        }
    }

    protected String getPhaseISubmissionName(String aPrefix, int aNumber) {
        // For prefix "P", PI last name "Van Dyke" and number 2 this gives "P-Van_Dyke-2".
        return aPrefix + "-" + getStrippedPIName() + "-" + aNumber;
    }

    protected String getStrippedPIName() {
        // Keeps ASCII letters, turns spaces into underscores and drops everything else, so
        // "O'Brien Smith" becomes "OBrien_Smith"; a null last name gives an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        String piLastName = ((PrincipalInvestigator) this.getProposalInformation().getPrincipalInvestigator()).getLastName();
        if (piLastName != null) {
            for (char character : piLastName.toCharArray()) {
                if ((character >= 'a' && character <= 'z') || (character >= 'A' && character <= 'Z')) {
                    stringBuilder.append(character);
                }
                if (character == ' ') {
                    stringBuilder.append('_');
                }
            }
        }
        return stringBuilder.toString();
    }

    private String getPhaseIISubmissionName(int aSubmissionNumber) {
        // Pads to three digits: 7 gives "0007" and keeps "007"; 1234 gives "0001234" and keeps
        // "234".
        String suffix = "000" + aSubmissionNumber;
        suffix = suffix.substring(suffix.length() - 3);
        return this.getProposalID().toString() + "-JwstSubmission-" + suffix;
    }

    @Override
    public String getProposalCycle() {
        return this.getProposalInformation().getCycleAsString();
    }

    public Integer getProposalIDAsInteger() {
        // Returns null when the proposal information or its proposal id is missing.
        if (this.getProposalInformation() != null
                && this.getProposalInformation().getProposalID() != null) {
            return this.getProposalInformation().getProposalID();
        }
        return null;
    }

    @Override
    public String getProposalID() {
        return this.getProposalInformation().getProposalIdAsString();
    }

    @Override
    public Integer getDocumentID() {
        return this.getProposalIDAsInteger();
    }

    @Override
    public boolean supportsGuideStars() {
        return true;
    }

    @Override
    public JwstProposalPhase getProposalPhase() {
        return this.getProposalInformation().getProposalPhase();
    }

    /**
     * Phase used to configure the submission.
     */
    @Override
    public JwstProposalPhase getSubmissionPhase() {
        return this.getProposalPhase();
    }

    // *******************************
    // Getters and Setters
    // *******************************
    public String getProposalType() {
        // Builds "<category>" or "<category>/<subcategory>", and an empty string when there is no
        // proposal information.
        StringBuilder proposalType = new StringBuilder();
        JwstProposalInformation proposalInfo = this.getProposalInformation();
        if (proposalInfo != null) {
            proposalType.append(proposalInfo.getCategoryAsString());
            if (proposalInfo.getSubCategory() != null) {
                String subCategoryName = proposalInfo.getSubCategoryAsString();
                proposalType.append('/').append(subCategoryName);
            }
        }

        return proposalType.toString();
    }

    @Override
    public void setPhase1ID(String aPhase1ID) {
        // A null id is ignored, and an id equal to the current one leaves the information
        // unchanged.
        if (aPhase1ID == null) {
            return;
        }

        if (!aPhase1ID.equals(getProposalID())) {
            this.getProposalInformation().setProposalIdFromString(aPhase1ID);
        }
    }

    @Override
    public void resetToDraft() {
        // Clears the execution cache and saved executions and the notifier after resetting the
        // information, then announces the reset with a property change.
        this.getProposalInformation().resetToDraft();

        // Drop the cached and saved visit executions.
        this.lVisitExecutionCache.clear();
        this.savedVisitExecutions.clear();

        fNotifier.clear();

        // Notify listeners of the reset.
        firePropertyChange(new PropertyChangeEvent(this, "Reset to Draft", false, true));
    }

    @Override
    public JwstLimitedAccessParametersManager getLapManager() {
        return (JwstLimitedAccessParametersManager) super.getLapManager();
    }

    // *******************************
    // PDF Export
    // *******************************
    public TinaExportFileAction.ExportFileResult exportPdfFile(File aTargetFile) throws Exception {
        return exportPdfFile(aTargetFile, new JwstPdfViewCreator(this));
    }

    public String getMissionType() {
        return MISSION_TYPE;
    }

    public TinaExportFileAction.ExportFileResult exportTacAnonymousPdfFile(File aTargetFile) throws Exception {
        return exportPdfFile(aTargetFile, new JwstTacPdfViewCreator(this, true));
    }

    public TinaExportFileAction.ExportFileResult exportTacUserPdfFile(File aTargetFile) throws Exception {
        return exportPdfFile(aTargetFile, new JwstTacPdfViewCreator(this, false));
    }

    private TinaExportFileAction.ExportFileResult exportPdfFile(File aTargetFile, PdfViewCreator aPdfView) throws Exception {
        // Ends any table cell being edited first, so the PDF reflects the latest typed value.
        TinaFieldEditor.stopCurrentEditing();

        File target = aTargetFile;

        // With no target the PDF goes next to the proposal file with ".pdf" appended; an unsaved
        // proposal gets a warning and a SKIPPED result.
        if (target == null) {
            if (this.getFile() == null) {
                MessageLogger.getInstance().writeWarning(this, "Please save your proposal first", true);
                return new TinaExportFileAction.ExportFileResult(null, TinaExportAction.ExportStatus.SKIPPED);
            }
            target = new File(this.getFile().getAbsolutePath() + ".pdf");
        }

        File result = this.getPdfFile(target, aPdfView, true);
        // Success requires a returned file that exists on disk; anything else reports FAILURE.
        return ((result != null) && result.exists())
                ? new TinaExportFileAction.ExportFileResult(result, TinaExportAction.ExportStatus.SUCCESS)
                : new TinaExportFileAction.ExportFileResult(null, TinaExportAction.ExportStatus.FAILURE);
    }

    private File getPdfFile(File aTargetFile, PdfViewCreator aPdfView, boolean aOverwriteExisting) throws Exception {
        return aPdfView.createPdfView(aTargetFile, aOverwriteExisting);
    }

    public File getPdfFile() throws Exception {
        // The preview goes to a temporary file removed on exit; null is returned if the user
        // cancels the type choice.
        File target = File.createTempFile("APTProposal", ".pdf");
        target.deleteOnExit();
        PdfViewCreator pdfType = pdfTypeUserSelect();
        if (pdfType == null) {
            return null;
        }

        return this.getPdfFile(target, pdfType, true);
    }

    private PdfViewCreator pdfTypeUserSelect() {
        // Batch mode always gets the operational PDF and AR proposals the named TAC PDF, without
        // asking.
        if (AbstractTinaController.isBatchMode()) {
            return new JwstPdfViewCreator(this);
        } else if (this.getProposalInformation() != null && this.getProposalInformation().getCategory() == JwstProposalInformation.Category.AR) {
            return new JwstTacPdfViewCreator(this, false);
        } else {
            String belsavelText = "BelsaVel PDF";
            Object[] options = {"Cancel", "Operational PDF", belsavelText, "TAC PDF"};
            int choice = TinaOptionPane.showOptionDialog(
                    null,
                "You can preview the exact PDF file for the TAC, the full PDF submission to BelsaVel, or the more detailed operational view.",
                    "PDF Preview",
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    (Icon) null,
                    options,
                    belsavelText
            );
            // Closing the dialog (-1) or choosing Cancel (0) returns null; 1 is the operational
            // view, 2 the named TAC PDF and 3 the anonymous TAC PDF.
            switch (choice) {
                case -1:
                case 0:
                    return null;
                case 1:
                    return new JwstPdfViewCreator(this);
                case 2:
                    return new JwstTacPdfViewCreator(this, false);
                case 3:
                    return new JwstTacPdfViewCreator(this, true);
            }
            assert false : "unexpected";
            return null;
        }
    }

    private File getTacPdfFile(boolean aAnonymous, boolean aOverwriteExisting) throws Exception {
        // The temporary file name differs for anonymous and named cover pages, and the file is
        // removed on exit.
        File target = File.createTempFile("APTProposal", aAnonymous ? ".tac-cover-pages.pdf" : ".cover-pages.pdf");
        target.deleteOnExit();

        PdfViewCreator creator = new JwstTacPdfViewCreator(this, aAnonymous);

        return this.getPdfFile(target, creator, aOverwriteExisting);
    }

    public boolean isPdfExportLegal() {
        return true;
    }

    @Override
    public void clearPhase1ID() {
        // Clears only the proposal id in the information; nothing else is reset.
        getProposalInformation().setProposalID(null);
    }

    @Override
    public String getAcknowledgmentAddress() {
        return getProposalInformation().getPrincipalInvestigator().getAcknowledgementAddress();
    }

    @Override
    public boolean saveAsJar() {
        return saveAsZip();
    }

    @Override
    public boolean saveAsZip() {
        // The system property "apt.savemode.jar", when set, decides outright; otherwise an unsaved
        // or missing file counts as zip, and an existing file only if it is a zip.
        String saveMode = System.getProperty("apt.savemode.jar");
        if (saveMode != null) {
            return Boolean.parseBoolean(saveMode);
        }

        File file = this.getFile();
        if ((file == null) || !file.exists()) {
            return true;
        } else if (JarUtils.isZipFile(file)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isPhaseOne() {
        // Phase is derived only from approval: unapproved proposals are phase one, approved ones
        // phase two.
        return !isApproved();
    }

    @Override
    public boolean isPhaseTwo() {
        return isApproved();
    }

    @Override
    public boolean isApproved() {
        return this.getProposalInformation().getProposalPhase().isApproved();
    }

    public Integer getBelsaVelEditNumber() {
        return this.getProposalInformation().getBelsavelEditNumber();
    }

    @Override
    public APTSubmissionClient getSubmissionClient(boolean aForceProduction) {
        // The submission server's phase follows isPhaseOne.
        APTServers.Phase phase = this.isPhaseOne() ? APTServers.Phase.PHASEI : APTServers.Phase.PHASEII;
        return APTServers.submission(APTServers.Mission.JWST, phase, aForceProduction, true);
    }

    @Override
    public APTIDClient getIDClient(boolean aForceProduction) {
        return APTServers.id(APTServers.Mission.JWST, aForceProduction, true);
    }

    @Override
    public String proposalActionBasedOnVersion(boolean aIsEngineeringFile) {
        // Returns "Continue" unless the proposal information has a proposal id, in which case it
        // decides.
        String action = "Continue";
        JwstProposalInformation jpi = this.getProposalInformation();

        if ((jpi != null) && (jpi.getProposalID() != null)) {
            action = jpi.proposalActionBasedOnVersion(aIsEngineeringFile);
        }

        return action;
    }

    @CosiConstraint
    private void cosiConfigureSmartAccountingExport() {
        // The call only reads the smart-accounting inputs so the constraint re-runs when they
        // change; firing the export change makes getExportActions be queried again.
        isSmartAccountingProposal();
        fireExportActionChange();
    }

    @CosiConstraint
    private void fireProposalIDConstraint() {
        // The id is read only to make it an input of this constraint, so each id change fires a
        // "Proposal ID" property change.
        this.getProposalInformation().getProposalID();
        firePropertyChange(new PropertyChangeEvent(this, "Proposal ID", null, null));
    }

    @CosiConstraint(priority = 0)
    private void propagateEditingModeConstraint() {
        // Re-runs when the proposal phase changes, pushing the new phase into the targets.
        propagateEditingMode(getProposalPhase());
    }

    @CosiConstraint(priority = 0)
    private void cosiPureParallelConfiguration() {
        // Pure-parallel proposals disable the targets; the slots are enabled only when pure
        // parallel and approved.
        fTargets.setActive(!isPureParallel());
        fPureParallelSlots.setActive(isPureParallel() && isApproved());
    }

    @CosiConstraint
    private void cosiAutoNumberLinkRequirements() {
        // New link numbers continue after the highest existing one; links that already have a
        // number keep it.
        final List<JwstLinkRequirement> linkRequirements = getJwstLinkRequirements();
        // Determine maximum of the already assigned requirements
        Integer maxLinkNumber = linkRequirements.stream()
                .map(JwstLinkRequirement::getNumber)
                .filter(Objects::nonNull)
                .max(Integer::compare)
                .orElse(0);

        // Approved proposals also respect the carried-over maximum: existing numbers 3 and 1 with
        // a maximum of 5 give unset links 6 and 7, while an unapproved proposal would give 4 and
        // 5.
        if (isApproved()) {
            int maxLinkFromPhase1 = getMaxLinkNumber();
            if (maxLinkNumber < maxLinkFromPhase1) {
                maxLinkNumber = maxLinkFromPhase1;
            }
        }

        // Fill out remaining "unset" requirements consecutively
        for (JwstLinkRequirement link : linkRequirements) {
            if (link.getNumber() == null) {
                link.setNumber(++maxLinkNumber);
            }
        }
    }

    @CosiConstraint
    private void cosiAutoNumberMosaicGroups() {
        // Same numbering scheme as the links, applied to mosaic groups with
        // getMaxMosaicGroupNumber as the approved floor.
        final List<JwstMosaicGroup> mosaicGroups = getMosaicGroups();

        // Determine maximum of the already assigned group numbers
        Integer maxMosaicGroupNumber = mosaicGroups.stream()
                .map(JwstMosaicGroup::getNumber)
                .filter(Objects::nonNull)
                .max(Integer::compare)
                .orElse(0);

        if (isApproved()) {
            int maxMosaicGroupFromPhase1 = getMaxMosaicGroupNumber();
            if (maxMosaicGroupNumber < maxMosaicGroupFromPhase1) {
                maxMosaicGroupNumber = maxMosaicGroupFromPhase1;
            }
        }

        // Fill out remaining "unset" groups consecutively
        for (JwstMosaicGroup group : mosaicGroups) {
            if (group.getNumber() == null) {
                group.setNumber(++maxMosaicGroupNumber);
            }
        }
    }

    private List<JwstLinkRequirement> getJwstLinkRequirements() {
        final JwstLinkContainer linkContainer = getLinkContainer();
        // An absent link container yields an empty list, so the numbering constraint does nothing.
        return (linkContainer == null) ? ImmutableList.of() : linkContainer.getLinks();
    }

    @CosiConstraint
    private void cosiLookupMsaSelectedAngles() {
        // Uses the controller-wide status flag rather than isStatusEnabled, so this lookup is not
        // tied to the proposal phase.
        if (AbstractTinaController.isStatusEnabled()) {
            JwstProposalInformation proposalInformation = getProposalInformation();
            if (proposalInformation != null) {
                Integer id = proposalInformation.getProposalID();
                if (id != null) {
                    Properties props = getServerPropertiesForMode();
                    var client = APTServers.jwstStatus(props, false);
                    Map<String, Float> result = client.lookupMsaSelectedAngles(id);
                    if (result != null) {
                        // Angles are merged into the map; entries from an earlier lookup that the
                        // new reply lacks remain.
                        fMsaAssignedV3PaAngles.putAll(result);
                        fHasValidAssignedMsaV3PaAngles.set(true);
                    } else {
                        fHasValidAssignedMsaV3PaAngles.set(false);
                        MessageLogger.getInstance().writeError("JwstProposal", "Error connecting to Status Server for MSA Selected Angles. Properties: " + props);
                    }
                }
            }
        }
    }

    @CosiConstraint(priority = 40)
    private void cosiCheckStatusServer() {
        // An empty cache means no visit statuses could be retrieved.
        boolean lIsTurnedOn = ((this.fVisitStatusCache != null) && this.fVisitStatusCache.isEmpty());
        // The warning is active whenever the status cache is empty, and is ensured only when
        // status checking is enabled.
        String title = "Could not connect to APT Status Server";

        if (isStatusEnabled()) {
            String body = "When this proposal was loaded, APT could not retrieve all the status information from BelsaVel. "
                    + "This could be due to your machine's internet connection (which you should check). "
                    + "But a server or database at BelsaVel could be offline. If this situation persists please contact help@support.example for assistance.";

            DiagnosticManager.ensureDiagnostic(this, "Status Server Disconnected", "Server", Diagnostic.WARNING, title, body, lIsTurnedOn);
        }
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckOssVersion() {
        final Project ossVersion = this.getOss();
        // Raises an error diagnostic when the OSS version is unsupported, passing the current and
        // minimum versions as message arguments.
        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.UNSUPPORTED_OSS_VERSION, this, Severity.ERROR,
                ossVersion.isUnsupportedVersion(),
                new Object[]{ossVersion.getVersion(), ossVersion.getMinVersion()});
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckPpsdbVersion() {
        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.UNSUPPORTED_PPSDB_VERSION, this, Severity.ERROR,
                JwstCompatibility.PPSDB.isUnsupportedVersion(),
            new Object[]{JwstCompatibility.PPSDB.getVersion(), JwstCompatibility.PPSDB.getMinVersion()});
    }

    @CosiConstraint
    private void cosiArMode() {
        // AR proposals deactivate the data-request folder, targets and link container; other
        // categories reactivate them.
        boolean isAr = (this.getProposalInformation().getCategory() == JwstProposalInformation.Category.AR);
        Stream.<AbstractTinaDocumentElement>of(this.getDataRequestFolder(), this.getTargets(), this.getLinkContainer())
                .forEach(element -> element.setActive(!isAr));
    }

    public void setLoadedPrdVersion(String aVersion) {
        this.fLoadedPrdVersion = aVersion;

        // A version mismatch is only logged, and only in isBelsavelMode(); null versions on either
        // side skip the check.
        if (AbstractTinaController.isBelsavelMode()) {
            String currentVersion = PrdManager.getInstance().getCurrentVersion();
            // A mismatch between the saved and current PRD versions is only logged, and only in
            // BelsaVel mode.
            if ((currentVersion != null) && (this.fLoadedPrdVersion != null) && !currentVersion.equals(this.fLoadedPrdVersion)) {
                String message = String.format("<html>Note: The proposal was last saved with PRD version '%s' <br/>but APT is currently using PRD version '%s'.  <br/>"
                        + "This may result in differences, such as timing or pointing.", this.fLoadedPrdVersion, currentVersion);
                LOGGER.info(message);
            }
        }
    }

    @CosiConstraint
    public void observationAnglesMissMatch() {
        // Skipped while loading, so the check runs only on a fully loaded proposal.
        if (!this.getTinaDocument().isLoading()) {
            // Characters 5 through 7 of each sequence id are parsed as an observation number; an
            // id whose characters there are "012" yields 12.
            List<Integer> obsNumbers = this.fMsaAssignedV3PaAngles.keySet().stream()
                    .map(key -> key.substring(5, 8))
                    .map(Integer::parseInt)
                    .collect(Collectors.toList());

            String diagMsg = "Angle is assigned but a MOS observation doesn't exist.";
            // With no angles the diagnostic is left untouched; otherwise numbers of existing
            // observations are removed and the warning is active only if some remain, listed in
            // sorted order.
            if (!obsNumbers.isEmpty()) {
                obsNumbers.removeAll(getObservations().stream().map(JwstObservation::getNumber).toList());
                Collections.sort(obsNumbers);
                DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.MISSING_OBSERVATION, "Project", Diagnostic.WARNING,
                        "Missing observation " + obsNumbers + " after an angle was assigned.", diagMsg, !obsNumbers.isEmpty());
            }
        }
    }

    @CosiConstraint(priority = 20)
    private void cosiMiriGWPlanNameDiagnostic() {
        // Runs only in update mode; a missing plan is reported as an error, a plan without a name
        // as an error, and a full plan as information.
        if (AbstractTinaController.isUpdateMode()) {
            StatusServer.MiriGwPlan miriGwPlan = getMiriGwPlan();
            boolean error = miriGwPlan == null;
            boolean warning = !error && (miriGwPlan.miriGWPlanName() == null);

            String str;
            if (error) {
                str = "Error looking up baseline LRP";
            } else if (warning) {
                str = "MIRI GW Plan missing: " + miriGwPlan;
            } else {
                str = miriGwPlan.toString();
            }

            boolean fail = error || warning;
            Severity severity = fail ? Severity.ERROR : Severity.INFORMATION;
            // The diagnostic is always active in update mode; only its severity and text change.
            DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.MIRI_GW_PLAN, "BelsaVel", severity, true, new Object[]{str});
        }
    }

    public StatusServer.MiriGwPlan getMiriGwPlan() {
        // Queries the server on every call; nothing is cached.
        var client = APTServers.jwstStatus(getServerPropertiesForMode(), false);
        return client.lookupMiriGratingWheelPlan();
    }

    public void setServerProperties(Properties aProperties) {
        getProposalInformation().setServerProperties(aProperties);
    }

    public Properties getServerPropertiesForMode() {
        return getProposalInformation().getServerPropertiesForMode();
    }

    public boolean isSmartAccountingProposal() {
        // True only for non-survey categories with no routine WFSC observation and no
        // pure-parallel setting.
        boolean wfsc = getObservations().stream()
                .anyMatch(obs -> obs.getTemplate() instanceof WfscTemplate && ((WfscTemplate) obs.getTemplate()).isRoutine());

        return getProposalInformation().getCategory() != JwstProposalInformation.Category.SURVEY &&
                (!wfsc) &&
                !isPureParallel();
    }

    @Override
    public SortedSet<JwstLink> getLinks() {
        // Links are gathered from every child that provides them into a sorted set, so links that
        // compare equal are kept once.
        final List<JwstLinkProvider> linkProviders = (List) getChildren(JwstLinkProvider.class);
        SortedSet<JwstLink> lLinks = Sets.newTreeSet();
        for (JwstLinkProvider provider : linkProviders) {
            for (JwstLink link : provider.getLinks()) {
                assert link != null : "JwstLinks should always be well-formed and non-null.";
                lLinks.add(link);
            }
        }
        return lLinks;
    }

    @Override
    public String getErrorsPreventingSubmission() {
        // Checks run in order and the first failing message is returned; null means nothing blocks
        // submission.
        JwstProposalInformation.Category category = getProposalInformation().getCategory();

        if (category == null) {
            return "Your Proposal does not specify a valid Category.\nReturn to the Proposal Information form to correct this.";
        } else if (category.preApproved() && !this.getProposalPhase().isApproved()) {
            return String.format("Your Proposal specifies Category %s which requires pre-approval.\nPlease check your proposal ID and contact your PC.", category);
        }

        // Phase one needs an existing, valid PDF attachment; phase two needs a proposal id that is
        // neither empty nor "0".
        if (isPhaseOne()) {
            File attachment = getProposalInformation().getPdfAttachment();

            if (attachment == null) {
                return "Your Proposal PDF Attachment is not specified.\nReturn to the bottom of the Proposal Information\nform to correct this before submitting.";
            } else if (!attachment.exists()) {
                return "Your Proposal PDF Attachment cannot be found.\nReturn to the bottom of the Proposal Information\nform to correct this before submitting.";
            } else {
                if (!CosiFileField.ALLOWED_FILE_TYPE.PDF.fileIsLegal(attachment)) {
                    return "Your Proposal PDF Attachment is not a valid PDF.\nReturn to the bottom of the Proposal Information\nform to correct this before submitting.";
                }
            }
        } else if (isPhaseTwo()) {
            // Check if the PropId is valid
            if (getProposalID() == null || getProposalID().isEmpty() || getProposalID().equals("0")) {
                return "Your Phase 2 Proposal ID is not valid. You cannot submit your proposal with this ID.";
            }
        }

        // Applies to both phases, after the phase-specific checks.
        if (getProposalInformation().isUnschedulabilityUnexplained()) {
            return "Your Proposal has unschedulable observations.\nReturn to the Proposal Information form and\nclick 'Explain unschedulable observations'\nto provide an explanation before submitting.";
        }

        return null;
    }

    @Override
    public Collection<String> allowedDiagnosticsForSubmission() {
        // Only the "Unschedulable Visit" diagnostic may remain when submitting.
        return ImmutableList.of("Unschedulable Visit");
    }

    public void setSmartAccountingSets(Set<PCGSameSchedulingSet> smartAccountingSets) {
        // Passing null also clears every visit's smart-accounting slew before the sets are
        // dropped.
        if (smartAccountingSets == null) {
            for (JwstVisit visit : this.getVisits()) {
                visit.setSmartAccountingSlew(null);
            }
        }
        this.fSmartAccountingSets = smartAccountingSets;
    }

    public Date getSchedulingStart() {
        return JwstProposalCycleDates.getSchedulingStart(this);
    }

    public Set<PCGSameSchedulingSet> getSmartAccountingSets() {
        return fSmartAccountingSets;
    }

    public Date getSchedulingEnd() {
        return JwstProposalCycleDates.getSchedulingEnd(this);
    }

    public Set<JwstVisit> getVisits() {
        return Collections.unmodifiableSet(fVisits);
    }

    @CosiConstraint
    private void cosiSetVisits() {
        // Collects the visits of every observation; the set form drops any visit returned twice.
        Set<JwstVisit> visits = getObservations().stream()
                .flatMap(obs -> obs.getVisits().stream())
                .collect(Collectors.toSet());
        // Updated in place, dropping departed visits and adding new ones, so the set is never
        // emptied in between.
        fVisits.retainAll(visits);
        fVisits.addAll(visits);
    }

    @CosiConstraint
    private void checkForMsaConfigsFromOldPrds() {
        // Read to make the proposal phase a dependency of this constraint.
        getProposalInformation().getProposalPhase();

        // Skipped while loading; the phase read above is what makes this constraint re-run later.
        if (!isLoading()) {
            List<ConfigVersionInfo> versionInfos = getObservations().stream()
                    .map(JwstObservation::getTemplate)
                    .filter(t -> t instanceof NirSpecMosTemplate)
                    .map(t -> (NirSpecMosTemplate) t)
                    .flatMap(t -> t.getConfigurations().stream())
                    .map(c -> new ConfigVersionInfo(c.getName(), c.getConfig().getVersionOfInitialState(), c.getConfig().getStoredVersion()))
                    .toList();

            // Keeps configurations whose initial-state and stored versions are both present and
            // differ; distinct removes repeats by name and both versions.
            List<ConfigVersionInfo> oldVersionInfo = versionInfos.stream()
                    //if initial != <blank> && stored != <blank> && initial != stored
                    .filter(c -> c.initialState != null && c.storedVersion != null && !c.initialState.equals(c.storedVersion))
                    .distinct()
                    .toList();

            String currentVersion = PrdManager.getInstance().getCurrentVersion();

            if (!oldVersionInfo.isEmpty()) {
                // Any such configuration triggers one notification naming the current PRD version.
                fNotifier.notify("MSA Operability Map Update", String.format("APT has received a new MSA operability map, version %s, and this program uses MSA configurations\ndesigned with an older MSA operability map.\nExisting plans may be affected by newly failed closed or failed open shutters and\nshould be checked. The new operability map may also have newly available shutters if\nfailed shutters have become operable.  Re-planning with MPT is required in order to\nmake use of any newly available shutters.\n", currentVersion));
            }
        }
    }

    /**
     * Record equality over all three fields is what lets distinct above remove repeats.
     */
    private record ConfigVersionInfo(String configName, String initialState, String storedVersion) {
    }

    @Override
    public MptUIContext getMptContext() {
        return fMptContext;
    }

    public Date getNominalMossPlanningStart() {
        return JwstProposalCycleDates.getNominalMossPlanningStart(this);
    }

    public Date getNominalMossPlanningEnd() {
        return JwstProposalCycleDates.getNominalMossPlanningEnd(this);
    }

    // *******************************
    //  static calculation methods
    // *******************************
    /**
     * Returns the given date with the cycle-begin pad added.
     *
     * @param aCandidate the anchor date
     */
    public static Date addCycleBeginPad(Date aCandidate) {
        return JwstProposalCycleDates.addCycleBeginPad(aCandidate);
    }

    /**
     * Performs a developer action identified by a short key.
     *
     * @param aAction the action key
     *
     * @return true if the action could be performed, false otherwise
     */
    public boolean doDeveloperAction(String aAction) {

        JwstProposalInformation jpi = this.getProposalInformation();
        // "rt" and "rf" switch restricted use on and off; anything starting with "cat" sets the
        // category.
        switch (aAction) {
            case "rt":
                jpi.setAllowRestricted(true);
                break;

            case "rf":
                jpi.setAllowRestricted(false);
                break;

            default:
                if (aAction.startsWith("cat")) {
                    // Every "cat" is removed and the rest upper-cased, so "catsurvey" becomes
                    // SURVEY.
                    String newCategory = aAction.replace("cat", "").toUpperCase();
                    try {
                        jpi.setCategory(JwstProposalInformation.Category.valueOf(newCategory));
                    } catch (IllegalArgumentException iae) {
                        // An unknown category shows a dialog, yet the method still returns true.
                        TinaOptionPane.showMessageDialog(null, "Category " + newCategory + " is not a legal option.");
                    }
                    break;
                } else {
                    // Unrecognized actions return false without changing anything.
                    return false;
                }
        }

        return true;

    }

    public Map<String, Tuple2<String, InputStream>> getAuxiliaryData() {
        // Returns the live synchronized map, not a copy, so callers see and can change
        // registrations.
        return fAuxiliaryData;
    }

    @CosiConstraint(priority = 20)
    private void cosiMissingPermissionError() {
        // Only in batch mode is a persistence-risk requirement without LAP permission reported, as
        // an error log entry.
        if (AbstractTinaController.isBatchMode()) {
            boolean perstenceRisk =  getObservations().stream()
                    .map(JwstObservation::getRequirements)
                    .anyMatch(JwstSpecialRequirements::hasPersistenceRisk);
            if (perstenceRisk && !getLapManager().isAccessAllowed(PersistenceRiskRequirement.class)) {
                MessageLogger.getInstance().writeError(this, "Persistence Risk SR used without LAP permission");
            }
        }
    }

}
