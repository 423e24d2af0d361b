package edu.belsavel.hst.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.APTIDClient;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.APTSubmissionClient;
import edu.belsavel.apt.model.Angles;
import edu.belsavel.apt.model.CosiBetween;
import edu.belsavel.apt.model.DocumentModelDiagnosticText;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.FixedTargetFolder;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.GenericTargetFolder;
import edu.belsavel.apt.model.OffsetPosition;
import edu.belsavel.apt.model.OrientRanges;
import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.SolarSystemTargetFolder;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtentProvider;
import edu.belsavel.apt.model.toolinterfaces.SpikeExportHelper;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.apt.model.toolinterfaces.bot.BotHstProposalSpecification;
import edu.belsavel.apt.model.toolinterfaces.bot.BotTargets;
import edu.belsavel.apt.model.toolinterfaces.bot.BotVisits;
import edu.belsavel.apt.model.toolinterfaces.documentviewer.DocumentViewStyle;
import edu.belsavel.apt.model.toolinterfaces.pdftool.PdfFormat;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableFile;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSequentialLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.apt.mossclient.MossClient;
import edu.belsavel.apt.view.pdf.PdfViewCreator;
import edu.belsavel.hst.apt.actions.HstFixedTargetFolderActions;
import edu.belsavel.hst.apt.actions.HstGenericTargetFolderActions;
import edu.belsavel.hst.apt.actions.HstProposalSpecificationActions;
import edu.belsavel.hst.apt.actions.HstSolarSystemTargetFolderActions;
import edu.belsavel.hst.apt.actions.HstTargetsActions;
import edu.belsavel.hst.apt.actions.PureParallelObservationActions;
import edu.belsavel.hst.apt.actions.VisitSpecificationActions;
import edu.belsavel.hst.apt.actions.VisitsActions;
import edu.belsavel.hst.apt.io.ExportImplementationReport;
import edu.belsavel.hst.apt.io.ExportListpro;
import edu.belsavel.hst.apt.io.ExportOSF;
import edu.belsavel.hst.apt.io.ExportProPer;
import edu.belsavel.hst.apt.io.ExportSqlAction;
import edu.belsavel.hst.apt.io.ExportTDF;
import edu.belsavel.hst.apt.io.ExportTextProp;
import edu.belsavel.hst.apt.io.ExposureCoverageToMastExporterAction;
import edu.belsavel.hst.apt.io.HstChangeChecker;
import edu.belsavel.hst.apt.io.HstExposureCoverageExporter;
import edu.belsavel.hst.apt.io.HstSqlExporter;
import edu.belsavel.hst.apt.io.HstTargetImporterExporter;
import edu.belsavel.hst.apt.io.OpportunityIO;
import edu.belsavel.hst.apt.model.pattern.HstQuadPattern;
import edu.belsavel.hst.apt.model.pattern.PatternTileVisitSpecification;
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpProposalSpecification;
import edu.belsavel.hst.apt.tree.AladinPhase1RequirementsTreeRules;
import edu.belsavel.hst.apt.tree.AladinPhase1SubExposureTreeRules;
import edu.belsavel.hst.apt.tree.ExposureCopyTreeRules;
import edu.belsavel.hst.apt.tree.ExposureGroupTreeRules;
import edu.belsavel.hst.apt.tree.ExposureRequirementsTreeRules;
import edu.belsavel.hst.apt.tree.ExposureSpecificationTreeRules;
import edu.belsavel.hst.apt.tree.HstFixedTargetFolderTreeRules;
import edu.belsavel.hst.apt.tree.HstGenericTargetFolderTreeRules;
import edu.belsavel.hst.apt.tree.HstPatternSpecificationTreeRules;
import edu.belsavel.hst.apt.tree.HstProposalSpecificationTreeRules;
import edu.belsavel.hst.apt.tree.HstQuadPatternTreeRules;
import edu.belsavel.hst.apt.tree.HstSolarSystemTargetFolderTreeRules;
import edu.belsavel.hst.apt.tree.HstTargetsTreeRules;
import edu.belsavel.hst.apt.tree.InstrumentParametersTreeRules;
import edu.belsavel.hst.apt.tree.ObservationRequirementsTreeRules;
import edu.belsavel.hst.apt.tree.ObservationsTreeRules;
import edu.belsavel.hst.apt.tree.PatternTileVisitSpecificationTreeRules;
import edu.belsavel.hst.apt.tree.PatternsTreeRules;
import edu.belsavel.hst.apt.tree.Phase1ObservationTreeRules;
import edu.belsavel.hst.apt.tree.PureParallelOpportunityTreeRules;
import edu.belsavel.hst.apt.tree.SubExposuresTreeRules;
import edu.belsavel.hst.apt.tree.VisitGroupTreeRules;
import edu.belsavel.hst.apt.tree.VisitRequirementsTreeRules;
import edu.belsavel.hst.apt.tree.VisitSpecificationTreeRules;
import edu.belsavel.hst.apt.tree.VisitsTreeRules;
import edu.belsavel.hst.apt.view.HstFormCellEditorsInfo;
import edu.belsavel.hst.apt.view.pdf.HstPhase1PdfViewCreator;
import edu.belsavel.hst.apt.view.pdf.HstPhase2PdfViewCreator;
import edu.belsavel.ocm.Availability;
import edu.belsavel.ocm.hst.HstConstraintManager;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.actions.TinaActions;
import edu.belsavel.tina.lap.NotLimitedAccessParametersManager;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.tina.model.fields.CosiFileField;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.tina.view.findandreplace.FilteredFindResults;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.FileExtensionFilter;
import edu.belsavel.util.differences.DifferenceManager;
import edu.belsavel.util.diagnostics.AbstractMultiObjectValidator;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.DiagnosticSource;
import edu.belsavel.util.diagnostics.MultiObjectValidater;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.progress.ProgressMonitor;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.jdom2.Attribute;
import org.jdom2.Comment;
import org.jdom2.Element;

public class HstProposalSpecification extends ProposalSpecification implements PropertyChangeListener, SubmittableProposal, PdfFormat, OpProposalSpecification, SpikeProposal, BotHstProposalSpecification, AladinProposal {

    public static final String PHASE_MODE_CHANGE = "PHASE_CHANGED";
    public static final String XMLNAME = "HSTProposal";
    public static final long serialVersionUID = 1;
    public static final String APT_VERSION = "AptVersion";

    // This is a quick cache of all the targets in a proposal. It is used to determine if
    // a particular target is being used, and to mark it as used. It is emptied and
    // populated before any target use is tested. Targets not in here are not in the proposal
    protected final Hashtable<Target, Boolean> sTargets = new Hashtable<Target, Boolean>();

    // This is a similar cache for all the patterns in a proposal.  It is populated and
    // emptied when a test is made to determine if any particular pattern is in use.
    protected final Hashtable<HstPatternSpecification, Boolean> sPatterns = new Hashtable<HstPatternSpecification, Boolean>();

    // This is a similar cache for the visit priorities in a proposal.
    protected final Hashtable<String, Integer> sVisitPriorities = new Hashtable<String, Integer>();

    // Matches an integer from 1 to 999
    protected static Pattern PURE_PARALLEL_RE = Pattern.compile("^[1-9][0-9]{0,2}$");
    protected static Pattern NUMBER_RE = Pattern.compile("^[-]{0,}[0-9]{1,}[.]{0,}[0-9]{0,}$");

    // GSC1 special plate IDs that may be used outside restricted mode
    private static final Set<String> sLEGAL_GSC1_PLATEIDS = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(new String[]{"0671", "0678", "067B", "068N", "06EH", "06EI", "06EJ", "06EK", "06EL", "06EM", "06EN", "06EO", "06EP", "06EQ", "06ER", "06ES", "06ET", "06EU", "06EV", "06G2", "06G3", "06G4", "06G5", "06GB", "06GC", "06GD", "06GE", "06GF", "06GG", "06GH", "06H1", "06H2", "06H3",
                			"06H4", "06H5", "06H6", "06H7", "06H8", "06H9", "06HA", "06HB", "06HC", "06HD", "06HE", "06HF", "06HG", "06IB", "06IC", "06ID", "06IE", "06IF", "06IG", "06IW", "06IX", "06IY", "06IZ", "06J0", "06J1", "06J2", "06J3", "06J4", "06J6", "06J8", "06J9", "06JA", "06JB", "06L9",
                			"06LA", "06LB", "06LC", "06LD", "06LE", "06LF", "06M4", "06M6", "06M7", "06M8", "06M9", "06MA", "06MB", "06MC", "06MD", "06ME", "06MF", "06MG", "06MH", "08TZ", "08U0", "08U1", "08U2", "08U3", "08U4"})));

    private static final String GYRO_DIAGS = " is not allowed when Gyro Mode is not a 3-Gyro mode (3GFHST or 3GOBAD).";
    private static final String PCS_MODE_DIAG = "PCS Mode Gyro is not allowed when Gyro Mode is not a 3-Gyro mode (3GFHST or 3GOBAD).";
    private static final String EXP_PCS_MODE_DIAG = "Exp PCS Mode GYRO is not allowed when Gyro Mode is not a 3-Gyro mode (3GFHST or 3GOBAD).";
    private static final String GUID_TOL_DIAG = "Guiding Tolerance is not allowed when Gyro Mode is not a 3-Gyro mode (3GFHST or 3GOBAD).";
    private static final String DROP_TO_GYRO_DIAG = "Drop To Gyro is not allowed when Gyro Mode is not a 3-Gyro mode (3GFHST or 3GOBAD).";
    private static final String CORON_DIAG = "Visibility Interval CORON is not allowed when Gyro Mode is not a 3-Gyro mode (3GFHST or 3GOBAD).";

    // Proposal information and the listener that forwards its Phase II ID changes
    {
        setProposalInformation(new HstProposalInformation());
        getProposalInformation().addPropertyChangeListener("Phase II ID", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                HstProposalSpecification.this.firePropertyChange(new PropertyChangeEvent(HstProposalSpecification.this, "SpikeId", event.getOldValue(), event.getNewValue()));
                HstProposalSpecification.this.firePropertyChange(new PropertyChangeEvent(HstProposalSpecification.this, "Proposal ID", event.getOldValue(), event.getNewValue()));
            }
        });
    }

    /**
     * Type name for the exported PDF document
     */
    public static final String EXPORT_PDF = "pdf";
    public static final String EXPORT_TAC_PDF = "tac pdf";
    public final TinaExportFileAction<HstProposalSpecification> ExportPDF = new TinaExportFileAction<HstProposalSpecification>("Export PDF [.pdf]...", this) {
        public TinaExportFileAction.ExportFileResult exportFile(File file) throws Exception {
            return HstProposalSpecification.this.exportPdfFile(file);
        }

        public String getType() {
            return EXPORT_PDF;
        }
    };
    public final TinaExportFileAction<HstProposalSpecification> ExportTacPDF = new TinaExportFileAction<HstProposalSpecification>("Export TAC PDF [.pdf]...", this) {
        public TinaExportFileAction.ExportFileResult exportFile(File file) throws Exception {
            return HstProposalSpecification.this.exportTacPdfFile(file);
        }

        protected String getExtension() {
            return "tac.pdf";
        }

        public String getType() {
            return EXPORT_TAC_PDF;
        }
    };

    {
        addExporter(ExportPDF);
        addExporter(ExportTacPDF);
        addExporter(fExportTargetConfirmation);
    }

    @CosiConstraint
    private void changeCategoryLegalValues() {
        this.propagateEditingMode(this.getProposalInformation().getProposalPhase());
    }

    @CosiConstraint
    // This sets the label of the Visits container in the TinaTree: 'Parallel Observations'
    // for pure parallel proposals, otherwise 'Visits'
    public void setVisitsContainerName() {
        boolean isPureParallel = getProposalInformation().getPureParallelProposal();

        fVisits.setLabel(isPureParallel ? "Parallel Observations" : "Visits");
    }

    public static void registerTinaActionAdapters() {
        TinaActions.register(HstProposalSpecificationActions.class, HstProposalSpecification.class);
        TinaActions.register(HstTargetsActions.class, HstTargets.class);
        TinaActions.register(HstFixedTargetFolderActions.class, HstFixedTargetFolder.class);
        TinaActions.register(HstSolarSystemTargetFolderActions.class, HstSolarSystemTargetFolder.class);
        TinaActions.register(HstGenericTargetFolderActions.class, HstGenericTargetFolder.class);
        TinaActions.register(VisitsActions.class, Visits.class);
        TinaActions.register(PureParallelObservationActions.class, PureParallelObservation.class);
        TinaActions.register(VisitSpecificationActions.class, VisitSpecification.class);
    }

    public static void registerTreeRulesAdapters() {
        TinaDocumentTreeNode.registerAdapter(AladinPhase1RequirementsTreeRules.class, AladinPhase1Requirements.class);
        TinaDocumentTreeNode.registerAdapter(AladinPhase1SubExposureTreeRules.class, AladinPhase1SubExposure.class);
        TinaDocumentTreeNode.registerAdapter(ExposureCopyTreeRules.class, ExposureCopy.class);
        TinaDocumentTreeNode.registerAdapter(ExposureGroupTreeRules.class,ExposureGroup.class);
        TinaDocumentTreeNode.registerAdapter(ExposureRequirementsTreeRules.class, ExposureRequirements.class);
        TinaDocumentTreeNode.registerAdapter(ExposureSpecificationTreeRules.class, ExposureSpecification.class);
        TinaDocumentTreeNode.registerAdapter(SubExposuresTreeRules.class, ExposureSpecification.SubExposures.class);
        TinaDocumentTreeNode.registerAdapter(HstQuadPatternTreeRules.class, HstQuadPattern.class);
        TinaDocumentTreeNode.registerAdapter(HstPatternSpecificationTreeRules.class, HstPatternSpecification.class);
        TinaDocumentTreeNode.registerAdapter(HstProposalSpecificationTreeRules.class, HstProposalSpecification.class);
        TinaDocumentTreeNode.registerAdapter(InstrumentParametersTreeRules.class, InstrumentParameters.class);
        TinaDocumentTreeNode.registerAdapter(ObservationRequirementsTreeRules.class, ObservationRequirements.class);
        TinaDocumentTreeNode.registerAdapter(ObservationsTreeRules.class, Observations.class);
        TinaDocumentTreeNode.registerAdapter(PatternsTreeRules.class, Patterns.class);
        TinaDocumentTreeNode.registerAdapter(PatternTileVisitSpecificationTreeRules.class, PatternTileVisitSpecification.class);
        TinaDocumentTreeNode.registerAdapter(VisitSpecificationTreeRules.class, VisitSpecification.class);
        TinaDocumentTreeNode.registerAdapter(Phase1ObservationTreeRules.class, Phase1Observation.class);
        TinaDocumentTreeNode.registerAdapter(PureParallelOpportunityTreeRules.class, PureParallelOpportunity.class);
        TinaDocumentTreeNode.registerAdapter(VisitGroupTreeRules.class, VisitGroup.class);
        TinaDocumentTreeNode.registerAdapter(VisitRequirementsTreeRules.class, VisitRequirements.class);
        TinaDocumentTreeNode.registerAdapter(VisitsTreeRules.class, Visits.class);
        TinaDocumentTreeNode.registerAdapter(HstTargetsTreeRules.class, HstTargets.class);
        TinaDocumentTreeNode.registerAdapter(HstFixedTargetFolderTreeRules.class, HstFixedTargetFolder.class);
        TinaDocumentTreeNode.registerAdapter(HstSolarSystemTargetFolderTreeRules.class, HstSolarSystemTargetFolder.class);
        TinaDocumentTreeNode.registerAdapter(HstGenericTargetFolderTreeRules.class, HstGenericTargetFolder.class);
    }

    private static void registerHstFindCustomizations() {
        FilteredFindResults.exclude(AladinPhase1Requirements.class);
        FilteredFindResults.exclude(Phase1ProposalInformation.class, new String[]{"Multi-Cycle Treasury (GO only)"});
        FilteredFindResults.exclude(OrientRanges.class);
        FilteredFindResults.exclude(VisitSpecification.class, new String[]{"Orient Ranges"});
        FilteredFindResults.alias("between", "After", CosiBetween.class);
        FilteredFindResults.alias("between", "Before", CosiBetween.class);
    }

    public HstProposalSpecification() {
        fFixedTargetFilter = new FileExtensionFilter(false, true);
        fFixedTargetFilter.addExtension("targets");

        // Orient must be fixed for bright object sensitive configurations used in coordinated parallel
        addMultiObjectValidater(new MultiObjectValidater(new Object[][]{
                    {HstProposalInformation.class, new String[]{"Availability"}},
                    {Visits.class, new String[]{"Elements"}},
                    {VisitSpecification.class, new String[]{"Orient", "Elements"}},
                    {ExposureGroup.class, new String[]{"Elements"}},
                    {ExposureSpecification.class, new String[]{"Config", "Elements", "Spectral Element", "Target"}}}) {
            public void runAllValidation() {
                for (VisitSpecification visit : fVisits.getChildren(VisitSpecification.class)) {
                    brightObjectConcernOrientCheckVisit(visit);
                }
            }

            public void runValidation(Object source, String property) {
                if (source instanceof ExposureSpecification) {
                    brightObjectConcernOrientCheckExposure((ExposureSpecification) source);
                } else if (source instanceof ExposureContainer) {
                    brightObjectConcernOrientCheckVisit((ExposureContainer) source);
                } else if (source instanceof HstProposalInformation || source instanceof Visits) {
                    runAllValidation();
                }
            }

            protected void brightObjectConcernOrientCheckVisit(ExposureContainer container) {
                List exposures = container.getExposures();
                if (exposures != null) {
                    for (ExposureSpecification exposure : (List<ExposureSpecification>) exposures) {
                        brightObjectConcernOrientCheckExposure(exposure);
                    }
                }
            }

            protected void brightObjectConcernOrientCheckExposure(ExposureSpecification exposure) {
                boolean isSupported = "SUPPORTED".equals(HstProposalSpecification.this.getProposalInformation()
                        .getPhase2Information().getTemporaryAvailability());
                boolean hasBrightObjectConcern = exposure.hasBrightObjectHealthAndSafetyConcern();
                if (exposure.isExternalTarget()) {
                    if (exposure.isMovingTarget()) {
                        hasBrightObjectConcern = false;
                    } else if (HSTConstants.isStisImagingOrSpectroscopy(exposure.getConfig(), exposure.getSpectralElement())
                            || HSTConstants.isAcsSbc(exposure.getConfig())) {
                        hasBrightObjectConcern = false;
                    }
                }
                VisitSpecification visit = exposure.getVisit();
                boolean orientMustBeFixed = visit != null && !visit.hasFixedOrient() && isSupported
                        && hasBrightObjectConcern && exposure.isParallel();
                DiagnosticManager.ensureDiagnostic(exposure.fInstrumentUsage.fConfig,
                        "ILLEGAL_MAMA_SENSITIVE_ORIENT", this, Severity.ERROR,
                        "Orient must be fixed when " + exposure.getConfig() + " is used in coordinated parallel.",
                        exposure.getConfig()
                        + " may be used for Coordinated Parallel Observations with any other instrument as primary, but only if the telescope orientation is exactly specified.  A single orient range must be specified for the visit, and the Min Orient and Max Orient must be identical.  This helps in bright-object checking for these sensitive configurations.",
                        orientMustBeFixed);
            }
        });

        // Warn about POS TARG on exposures using a centered pattern
        addMultiObjectValidater(new MultiObjectValidater(new Object[][]{
                    {HstPatternData.class, new String[]{"Center Pattern"}},
                    {HstPatternSpecification.class, new String[]{"Subpattern Center Pattern"}},
                    {VisitSpecification.class, new String[]{"Elements"}},
                    {ExposureGroup.class, new String[]{"Elements", "selectedPattern"}},
                    {ExposureSpecification.class, new String[]{"POS TARG"}}}) {
            public void runAllValidation() {
                for (VisitSpecification visit : fVisits.getChildren(VisitSpecification.class)) {
                    centerPatternPOSTARGCheck((ExposureContainer) visit);
                }
            }

            public void runValidation(Object source, String property) {
                if (source instanceof ExposureSpecification) {
                    centerPatternPOSTARGCheck((ExposureSpecification) source);
                } else if (source instanceof ExposureContainer) {
                    centerPatternPOSTARGCheck((ExposureContainer) source);
                } else if (source instanceof HstProposalInformation) {
                    runAllValidation();
                }
            }

            protected void centerPatternPOSTARGCheck(ExposureContainer container) {
                List exposures = container.getExposures();
                if (exposures != null) {
                    for (ExposureSpecification exposure : (List<ExposureSpecification>) exposures) {
                        centerPatternPOSTARGCheck(exposure);
                    }
                }
            }

            protected void centerPatternPOSTARGCheck(ExposureSpecification exposure) {
                boolean hasPosTarg = exposure.getPosTarg() != null;
                boolean usesCenteredPattern = false;
                if (hasPosTarg && exposure.isPattern()) {
                    ExposureGroup pattern = exposure.getPattern();
                    if (pattern != null && (pattern.getCenterPattern() != null && pattern.getCenterPattern()
                            || pattern.getSecondaryCenterPattern() != null && pattern.getSecondaryCenterPattern())) {
                        usesCenteredPattern = true;
                    }
                }
                DiagnosticManager.ensureDiagnostic(exposure.getSpecialRequirements().fPosTarg,
                        "CENTERPATTERN_POSTARG_CHECK", this, Severity.WARNING,
                        "Be very careful mixing POS TARG and Center_Pattern = Yes",
                        "You have specified a POS TARG offset on an exposure which also uses a pattern which is centered. This means that the center of the pattern will not be the target. See the definition of Center_Pattern in the Patterns chapter of the Phase 2 Proposal Instructions for more information.",
                        usesCenteredPattern && hasPosTarg);
            }
        });

        // Spectral element rules for ACS DARK and BIAS exposures
        addMultiObjectValidater(new MultiObjectValidater(new Object[][]{
                    {HstProposalInformation.class, new String[]{"Availability"}},
                    {ExposureSpecification.class, new String[]{"Target", "Config", "Spectral Element", "Polarizer", "Crossed Filter", "SIZEAXIS1", "SIZEAXIS2"}}}) {
            public void runAllValidation() {
                for (VisitSpecification visit : fVisits.getChildren(VisitSpecification.class)) {
                    for (ExposureSpecification exposure : visit.getExposures()) {
                        runValidation(exposure, "ALL");
                    }
                }
            }

            public void runValidation(Object source, String property) {
                if (source instanceof ExposureSpecification) {
                    checkACSBIASExposure((ExposureSpecification) source);
                } else if (source instanceof HstProposalInformation) {
                    runAllValidation();
                }
            }

            private void checkACSBIASExposure(ExposureSpecification exposure) {
                String diagnosticText = requiresDiagnostic(exposure);
                boolean isIllegal = !"".equals(diagnosticText);
                DiagnosticManager.ensureDiagnostic(exposure.fTarget, "ILLEGAL_ACS_BIAS", this, Severity.ERROR, diagnosticText,
                        "For ACS, for calibration target DARK the spectral element must be DEF.\nFor calibration target BIAS the spectral element DEF may be specified\nor a ramp filter (FR*) in conjunction with the optional parameter SIZEAXIS(1-2).",
                        isIllegal);
            }

            // Returns the diagnostic text, or an empty string when the exposure is legal
            private String requiresDiagnostic(Diagnosable diagnosable) {
                boolean isRestricted = "RESTRICTED".equals(HstProposalSpecification.this.getProposalInformation()
                        .getPhase2Information().getTemporaryAvailability());
                ExposureSpecification exposure = (ExposureSpecification) diagnosable;
                Target target = exposure.getTarget();
                String config = exposure.getInstrumentUsage().getConfig();
                String element1 = exposure.getInstrumentUsage().getSpectralElement();
                String element2 = exposure.getInstrumentUsage().getSpectralElement2();
                if ("ACS/WFC".equals(config) || "ACS/HRC".equals(config)) {
                    if (target == PredefinedTarget.DARK) {
                        if (element1 != null && !"DEF".equals(element1)
                                || element2 != null && !"DEF".equals(element2)) {
                            return "ACS target DARK requires spectral element DEF";
                        }
                    } else if (target == PredefinedTarget.BIAS) {
                        if (element1 != null && element1.startsWith("FR")
                                || element2 != null && element2.startsWith("FR")) {
                            if (!isRestricted && !exposure.isOptionalParameterSpecified("SIZEAXIS1")
                                    && !exposure.isOptionalParameterSpecified("SIZEAXIS2")) {
                                return "ACS target BIAS requires spectral element DEF or FR* with optional parameter SIZEAXIS1-2";
                            }
                        } else if (element1 != null && !"DEF".equals(element1)
                                || element2 != null && !"DEF".equals(element2)) {
                            return "ACS target BIAS requires spectral element DEF or FR* with optional parameter SIZEAXIS1-2";
                        }
                    }
                }
                return "";
            }
        });

        // EXPAND, MIN DUR and MAX DUR on primary exposures
        addMultiObjectValidater(new MultiObjectValidater(new Object[][]{
                    {HstProposalInformation.class, new String[]{"Pure Parallel Proposal", "Program Coordinator Use Only"}},
                    {VisitSpecification.class, new String[]{"Pure Parallel", "Elements"}},
                    {ExposureGroup.class, new String[]{"Elements"}},
                    {ExposureSpecification.class, new String[]{"Expand", "Min Dur (time)", "Min Dur (%)", "Max Dur (time)", "Max Dur (%)"}}}) {
            public void runAllValidation() {
                for (VisitSpecification visit : fVisits.getChildren(VisitSpecification.class)) {
                    srCheckVisit((ExposureContainer) visit);
                }
            }

            public void runValidation(Object source, String property) {
                if (source instanceof ExposureSpecification) {
                    srCheckExposure((ExposureSpecification) source);
                } else if (source instanceof ExposureContainer) {
                    srCheckVisit((ExposureContainer) source);
                } else if (source instanceof HstProposalInformation) {
                    runAllValidation();
                }
            }

            protected void srCheckVisit(ExposureContainer container) {
                List exposures = container.getExposures();
                if (exposures != null) {
                    for (ExposureSpecification exposure : (List<ExposureSpecification>) exposures) {
                        srCheckExposure(exposure);
                    }
                }
            }

            protected void srCheckExposure(ExposureSpecification exposure) {
                boolean illegalExpand = false;
                boolean illegalMinDur = false;
                boolean illegalMaxDur = false;
                HstProposalInformation proposalInformation = HstProposalSpecification.this.getProposalInformation();
                boolean pcOnly = proposalInformation.getPhase2Information().getPCOnlyFlag();
                boolean pureParallelProposal = proposalInformation.getPureParallelProposal();
                boolean expand = exposure.getExpand();
                VisitSpecification visit = exposure.getVisit();
                if (visit != null) {
                    boolean isPureParallel = visit.getPureParallel().booleanValue() || pureParallelProposal;
                    illegalExpand = expand && !isPureParallel;
                    illegalMinDur = exposure.isMinDurSpecified() && !pcOnly && !isPureParallel;
                    illegalMaxDur = exposure.isMaxDurSpecified() && !pcOnly && !isPureParallel;
                }
                DiagnosticManager.ensureDiagnostic(exposure.getSpecialRequirements().fExpand, "ILLEGAL_EXPAND",
                        this, Severity.ERROR,
                        "EXPAND is not valid on primary exposures and will have no effect on the exposure time calculation.",
                        "EXPAND is not valid on primary exposures and will have no effect on the exposure time calculation.",
                        illegalExpand);
                DiagnosticManager.ensureDiagnostic(exposure.getSpecialRequirements().fMaxDurTime, "ILLEGAL_MAXDUR",
                        this, Severity.WARNING,
                        "MAX DUR can only be used on primary exposures under the direction of your Program Coordinator.",
                        "MAX DUR can only be used on primary exposures under the direction of your Program Coordinator.  This special requirement has no effect on exposure time calculations in APT. Contact your Program Coordinator for approval and direction on the use of this special requirement.",
                        illegalMaxDur);
                DiagnosticManager.ensureDiagnostic(exposure.getSpecialRequirements().fMinDurTime, "ILLEGAL_MINDUR",
                        this, Severity.WARNING,
                        "MIN DUR can only be used on primary exposures under the direction of your Program Coordinator.",
                        "MIN DUR can only be used on primary exposures under the direction of your Program Coordinator.  This special requirement has no effect on exposure time calculations in APT. Contact your Program Coordinator for approval and direction on the use of this special requirement.",
                        illegalMinDur);
            }
        });

        // STIS ACQ exposure time limit depending on the CHECKBOX value
        addMultiObjectValidater(new MultiObjectValidater(new Object[][]{
                    {HstProposalInformation.class, new String[]{"Availability"}},
                    {Visits.class, new String[]{"Elements"}},
                    {VisitSpecification.class, new String[]{"Elements"}},
                    {ExposureGroup.class, new String[]{"Elements"}},
                    {ExposureSpecification.class, new String[]{"Config", "Mode", "Spectral Element", "Polarizer", "Crossed Filter", "Wavelength", "Wavelength Number", "Exposure Time", "CHECKBOX"}}}) {
            public void runAllValidation() {
                for (VisitSpecification visit : fVisits.getChildren(VisitSpecification.class)) {
                    List exposures = visit.getExposures();
                    if (exposures != null) {
                        for (Object exposure : exposures) {
                            runValidation(exposure, null);
                        }
                    }
                }
            }

            public void runValidation(Object source, String property) {
                if (source instanceof ExposureSpecification) {
                    STISAvailabilityCheck((ExposureSpecification) source);
                }
                if (source instanceof VisitSpecification) {
                    for (ExposureSpecification exposure : ((VisitSpecification) source).getExposures()) {
                        STISAvailabilityCheck(exposure);
                    }
                }
                if (source instanceof ExposureGroup) {
                    for (ExposureSpecification exposure : ((ExposureGroup) source).getExposures()) {
                        STISAvailabilityCheck(exposure);
                    }
                }
                if (source instanceof HstProposalInformation || source instanceof Visits) {
                    runAllValidation();
                }
            }

            protected void STISAvailabilityCheck(ExposureSpecification exposure) {
                String checkbox = (String) exposure.getOptionalParameterByName("CHECKBOX");
                String config = exposure.getConfig();
                String opmode = exposure.getOpmode();
                HstTime exposureTime = exposure.getExposureTime();
                double exposureSeconds = -1.0;
                Double checkboxValue = new Double(-1.0);
                boolean isStis = false;
                boolean isMamaConfig = false;
                boolean isSupported = "SUPPORTED".equals(HstProposalSpecification.this.getProposalInformation()
                        .getPhase2Information().getTemporaryAvailability());
                if ("STIS/FUV-MAMA".equals(config) || "STIS/NUV-MAMA".equals(config) || "STIS".equals(config)) {
                    isMamaConfig = true;
                }
                if (isMamaConfig || "STIS/CCD".equals(config)) {
                    isStis = true;
                    if (exposureTime != null && exposureTime.isSpecified()) {
                        exposureSeconds = exposureTime.getValueInUnits("Secs");
                    }
                }
                if (checkbox != null && NUMBER_RE.matcher(checkbox).matches()) {
                    checkboxValue = new Double(checkbox);
                }
                DiagnosticManager.ensureDiagnostic(exposure.fExposureTime, "ILLEGAL_STIS_ACQ_DIFFUSE_EXPTIME",
                        this, Severity.ERROR, "Exposure time is too long for ACQTYPE DIFFUSE",
                        "Exposure time is too long for ACQTYPE = DIFFUSE. Exposure Time must be less than 30000 / (101 + CHECKBOX value) seconds.",
                        exposureSeconds > -1.0 && isStis && "ACQ".equals(opmode) && isSupported && checkboxValue.doubleValue() > -1.0
                        && exposureSeconds > 30000.0 / (101.0 + checkboxValue.doubleValue()));
            }
        });

        // GO/SURVEY and SNAP programs can't be pure parallel
        addMultiObjectValidater(new MultiObjectValidater(new Object[][]{
                    {VisitSpecification.class, new String[]{"Number"}},
                    {Visits.class, new String[]{"Elements"}},
                    {HstProposalInformation.class, new String[]{"Category", "Pure Parallel Proposal", "Cycle"}}}) {
            public void runAllValidation() {
                runValidation(null, null);
            }

            public void runValidation(Object source, String property) {
                HstProposalInformation proposalInformation = HstProposalSpecification.this.getProposalInformation();
                boolean pureParallel = proposalInformation.getPureParallelProposal();
                boolean isSurvey = "GO/SURVEY".equals(proposalInformation.getCategory());
                boolean isSnap = "SNAP".equals(proposalInformation.getCategory());
                sVisitPriorities.clear();
                DiagnosticManager.ensureDiagnostic(proposalInformation.fCategory, "ILLEGAL_SURVEY_PURE_PARALLEL", this,
                        Severity.ERROR, "Can't have a GO/SURVEY Pure Parallel Program.",
                        "Can't have a GO/SURVEY Pure Parallel Program.", pureParallel && isSurvey);
                DiagnosticManager.ensureDiagnostic(proposalInformation.fCategory, "ILLEGAL_SNAP_PURE_PARALLEL", this,
                        Severity.ERROR, "Can't have a SNAP Pure Parallel Program.",
                        "Can't have a SNAP Pure Parallel Program.", pureParallel && isSnap);
            }
        });

        // Bright object sensitive detectors need a V magnitude on the target
        addMultiObjectValidater(new MultiObjectValidater(new Object[][]{
                    {HstFluxInformation.class, new String[]{"V-Magnitude", "Other Fluxes"}},
                    {ExposureSpecification.class, new String[]{"Config", "Target"}}}) {
            public void runAllValidation() {
                for (VisitSpecification visit : fVisits.getChildren(VisitSpecification.class)) {
                    List exposures = visit.getExposures();
                    if (exposures != null) {
                        for (ExposureSpecification exposure : (List<ExposureSpecification>) exposures) {
                            runMAMACheck(exposure);
                        }
                    }
                }
            }

            public void runValidation(Object source, String property) {
                if (source instanceof ExposureSpecification) {
                    runMAMACheck((ExposureSpecification) source);
                } else {
                    assert source instanceof HstFluxInformation;
                    runAllValidation();
                }
            }

            protected void runMAMACheck(ExposureSpecification exposure) {
                assert exposure != null;
                Target target = exposure.getTarget();
                boolean hasBrightObjectConcern = exposure.hasBrightObjectHealthAndSafetyConcern();
                boolean hasVBandFlux = target != null && target.getFluxInformation() != null
                        && ((HstFluxInformation) target.getFluxInformation()).isVBandFluxSpecified();
                DiagnosticManager.ensureDiagnostic(exposure.fTarget, "BOSDS_NEED_VBAND", this, Severity.ERROR,
                        "Bright Object Sensitive Detectors need a Visual Magnitude Specified on the Target.",
                        "Bright Object Sensitive Detectors (STIS MAMAs, ACS/SBC, and both COS\ndetectors) need to have a visual magnitude specified for the target via a\nV-Magnitude or Other Flux field (SURF(V)) to aid in bright object checking.",
                        hasBrightObjectConcern && !(target instanceof PredefinedTarget) && !hasVBandFlux);
            }
        });

        // Moving targets need uncertainties when USE OFFSET or REQUIRE EPHEMERIS CORRECTION is used
        addMultiObjectValidater(new MultiObjectValidater(new Object[][]{
                    {ExposureSpecification.class, new String[]{"Target", "Use Offset", "Requires Ephemeris Correction"}},
                    {SolarSystemTarget.class, new String[]{"Acquisition Uncertainty", "Ephemeris Uncertainty"}}}) {
            public void runAllValidation() {
                for (VisitSpecification visit : fVisits.getChildren(VisitSpecification.class)) {
                    List exposures = visit.getExposures();
                    if (exposures != null) {
                        for (Object exposure : exposures) {
                            runValidation(exposure, null);
                        }
                    }
                }
            }

            public void runValidation(Object source, String property) {
                if (source instanceof SolarSystemTarget) {
                    runAllValidation();
                }
                if (source instanceof ExposureSpecification) {
                    ensureDiagnostic((ExposureSpecification) source);
                }
            }

            protected void ensureDiagnostic(ExposureSpecification exposure) {
                String useOffset = exposure.getUseOffset();
                String requiresEphemerisCorrection = exposure.getRequiresEphemerisCorrection();
                Target target = exposure.getTarget();
                boolean isSolarSystemTarget = target instanceof HstSolarSystemTarget;
                DiagnosticManager.ensureDiagnostic(exposure.fTarget, "ILLEGAL_MOVING_TARGET_ACQ_UNC", this,
                        Severity.ERROR, "Supply an ACQ_Uncertainty for Moving Targets when USE OFFSET is Specified",
                        "Supply an ACQ_Uncertainty for Moving Targets when USE OFFSET is Specified",
                        isSolarSystemTarget && ((HstSolarSystemTarget) target).getAcquisitionUncertainty() == null
                        && useOffset != null && !"".equals(useOffset));
                DiagnosticManager.ensureDiagnostic(exposure.fTarget, "ILLEGAL_MOVING_TARGET_EPH_UNC", this,
                        Severity.ERROR,
                        "Supply an EPHEMERIS_Uncertainty for Moving Targets when REQUIRE EPHEMERIS CORRECTION is Specified",
                        "Supply an EPHEMERIS_Uncertainty for Moving Targets when REQUIRE EPHEMERIS CORRECTION is Specified",
                        isSolarSystemTarget && ((HstSolarSystemTarget) target).getEphemerisUncertainty() == null
                        && requiresEphemerisCorrection != null && !"".equals(requiresEphemerisCorrection));
            }
        });

        // COS TIME-TAG BUFFER-TIME usage
        addMultiObjectValidater(new MultiObjectValidater(new Object[][]{
                    {ExposureSpecification.class, new String[]{"Mode", "Config", "Target", "BUFFER-TIME"}},
                    {HstProposalInformation.class, new String[]{"Availability"}}}) {
            public void runAllValidation() {
                for (VisitSpecification visit : fVisits.getChildren(VisitSpecification.class)) {
                    List exposures = visit.getExposures();
                    if (exposures != null) {
                        for (Object exposure : exposures) {
                            runValidation(exposure, null);
                        }
                    }
                }
            }

            public void runValidation(Object source, String property) {
                if (source instanceof HstProposalInformation) {
                    runAllValidation();
                }
                if (source instanceof ExposureSpecification) {
                    ensureDiagnostic((ExposureSpecification) source);
                }
            }

            protected void ensureDiagnostic(ExposureSpecification exposure) {
                String config = exposure.getInstrumentUsage().getConfig();
                String mode = exposure.getInstrumentUsage().getMode();
                String bufferTime = (String) exposure.getOptionalParameterByName("BUFFER-TIME");
                boolean isCos = "COS/FUV".equals(config) || "COS/NUV".equals(config);
                Target target = exposure.getTarget();
                boolean isWave = target != null && target == PredefinedTarget.WAVE;
                String temporaryAvailability = HstProposalSpecification.this.getProposalInformation()
                        .getPhase2Information().getTemporaryAvailability();
                boolean isRestricted = Availability.RESTRICTED == Availability.getAvailability(temporaryAvailability);
                DiagnosticManager.ensureDiagnostic(exposure.getOptionalParameters(), "ILLEGAL_USE_OF_BUFTIME",
                        this, Severity.ERROR,
                        "COS TIME-TAG mode requires Optional Parameter BUFFER-TIME when the Target Name is not WAVE.",
                        "COS TIME-TAG mode requires Optional Parameter BUFFER-TIME when the Target Name is not WAVE.",
                        isCos && "TIME-TAG".equals(mode) && !isWave && bufferTime == null);
                DiagnosticManager.ensureDiagnostic(exposure.getOptionalParameters(),
                        "ILLEGAL_USE_OF_RESTRICTED-BUFTIME", this, Severity.ERROR,
                        "COS TIME-TAG with Optional Parameter BUFFER-TIME when the Target WAVE can only be used in engineering proposals.",
                        "COS TIME-TAG with Optional Parameter BUFFER-TIME when the Target WAVE can only be used in engineering proposals.",
                        isCos && "TIME-TAG".equals(mode) && isWave && bufferTime != null && !isRestricted);
            }
        });

        // COS exposure time limits
        addMultiObjectValidater(new MultiObjectValidater(new Object[][]{
                    {ExposureSpecification.class, new String[]{"Mode", "Config", "Exposure Time", "Target", "FP-POS"}},
                    {Visits.class, new String[]{"Elements"}},
                    {VisitSpecification.class, new String[]{"Elements"}},
                    {HstProposalInformation.class, new String[]{"Availability"}}}) {
            public void runAllValidation() {
                for (VisitSpecification visit : fVisits.getChildren(VisitSpecification.class)) {
                    List exposures = visit.getExposures();
                    if (exposures != null) {
                        for (Object exposure : exposures) {
                            runValidation(exposure, null);
                        }
                    }
                }
            }

            public void runValidation(Object source, String property) {
                if (source instanceof HstProposalInformation || source instanceof Visits) {
                    runAllValidation();
                }
                if (source instanceof VisitSpecification) {
                    List exposures = ((VisitSpecification) source).getExposures();
                    if (exposures != null) {
                        for (ExposureSpecification exposure : (List<ExposureSpecification>) exposures) {
                            ensureDiagnostic(exposure);
                        }
                    }
                }
                if (source instanceof ExposureSpecification) {
                    ensureDiagnostic((ExposureSpecification) source);
                }
            }

            protected void ensureDiagnostic(ExposureSpecification exposure) {
                String instrument = exposure.getInstrumentUsage().getInstrument();
                String mode = exposure.getInstrumentUsage().getMode();
                boolean isCos = instrument != null && instrument.startsWith("COS");
                boolean illegalTime = false;
                if (isCos) {
                    String temporaryAvailability = HstProposalSpecification.this.getProposalInformation()
                            .getPhase2Information().getTemporaryAvailability();
                    Target target = exposure.getTarget();
                    boolean isWave = target != null && target == PredefinedTarget.WAVE;
                    boolean isDark = target != null && target == PredefinedTarget.DARK;
                    boolean isDeuterium = target != null && target == PredefinedTarget.DEUTERIUM;
                    boolean isNone = target != null && target == PredefinedTarget.NONE;
                    boolean isGo = "GO".equals(temporaryAvailability);
                    HstTime exposureTime = exposure.getExposureTime();
                    if ("ACCUM".equals(mode) && exposureTime != null && exposureTime.isSpecified()) {
                        double seconds = exposureTime.getValueInUnits("Secs");
                        if (seconds < 0.1 || seconds > 6500.0) {
                            illegalTime = true;
                        }
                    }
                    if ("TIME-TAG".equals(mode) && exposureTime != null && exposureTime.isSpecified()) {
                        double seconds = exposureTime.getValueInUnits("Secs");
                        boolean outOfRange = seconds < 0.1 || seconds > 6500.0;
                        if (isWave && !isGo && outOfRange) {
                            illegalTime = true;
                        }
                        if ((isDark || isDeuterium) && outOfRange) {
                            illegalTime = true;
                        }
                        if (target != null && !isNone && outOfRange) {
                            illegalTime = true;
                        }
                    }
                }
                DiagnosticManager.ensureDiagnostic(exposure.fExposureTime, "ILLEGAL_USE_COS-EXPTIME", this,
                        Severity.ERROR,
                        "Violates COS Exposure Time restrictions.  See Detailed Description in Diagnostic Tool.",
                        "ACCUM Mode    : (0.1 - 6500.0) \nTIME-TAG Mode : (DEF) If Target=WAVE and GO Proposal \nTIME-TAG Mode : (0.1 - 6500.0) if Target=WAVE and non-GO Proposal \nTIME-TAG Mode : (0.1 - 6500.0) otherwise \n",
                        illegalTime);
            }
        });

        addMultiObjectValidater(new SnapAndSurveyValidator(this));

        // Phase I primary orbits per cycle must match the observations
        addMultiObjectValidater(new MultiObjectValidater(new Object[][]{
                    {HstProposalInformation.class, new String[]{"Category", "Primary Orbits This Cycle", "Primary Orbits Next Cycle", "Primary Orbits After Next"}},
                    {Phase1Observation.class, new String[]{"Pure Parallel", "Coordinated Parallel", "Total Orbits", "Number of Iterations", "Number of Orbits"}},
                    {Observations.class, new String[]{"Elements"}}}) {
            public void runAllValidation() {
                ensureDiagnostic();
            }

            public void runValidation(Object source, String property) {
                ensureDiagnostic();
            }

            private void ensureDiagnostic() {
                String message = "The total number of Primary Orbits used in all Cycles must equal the total number of Primary Orbits specified on all the Observations. (Compare totals reported on the first and second pages of the PDF Preview.)";
                DiagnosticManager.ensureDiagnostic(HstProposalSpecification.this.getProposalInformation().fOrbitEstimates.fThisCyclePrimary,
                        "Phase1PropPrimeOrbitCheck", this, Severity.ERROR, message, message, checkOrbitTotals());
            }

            private boolean checkOrbitTotals() {
                if (HstProposalSpecification.this.getProposalInformation().getPhase1Information().isMultiCycleTreasury()) {
                    return false;
                }
                int observationOrbits = HstProposalSpecification.this.getTotalPrimaryObservationOrbits();
                HstProposalInformation proposalInformation = HstProposalSpecification.this.getProposalInformation();
                int cycleOrbits = proposalInformation.getTotalOrbitsPrimary();
                boolean isGo = proposalInformation.getCategory() != null && proposalInformation.getCategory().startsWith("GO");
                return isGo && observationOrbits != cycleOrbits;
            }
        });

        // Phase I parallel orbits per cycle must agree with the observations
        addMultiObjectValidater(new MultiObjectValidater(new Object[][]{
                    {HstProposalInformation.class, new String[]{"Category", "Parallel Orbits This Cycle", "Parallel Orbits Next Cycle", "Parallel Orbits After Next"}},
                    {Phase1Observation.class, new String[]{"Pure Parallel", "Coordinated Parallel", "Total Orbits", "Number of Iterations", "Number of Orbits"}},
                    {Observations.class, new String[]{"Elements"}}}) {
            public void runAllValidation() {
                ensureDiagnostic();
            }

            public void runValidation(Object source, String property) {
                ensureDiagnostic();
            }

            private void ensureDiagnostic() {
                int observationOrbits = HstProposalSpecification.this.getTotalParallelObservationOrbits();
                HstProposalInformation proposalInformation = HstProposalSpecification.this.getProposalInformation();
                int cycleOrbits = proposalInformation.getTotalOrbitsParallel();
                boolean isGo = proposalInformation.getCategory() != null && proposalInformation.getCategory().startsWith("GO");
                String missingCycleOrbits = "You have requested parallel orbits in your observations, but you have not requested any parallel orbits in any cycle.";
                String missingObservationOrbits = "You have not specified any of your observations as parallel, but you have requested parallel orbits in a cycle.";
                DiagnosticManager.ensureDiagnostic(proposalInformation.fOrbitEstimates.fThisCycleParallel,
                        "Phase1PropParallelOrbitCheck", this, Severity.ERROR, missingCycleOrbits, missingCycleOrbits,
                        isGo && observationOrbits > 0 && cycleOrbits == 0);
                DiagnosticManager.ensureDiagnostic(proposalInformation.fOrbitEstimates.fThisCycleParallel,
                        "Phase1PropParallelOrbitCheck1", this, Severity.ERROR, missingObservationOrbits, missingObservationOrbits,
                        isGo && observationOrbits == 0 && cycleOrbits > 0);
            }
        });

        // Unused targets
        addMultiObjectValidater(new MultiObjectValidater(DocumentModelDiagnosticText.UNUSED_TARGET,
                new AbstractMultiObjectValidator.ValidatorFilter[]{
                    validatorFilter(FixedTargetFolder.class, new String[]{"Elements"}),
                    validatorFilter(SolarSystemTargetFolder.class, new String[]{"Elements"}),
                    validatorFilter(GenericTargetFolder.class, new String[]{"Elements"}),
                    validatorFilter(Observations.class, new String[]{"Elements"}),
                    validatorFilter(Visits.class, new String[]{"Elements"}),
                    validatorFilter(HstQuadPattern.class, new String[]{"Elements"}),
                    validatorFilter(VisitSpecification.class, new String[]{"Elements"}),
                    validatorFilter(ExposureGroup.class, new String[]{"Elements"}),
                    validatorFilter(HstProposalInformation.class, new String[]{HstProposalInformation.PHASE}),
                    validatorFilter(HstProposalInformation.class, new String[]{"Category"}),
                    validatorFilter(Phase1Observation.class, new String[]{"Target"}),
                    validatorFilter(ExposureSpecification.class, new String[]{"Target"})}) {
            public void runAllValidation() {
                runValidation(null, null);
            }

            public void runValidation(Object source, String property) {
                sTargets.clear();
                boolean isPhaseOne = HstProposalSpecification.this.getProposalPhase() == HstProposalPhase.PHASE1MODE;
                boolean isPhaseOneSnap = isPhaseOne
                        && "SNAP".equals(HstProposalSpecification.this.getProposalInformation().getCategory());
                boolean pureParallel = HstProposalSpecification.this.getProposalInformation().getPureParallelProposal();
                Targets targets = HstProposalSpecification.this.getTargets();
                // Start with every target marked unused, except where the program type makes it implicitly used
                for (Target target : (List<Target>) (List) targets.getChildren(Target.class)) {
                    if (target != null) {
                        if (pureParallel) {
                            sTargets.put(target, Boolean.valueOf(target instanceof HstFixedTarget));
                        } else {
                            sTargets.put(target, Boolean.valueOf(isPhaseOneSnap));
                        }
                    }
                }
                if (isPhaseOne && !isPhaseOneSnap) {
                    for (Phase1Observation observation : (List<Phase1Observation>) (List) HstProposalSpecification.this.getObservations().getChildren()) {
                        Target target = observation.getTarget_2();
                        if (target != null && sTargets.containsKey(target)) {
                            sTargets.put(target, Boolean.TRUE);
                        }
                    }
                } else {
                    for (VisitSpecification visit : HstProposalSpecification.this.getVisits().getChildren(VisitSpecification.class)) {
                        for (ExposureSpecification exposure : visit.getChildren(ExposureSpecification.class)) {
                            Target target = exposure.getTarget();
                            if (target != null && sTargets.containsKey(target)) {
                                sTargets.put(target, Boolean.TRUE);
                            }
                        }
                    }
                }
                for (Target target : (List<Target>) (List) targets.getChildren(Target.class)) {
                    DiagnosticManager.ensureDiagnostic(target, DocumentModelDiagnosticText.UNUSED_TARGET, this,
                            Severity.WARNING, !sTargets.get(target).booleanValue(), new Object[0]);
                }
            }
        });

        // Gyro Mode overriding the default
        addMultiObjectValidater(new MultiObjectValidater(new Object[][]{
                    {Visits.class, new String[]{"Elements"}},
                    {VisitRequirements.class, new String[]{"Gyro Mode"}},
                    {HstProposalInformation.class, new String[]{"Cycle"}}}) {
            public void runAllValidation() {
                runValidation(null, null);
            }

            public void runValidation(Object source, String property) {
                for (VisitSpecification visit : HstProposalSpecification.this.getVisits().getChildren(VisitSpecification.class)) {
                    if (visit != null) {
                        String gyroMode = visit.getGyroMode();
                        String defaultGyroMode = HstProposalSpecification.this.getGyroModeOperationalDefault();
                        boolean overridesDefault = gyroMode != null && !gyroMode.equals(defaultGyroMode);
                        DiagnosticManager.ensureDiagnostic(visit.getRequirements().fGyroMode,
                                "defaultGyroCheck", this, Severity.WARNING,
                                "Gyro Mode overrides default value of " + defaultGyroMode + ".",
                                "The default pointing control is " + defaultGyroMode
                                + ".  This visit has the Gyro Mode special requirement overriding that default value. Please confer with your Program Coordinator (if you have not already done so) about scheduling issues for this visit.",
                                overridesDefault);
                    }
                }
            }
        });

        // GSC1 and GSC2 reference frames
        addMultiObjectValidater(new MultiObjectValidater(new Object[][]{
                    {FixedTarget.class, new String[]{"Reference Frame"}},
                    {FixedTarget.class, new String[]{"GSC1 Plate ID"}},
                    {FixedTargetFolder.class, new String[]{"Elements"}},
                    {HstProposalInformation.class, new String[]{"Cycle", "Availability"}}}) {
            public void runAllValidation() {
                runValidation(null, null);
            }

            public void runValidation(Object source, String property) {
                List<Target> targets = HstProposalSpecification.this.getTargets().getChildren(Target.class);
                HstProposalInformation proposalInformation = HstProposalSpecification.this.getProposalInformation();
                String cycle = proposalInformation.getCycle();
                boolean isCycle16OrLater = cycle != null && new Integer(cycle).intValue() >= 16;
                boolean isRestricted = "RESTRICTED".equals(proposalInformation.getPhase2Information().getTemporaryAvailability());
                for (Target target : targets) {
                    if (target != null && target instanceof FixedTarget) {
                        FixedTarget fixedTarget = (FixedTarget) target;
                        String referenceFrame = fixedTarget.getReferenceFrame(false);
                        String plateId = fixedTarget.getPlateId();
                        boolean isSpecialPlate = plateId != null
                                && (plateId.startsWith("ZZZ") || sLEGAL_GSC1_PLATEIDS.contains(plateId));
                        DiagnosticManager.ensureDiagnostic(fixedTarget.getPosition().fReferenceFrame,
                                fixedTarget.getPosition().fReferenceFrame, this, Severity.ERROR,
                                "Use of GSC1 is restricted unless using a Special Catalog or Special Plate.",
                                "GSC1 is only allowed in restricted mode starting with Cycle 16, unless the observer is (a) using a Plate ID from the Special Catalogs (ZZZx) which were not updated to ICRS, or (b) using a GSC1 Special Plate ID from an oversaturated region.",
                                isCycle16OrLater && referenceFrame != null && referenceFrame.equalsIgnoreCase("GSC1")
                                && !isRestricted && !isSpecialPlate);
                        DiagnosticManager.ensureDiagnostic(fixedTarget.getPosition().fReferenceFrame,
                                fixedTarget.getPosition().fReferenceFrame, this, Severity.WARNING,
                                "GSC2 is a catalog which is in the ICRS reference frame. If your  coordinates are from the GSC2, please choose ICRS as the reference frame.",
                                "GSC2 is a catalog that uses the ICRS reference frame.",
                                referenceFrame != null && referenceFrame.toLowerCase().contains("gsc2"));
                    }
                }
            }
        });

        // GSC1 and ICRS targets can't be mixed within a visit
        addMultiObjectValidater(new MultiObjectValidater(new Object[][]{
                    {FixedTarget.class, new String[]{"Reference Frame"}},
                    {Visits.class, new String[]{"Elements"}},
                    {VisitSpecification.class, new String[]{"Elements"}},
                    {ExposureSpecification.class, new String[]{"Target"}},
                    {ExposureGroup.class, new String[]{"Elements"}}}) {
            public void runAllValidation() {
                runValidation(null, null);
            }

            public void runValidation(Object source, String property) {
                for (VisitSpecification visit : HstProposalSpecification.this.getVisits().getChildren(VisitSpecification.class)) {
                    boolean hasGsc1 = false;
                    boolean hasIcrs = false;
                    if (visit != null) {
                        for (ExposureSpecification exposure : visit.getExposures()) {
                            Target target = exposure.getTarget();
                            if (target != null && target instanceof FixedTarget) {
                                String referenceFrame = ((FixedTarget) target).getReferenceFrame(false);
                                if (referenceFrame != null) {
                                    if (referenceFrame.equalsIgnoreCase("GSC1")) {
                                        hasGsc1 = true;
                                    }
                                    if (referenceFrame.equalsIgnoreCase("ICRS")) {
                                        hasIcrs = true;
                                    }
                                }
                            }
                        }
                        DiagnosticManager.ensureDiagnostic(visit.fNumber, visit.fNumber, this,
                                Severity.ERROR,
                                "Not allowed to have GSC1 and ICRS (reference frame) targets in the same visit.",
                                "Not allowed to have GSC1 and ICRS (reference frame) targets in the same visit.",
                                hasGsc1 && hasIcrs);
                    }
                }
            }
        });

        // Pattern groups need a pattern; unused patterns are reported
        addMultiObjectValidater(new MultiObjectValidater(new Object[][]{
                    {Patterns.class, new String[]{"Elements"}},
                    {Visits.class, new String[]{"Elements"}},
                    {HstQuadPattern.class, new String[]{"Elements"}},
                    {VisitSpecification.class, new String[]{"Elements"}},
                    {ExposureGroup.class, new String[]{"Pattern", "Elements"}}}) {
            public void runAllValidation() {
                runValidation(null, null);
            }

            public void runValidation(Object source, String property) {
                sPatterns.clear();
                Patterns patterns = HstProposalSpecification.this.getPatterns();
                for (TinaDocumentElement element : (List<TinaDocumentElement>) (List) patterns.getChildren()) {
                    HstPatternSpecification pattern = (HstPatternSpecification) element;
                    if (pattern != null) {
                        sPatterns.put(pattern, Boolean.FALSE);
                    }
                }
                if (patterns.getChildren() != null) {
                    for (VisitSpecification visit : HstProposalSpecification.this.getVisits().getChildren(VisitSpecification.class)) {
                        if (visit != null) {
                            for (ExposureGroup group : visit.getExposureGroups("Pattern")) {
                                DiagnosticManager.ensureDiagnostic(group.getPatternChooser(), this, this,
                                        Severity.ERROR, group.getType() + " is a required field.",
                                        group.getType() + " is a required field.", group.getPattern() == null);
                                HstPatternSpecification pattern = group.getPattern();
                                if (pattern != null && sPatterns.containsKey(pattern)) {
                                    sPatterns.put(pattern, Boolean.TRUE);
                                }
                            }
                        }
                    }
                }
                for (TinaDocumentElement element : (List<TinaDocumentElement>) (List) patterns.getChildren()) {
                    HstPatternSpecification pattern = (HstPatternSpecification) element;
                    DiagnosticManager.ensureDiagnostic(pattern, this, this, Severity.WARNING,
                            "This pattern is not used in this proposal.", "This pattern is not used in this proposal.",
                            !sPatterns.get(pattern).booleanValue());
                }
            }
        });

        // Bright Earth Avoidance range
        addMultiObjectValidater(new MultiObjectValidater(new Object[][]{
                    {Visits.class, new String[]{"Elements"}},
                    {VisitRequirements.class, new String[]{"Bright Earth Avoidance (degrees)"}},
                    {HstProposalInformation.class, new String[]{"Availability"}}}) {
            public void runAllValidation() {
                Visits visits = HstProposalSpecification.this.getVisits();
                if (visits != null) {
                    for (VisitSpecification visit : visits.getChildren(VisitSpecification.class)) {
                        runValidation(visit.getRequirements(), "Bright Earth Avoidance (degrees)");
                    }
                }
            }

            public void runValidation(Object source, String property) {
                if ("Bright Earth Avoidance (degrees)".equals(property)) {
                    VisitRequirements requirements = (VisitRequirements) source;
                    Double brightEarthAvoid = requirements.getBrightEarthAvoid();
                    boolean outOfRange = false;
                    boolean restrictedMode = HstProposalSpecification.this.isRestrictedMode();
                    if (brightEarthAvoid != null) {
                        outOfRange = brightEarthAvoid.doubleValue() < 20.0 || brightEarthAvoid.doubleValue() > 39.9;
                    }
                    DiagnosticManager.ensureDiagnostic(requirements.fBrightEarthAvoid, "BeaRangeWarningKey",
                            requirements, Severity.WARNING,
                            "The specified Bright Earth Avoidance angle is outside the permitted range.",
                            "The specified Bright Earth Avoidance angle is outside the permitted range for the configurations used in this visit.",
                            outOfRange && restrictedMode);
                    DiagnosticManager.ensureDiagnostic(requirements.fBrightEarthAvoid, "BeaRangeErrorKey", requirements,
                            Severity.ERROR,
                            "The specified Bright Earth Avoidance angle is outside the permitted range.",
                            "The specified Bright Earth Avoidance angle is outside the permitted range for the configurations used in this visit.",
                            outOfRange && !restrictedMode);
                } else {
                    runAllValidation();
                }
            }
        });

        // COS in pure parallel needs an internal target
        addMultiObjectValidater(new MultiObjectValidater(new Object[][]{
                    {HstProposalInformation.class, new String[]{"Pure Parallel Proposal", "Program Coordinator Use Only"}},
                    {VisitSpecification.class, new String[]{"Pure Parallel", "Elements"}},
                    {ExposureSpecification.class, new String[]{"Config", "Target"}}}) {
            public void runAllValidation() {
                for (VisitSpecification visit : fVisits.getChildren(VisitSpecification.class)) {
                    srCheckVisit((ExposureContainer) visit);
                }
            }

            public void runValidation(Object source, String property) {
                if (source instanceof ExposureSpecification) {
                    srCheckExposure((ExposureSpecification) source);
                } else if (source instanceof ExposureContainer) {
                    srCheckVisit((ExposureContainer) source);
                } else if (source instanceof HstProposalInformation) {
                    runAllValidation();
                }
            }

            protected void srCheckVisit(ExposureContainer container) {
                List exposures = container.getExposures();
                if (exposures != null) {
                    for (ExposureSpecification exposure : (List<ExposureSpecification>) exposures) {
                        srCheckExposure(exposure);
                    }
                }
            }

            protected void srCheckExposure(ExposureSpecification exposure) {
                boolean illegalTarget = false;
                if (exposure.getConfig() != null && exposure.getConfig().startsWith("COS/")) {
                    boolean pureParallelProposal = HstProposalSpecification.this.getProposalInformation().getPureParallelProposal();
                    VisitSpecification visit = exposure.getVisit();
                    if (visit != null && (visit.getPureParallel() || pureParallelProposal)) {
                        Target target = exposure.getTarget();
                        if (target != null) {
                            illegalTarget = !(target instanceof PredefinedTarget) || !((PredefinedTarget) target).isInternal();
                        }
                    }
                }
                DiagnosticManager.ensureDiagnostic(exposure.fTarget, "ILLEGAL_EXTERNAL_COS_PAR", this,
                        Severity.ERROR, "External Targets are not allowed with COS/NUV or COS/FUV.",
                        "COS/NUV and COS/FUV exposures in a pure parallel proposal or visit must\nuse an internal target (DARK, WAVE, or DEUTERIUM).  No other targets are allowed.",
                        illegalTarget);
            }
        });

        // Generic and ANY target usage
        addMultiObjectValidater(new MultiObjectValidater(new Object[][]{
                    {HstProposalInformation.class, new String[]{"Pure Parallel Proposal"}},
                    {Visits.class, new String[]{"Elements"}},
                    {VisitSpecification.class, new String[]{"Pure Parallel", "On Hold", "Elements"}},
                    {ExposureGroup.class, new String[]{"Parallel", "Elements"}},
                    {ExposureSpecification.class, new String[]{"Target", "Same POS As", "Elements"}}}) {
            public void runAllValidation() {
                for (VisitSpecification visit : fVisits.getChildren(VisitSpecification.class)) {
                    srCheckVisit(visit);
                }
            }

            public void runValidation(Object source, String property) {
                if (source instanceof ExposureSpecification) {
                    srCheckExposure((ExposureSpecification) source);
                } else if (source instanceof ExposureContainer) {
                    srCheckVisit((ExposureContainer) source);
                } else if (source instanceof HstProposalInformation || source instanceof Visits) {
                    runAllValidation();
                }
            }

            protected void srCheckVisit(ExposureContainer container) {
                List exposures = container.getExposures();
                if (exposures != null) {
                    for (ExposureSpecification exposure : (List<ExposureSpecification>) exposures) {
                        srCheckExposure(exposure);
                    }
                }
            }

            protected boolean usesGenericTarget(ExposureSpecification exposure) {
                return exposure.getTarget() instanceof GenericTarget;
            }

            protected boolean usesANYTarget(ExposureSpecification exposure) {
                Target target = exposure.getTarget();
                return target != null && target == PredefinedTarget.ANY;
            }

            protected void srCheckExposure(ExposureSpecification exposure) {
                boolean illegalUsage = false;
                boolean usesANYTarget = usesANYTarget(exposure);
                boolean usesGenericTarget = usesGenericTarget(exposure);
                if (usesANYTarget || usesGenericTarget) {
                    VisitSpecification visit = exposure.getVisit();
                    boolean onHold = visit.getOnHold() != null && visit.getOnHold().booleanValue();
                    boolean parallelVisit = visit.isParallelVisit();
                    boolean parallelExposure = exposure.getParent() instanceof ExposureGroup
                            && ((ExposureGroup) exposure.getParent()).getType() == "Parallel"
                            && ((ExposureGroup) exposure.getParent()).isParallelExposure(exposure);
                    boolean samePosAs = exposure.getSamePosAsExpSpec() != null;
                    if (usesANYTarget && !onHold && !parallelVisit && !parallelExposure && !samePosAs) {
                        illegalUsage = true;
                    }
                    if (usesGenericTarget && !onHold && !parallelVisit) {
                        illegalUsage = true;
                    }
                }
                DiagnosticManager.ensureDiagnostic(exposure.fTarget, "ILLEGAL_GENERIC/ANY_USAGE", this,
                        Severity.ERROR,
                        "Illegal use of Generic Target or ANY target.  See full description for details",
                        "Any use of a Generic Target is an error except when:\n1. The visit is a pure PARALLEL or the program is pure parallel\n2. The visit is ON HOLD\nAny use of the ANY target is an error except when:\n1. The exposure is PARALLEL WITH or SAME POS AS\n2. The visit is a pure PARALLEL or the program is pure parallel\n3. The visit is ON HOLD",
                        illegalUsage);
            }
        });

        // FGS3 can't be used in SNAP proposals
        addMultiObjectValidater(new MultiObjectValidater(new Object[][]{
                    {HstProposalInformation.class, new String[]{"Category"}},
                    {ExposureRequirements.class, new String[]{"GS Acq Scenario"}}}) {
            public void runValidation(Object source, String property) {
                if (source instanceof HstProposalInformation) {
                    for (VisitSpecification visit : HstProposalSpecification.this.getVisits().getChildren(VisitSpecification.class)) {
                        for (ExposureSpecification exposure : visit.getExposures()) {
                            ensureDiagnostic(exposure.getSpecialRequirements());
                        }
                    }
                }
                if (source instanceof ExposureRequirements) {
                    ensureDiagnostic((ExposureRequirements) source);
                }
            }

            public void runAllValidation() {
                runValidation(HstProposalSpecification.this.getProposalInformation(), null);
            }

            protected void ensureDiagnostic(ExposureRequirements requirements) {
                HstProposalSpecification proposal = null;
                TinaDocumentElement parent = requirements.getParent();
                while (parent != null) {
                    parent = parent.getParent();
                    if (parent instanceof HstProposalSpecification) {
                        proposal = (HstProposalSpecification) parent;
                        break;
                    }
                }
                if (proposal == null) {
                    throw new UnsupportedOperationException("Exposure Requirement detected with no HstProposalSpecification ancestor!");
                }
                GSAcqScenarioDefinition scenario = requirements.fGSAcqScenario.getValue();
                DiagnosticManager.ensureDiagnostic(requirements.fGSAcqScenario, "ILLEGAL_FGS3_SNAP_COMBINATION_USAGE",
                        this, Severity.ERROR, "Cannot use FGS3 with SNAP proposals.",
                        "Cannot use FGS3 with SNAP proposals.",
                        "SNAP".equals(proposal.getProposalInformation().getCategory()) && !scenario.isEmpty()
                        && "Yes".equals(scenario.getAllowFGS3()));
            }
        });

        // GS Acq Scenario must be supported for the visit's gyro mode
        addMultiObjectValidater(new MultiObjectValidater(new Object[][]{
                    {ExposureRequirements.class, new String[]{"GS Acq Scenario"}},
                    {VisitRequirements.class, new String[]{"Gyro Mode"}},
                    {HstProposalInformation.class, new String[]{"Cycle"}}}) {
            public void runAllValidation() {
                for (VisitSpecification visit : HstProposalSpecification.this.getVisits().getChildren(VisitSpecification.class)) {
                    checkVisit(visit);
                }
            }

            public void runValidation(Object source, String property) {
                if (source instanceof HstProposalInformation) {
                    runAllValidation();
                } else if (source instanceof VisitRequirements) {
                    checkVisit(((VisitRequirements) source).getParent());
                } else if (source instanceof ExposureRequirements) {
                    ExposureSpecification exposure = ((ExposureRequirements) source).getParent();
                    checkExposure(exposure, exposure.getVisit().getGyroMode());
                }
            }

            private void checkVisit(VisitSpecification visit) {
                List exposures = visit.getExposures();
                String gyroMode = visit.getGyroMode();
                for (int i = 0; i < exposures.size(); i++) {
                    checkExposure((ExposureSpecification) exposures.get(i), gyroMode);
                }
            }

            private void checkExposure(ExposureSpecification exposure, String gyroMode) {
                ExposureRequirements requirements = exposure.getSpecialRequirements();
                String scenario = requirements.getGSAcqScenario();
                DiagnosticManager.ensureDiagnostic(requirements.fGSAcqScenario,
                        requirements.fGSAcqScenario, requirements.fGSAcqScenario, Severity.WARNING,
                        "The specified GS Acq Scenario is not in the current list of valid scenarios.",
                        "The specified GS Acq Scenario is not in the current list of valid scenarios.",
                        scenario != null && !requirements.fGSAcqScenario.isScenarioSupported(scenario, gyroMode));
            }
        });

        // Requirements only allowed in a 3-gyro mode
        addMultiObjectValidater(new MultiObjectValidater(new Object[][]{
                    {HstProposalInformation.class, new String[]{"Cycle"}},
                    {VisitRequirements.class, new String[]{"Gyro Mode"}},
                    {VisitRequirements.class, new String[]{"PCS Mode"}},
                    {VisitRequirements.class, new String[]{"Guiding Tolerance"}},
                    {VisitRequirements.class, new String[]{"Drop To Gyro"}},
                    {VisitRequirements.class, new String[]{"CORON"}},
                    {ExposureSpecification.class, new String[]{"Exp PCS Mode"}}}) {
            public void runAllValidation() {
                for (VisitSpecification visit : HstProposalSpecification.this.getVisits().getChildren(VisitSpecification.class)) {
                    runValidation(visit.getRequirements(), "Gyro Mode");
                }
            }

            public void checkExpPCSMODE(boolean isThreeGyroMode, ExposureSpecification exposure) {
                DiagnosticManager.ensureDiagnostic(exposure.getSpecialRequirements().fExpPCSMode, this,
                        exposure, Severity.ERROR, EXP_PCS_MODE_DIAG, EXP_PCS_MODE_DIAG,
                        !isThreeGyroMode && "GYRO".equals(exposure.getExpPCSMode()));
            }

            public void checkPCSMode(boolean isThreeGyroMode, VisitRequirements requirements) {
                DiagnosticManager.ensureDiagnostic(requirements.fPCSMode, this, requirements, Severity.ERROR,
                        PCS_MODE_DIAG, PCS_MODE_DIAG,
                        !isThreeGyroMode && "Gyro".equals(requirements.getPcsMode()));
            }

            public void checkGuidTol(boolean isThreeGyroMode, VisitRequirements requirements) {
                DiagnosticManager.ensureDiagnostic(requirements.fGuidingTolerance, this, requirements, Severity.ERROR,
                        GUID_TOL_DIAG, GUID_TOL_DIAG,
                        !isThreeGyroMode && requirements.getGuidingTolerance() != null
                        && Angles.getAngle(requirements.getGuidingTolerance()) != null);
            }

            public void checkDropToGyro(boolean isThreeGyroMode, VisitRequirements requirements) {
                DiagnosticManager.ensureDiagnostic(requirements.fDropToGyro, this, requirements, Severity.ERROR,
                        DROP_TO_GYRO_DIAG, DROP_TO_GYRO_DIAG,
                        !isThreeGyroMode && requirements.getDropToGyro().booleanValue());
            }

            public void checkCoron(boolean isThreeGyroMode, VisitRequirements requirements) {
                DiagnosticManager.ensureDiagnostic(requirements.fCoron, this, requirements, Severity.ERROR,
                        CORON_DIAG, CORON_DIAG,
                        !isThreeGyroMode && requirements.getCoron().booleanValue());
            }

            public void runValidation(Object source, String property) {
                VisitRequirements requirements = null;
                ExposureSpecification exposure = null;
                if (source instanceof HstProposalInformation) {
                    runAllValidation();
                    return;
                }
                VisitSpecification visit;
                if (source instanceof VisitRequirements) {
                    requirements = (VisitRequirements) source;
                    visit = requirements.getParent();
                } else {
                    exposure = (ExposureSpecification) source;
                    visit = exposure.getVisit();
                }
                String gyroMode = visit.getGyroMode();
                if (gyroMode == null) {
                    gyroMode = visit.getTinaDocument().getGyroModeOperationalDefault();
                }
                boolean isThreeGyroMode = "3GOBAD".equals(gyroMode) || "3GFHST".equals(gyroMode);
                if ("Gyro Mode".equals(property)) {
                    checkPCSMode(isThreeGyroMode, requirements);
                    checkGuidTol(isThreeGyroMode, requirements);
                    checkDropToGyro(isThreeGyroMode, requirements);
                    checkCoron(isThreeGyroMode, requirements);
                    for (ExposureSpecification visitExposure : visit.getExposures()) {
                        checkExpPCSMODE(isThreeGyroMode, visitExposure);
                    }
                } else if ("PCS Mode".equals(property)) {
                    checkPCSMode(isThreeGyroMode, requirements);
                } else if ("Guiding Tolerance".equals(property)) {
                    checkGuidTol(isThreeGyroMode, requirements);
                } else if ("Drop To Gyro".equals(property)) {
                    checkDropToGyro(isThreeGyroMode, requirements);
                } else if ("CORON".equals(property)) {
                    checkCoron(isThreeGyroMode, requirements);
                } else if ("Exp PCS Mode".equals(property)) {
                    checkExpPCSMODE(isThreeGyroMode, exposure);
                }
            }
        });

        new HstFormCellEditorsInfo<>();
        setLapManager(new NotLimitedAccessParametersManager());
        fTargets = new HstTargets();
        HstConstraintManager.startInitialization();
        add(getProposalInformation(), true);
        add(getTargets(), true);
        add(getObservations(), true);
        add(getPatterns(), true);
        add(getVisits(), true);
        getProposalInformation().addPropertyChangeListener(this);
        setProposalPhase(HstProposalPhase.PHASE1MODE);
        propagateEditingMode(HstProposalPhase.PHASE1MODE);
        Cosi.completeInitialization(this, HstProposalSpecification.class);
    }

    @Override
    public boolean supportsUnicode() {
        return false;
    }

    @Override
    public void clear() {
    }
    // fDirectory is stored in the HstProposalSpecification so that it
    // can be passed around to sub-elements
    protected File fDirectory;
    protected boolean fOcmRun;

    public File getDirectory(boolean create) {
        if (fDirectory == null && create) {
            // If there is no directory yet, create one in the temp directory
            fDirectory = new File(System.getProperty("java.io.tmpdir"), "APT" + System.currentTimeMillis());
            fDirectory.mkdir();
            fDirectory.deleteOnExit();
        }
        return fDirectory;
    }
    protected final Observations fObservations = new Observations();
    protected final Patterns fPatterns = new Patterns();
    protected final Visits fVisits = new Visits();
    protected static ImageIcon sIcon;

    static {
        ImageIcon icon = null;
        try {
            icon = new ImageIcon(HstProposalSpecification.class.getResource("/resources/images/HstProposalIcon.gif"));
        } catch (Exception ex) {
        }
        sIcon = icon;
        registerTreeRulesAdapters();
        registerTinaActionAdapters();
        registerHstFindCustomizations();
    }

    public Observations getObservations() {
        return fObservations;
    }

    public Visits getVisits() {
        return fVisits;
    }

    @Override
    public BotVisits getBotVisits() {
        return fVisits;
    }

    private ExposureExtentProvider fExposureExtentProvider = null;
    private final FileExtensionFilter fFixedTargetFilter;

    public ExposureExtentProvider getExposureExtentProvider() {
        return fExposureExtentProvider;
    }

    private void setExposureExtentProvider(ExposureExtentProvider aProvider) {
        fExposureExtentProvider = aProvider;
    }

    public Patterns getPatterns() {
        return fPatterns;
    }

    /*
     * Whether restricted mode is allowed for this proposal
     */
    @Override
    public boolean allowRestrictedUsed() {
        boolean allowRestricted = false;

        Phase2ProposalInformation cPhase2ProposalInformation;

        if ((cPhase2ProposalInformation =
                getProposalInformation().getPhase2Information()) != null) {
            allowRestricted = cPhase2ProposalInformation.getAllowRestricted();
        }
        return allowRestricted;
    }

    @Override
    public Icon getIcon() {
        return sIcon;
    }

    public Integer getPhase2ID() {
        return getProposalInformation().getPhase2ID();
    }

    public String getProposalID() {
        if (isPhaseOne()) {
            return getPhase1ID();
        }
        if (getPhase2ID() != null) {
            return getPhase2ID().toString();
        }
        return null;
    }

    @Override
    public boolean supportsGuideStars() {
        return false;
    }

    public void setPhase2ID(Integer proposalID) {
        getProposalInformation().setPhase2ID(proposalID);
    }

    // Cycles after 16 default to the 3GOBAD gyro mode
    public String getGyroModeOperationalDefault() {
        String defaultGyroMode = null;
        String cycle = getProposalInformation().getCycle();
        if (cycle != null && Integer.valueOf(cycle).intValue() > 16) {
            defaultGyroMode = "3GOBAD";
        } else {
            defaultGyroMode = "2G";
        }
        return defaultGyroMode;
    }

    @Override
    public void initializeFromDom(Element element) {
        try {
            ProgressMonitor.setProgress("Loading", 0);

            super.initializeFromDom(element);

            Attribute phase1 = element.getAttribute("Phase1ID");
            if (phase1 != null && !"".equals(phase1.getValue())) {
                setPhase1ID(phase1.getValue());
            }

            Attribute phase2 = element.getAttribute("Phase2ID");
            if (phase2 != null) {
                setPhase2ID(new Integer(phase2.getValue()));
            }

            Attribute phase = element.getAttribute("Phase");
            if (phase != null) {
                setProposalPhaseFromString(phase.getValue());
            }

            // Grab the AptVersion if present
            Attribute aptAtt = element.getAttribute(APT_VERSION);
            if (aptAtt != null) {
                setAptVersion(aptAtt.getValue());
            }

            ProgressMonitor.setProgress("Loading", 10);
            Element observationsElement = element.getChild("Observations");
            if (observationsElement != null) {
                fObservations.setConvertCycle12(HstProposalPhase.PHASE1MODE == getProposalPhase());
                fObservations.initializeFromDom(observationsElement);
            }

            Element datasetsElement = element.getChild("Datasets");
            if (datasetsElement != null) {
                List datasets = datasetsElement.getChildren("Dataset");
                if (!datasets.isEmpty()) {
                    TinaOptionPane.showMessageDialog(null, "This AR proposal was saved with an earlier version of APT.\n"
                            + "Datasets and retrieval methods are no longer specified in APT.\n"
                            + "They will be removed when you save the proposal.", "Skip dataset deprecation message");
                }
            }

            ProgressMonitor.setProgress("Loading", 30);
            Element patternsElement = element.getChild("Patterns");
            if (patternsElement != null) {
                fPatterns.initializeFromDom(patternsElement);
            }

            Element visitsElement = element.getChild("Visits");
            if (visitsElement != null) {
                fVisits.initializeFromDom(visitsElement);
            }

            ProgressMonitor.setProgress("Loading", 80);

        } finally {
            propagateEditingMode(getProposalPhase());
            ProgressMonitor.setProgress("Loading", 100);
        }
    }

    @Override
    protected void initializeDomElement(Element element) {
        addWarningToElement(element);
        super.initializeDomElement(element);

        if (getPhase1ID() != null) {
            element.setAttribute("Phase1ID", getPhase1ID());
        }
        if (getPhase2ID() != null) {
            element.setAttribute("Phase2ID", getPhase2ID().toString());
        }
        if (getProposalPhase() != null) {
            element.setAttribute("Phase", getProposalPhase().toString());
        }
        if (printXmlComments) {
            if (AbstractTinaController.getApplicationVersionString() != null) {
                element.setAttribute(APT_VERSION, AbstractTinaController.getApplicationVersionString());
            }
        }

        if (fObservations != null && !"AR".equals(getProposalType())) {
            element.addContent(fObservations.getDomElement());
        }

        // patterns
        if (fPatterns != null) {
            element.addContent(fPatterns.getDomElement());
        }

        // visits
        if (fVisits != null) {
            element.addContent(fVisits.getDomElement());
        }

        if ("true".equals(System.getProperty("jwst.save.break"))) {
            throw new NullPointerException("Forcing a NPE due to System property jwst.save.break being set to true");
        }
    }

    // Children of the proposal are not removed
    @Override
    public void remove(TinaDocumentElement child) {
    }

    @Override
    public void elementRemovedFromHierarchy() {
        try {
            sWarnOnEditEnabled = false;
            super.elementRemovedFromHierarchy();
        } finally {
            sWarnOnEditEnabled = true;
        }
    }

    public List<String> getDocumentTypes() {
        List<String> list = new LinkedList<String>();
        list.add(TinaDocument.ObservatoryName.HST.toString());

        HstProposalPhase cPhase = this.getProposalPhase();
        list.add(cPhase.getName());
        switch (cPhase) {
            case PHASE1MODE:
                list.add("Draft document");
                break;
            case PHASE2MODE:
                list.add("Approved document");
                break;
        }

        if ((cPhase == HstProposalPhase.PHASE1MODE) && getProposalInformation().isLarge()) {
            list.add("Large");
        }

        if ((cPhase == HstProposalPhase.PHASE2MODE) && getProposalInformation().getPureParallelProposal()) {
            list.add("Parallel");
        }

        return list;
    }

    @Override
    public boolean getRunAllToolsSupported() {
        return true;

    }
    boolean printXmlComments = true;

    protected static String DONTCOPYCOORDS = "Don't Copy Coordinates";
    protected static String COPYCOORDS = "Copy Coordinates";
    protected static String CANCELCOPYCOORDS = "CANCEL";
    protected static String[] sCopyOptions = { DONTCOPYCOORDS, COPYCOORDS, CANCELCOPYCOORDS };

    protected void addWarningToElement(Element element) {
        if (printXmlComments) {
            element.addContent(new Comment("**********************************************************************************************************************"));
            element.addContent(new Comment("This file is automatically generated and should not be edited by hand. Editing this file directly is at your own risk."));
            element.addContent(new Comment("**********************************************************************************************************************"));

            for (String headerString : AbstractTinaController.getStandardHeaderStrings()) {
                element.addContent(new Comment(headerString));
            }
        }
    }

    @Override
    public Element getDomElement() {
        Element element = new Element(XMLNAME);
        initializeDomElement(element);
        return element;
    }

    public String getNameForDiagnostic() {
        if (getProposalID() != null) {
            return getProposalID();
        }
        return "Prop";
    }

    @Override
    public String toString() {
        if (this.getProposalInformation() == null) {
            return "Proposal during initialization";
        }
        Object id;
        if (this.getProposalPhase() == HstProposalPhase.PHASE1MODE) {
            id = getPhase1ID();
        } else {
            id = getPhase2ID();
        }
        String s = (id == null ? "" : id + " ");
        String prefix = "HST " + this.getProposalPhase() + " Proposal " + s;
        if (s == "") {
            return "Unsubmitted " + prefix;
        } else {
            return prefix;
        }
    }

    // Editor labels indicate whether the document has been saved
    @Override
    public String getHierarchialEditorLabel() {
        String fileLabel = (fFile == null ? "Unsaved" : getFile().getName());
        return toString() + "(" + fileLabel + ")";
    }

    @Override
    public HstProposalPhase getProposalPhase() {
        return getProposalInformation().getProposalPhase();
    }

    public void switchProposalPhase() {
        boolean okCopyPositions = false;
        boolean userResponseCopyPositions = false;

        if (getProposalPhase() == HstProposalPhase.PHASE1MODE) {
            // Offer to copy Phase 1 Fixed Target Coordinates unless the accuracy warning was shown
            if (!showFixedTargetAccuracyMessageIfNeeded()) {
                okCopyPositions = okToCopyPositions();
                if (okCopyPositions) {
                    String userResponse = userOkToCopyPositions();
                    if (userResponse.equals(COPYCOORDS)) {
                        userResponseCopyPositions = true;
                    } else if (userResponse.equals(DONTCOPYCOORDS)) {
                        userResponseCopyPositions = false;
                    } else if (userResponse.equals(CANCELCOPYCOORDS)) {
                        return;
                    }
                }
            }

            fVisits.lookupVisitStatus(true);
            setProposalPhase(HstProposalPhase.PHASE2MODE);
            if (!this.fOcmRun) {
                fVisits.runOcm();
                this.fOcmRun = true;
            }
        } else {
            setProposalPhase(HstProposalPhase.PHASE1MODE);
            if (!this.fOcmRun) {
                fObservations.runOcm();
                this.fOcmRun = true;
            }

        }
        this.propagateEditingMode(getProposalPhase());

        // fixed targets can't copy coordinates until the proposal-phase has been changed
        if (okCopyPositions) {
            if (userResponseCopyPositions) {
                this.copyPhase1TargetPositions();
            } else {
                this.initializePhase2TargetPositions();
            }
        }
    }

    // Copying is only offered when no fixed target has a position entered yet
    protected boolean okToCopyPositions() {
        // assume it's OK
        boolean okToCopyPositions = true;

        // get the fixed target list
        List<HstFixedTarget> fixedTargetList = getTargets().getChildren(HstFixedTarget.class);

        // if we have a target list, check
        if (fixedTargetList != null && !fixedTargetList.isEmpty()) {
            Iterator<HstFixedTarget> iter = fixedTargetList.iterator();
            while (iter.hasNext() && okToCopyPositions) {
                FixedTarget cFixedTarget = iter.next();
                String positionType = cFixedTarget.getPositionType();

                if ("Equatorial".equals(positionType)) {
                    if (cFixedTarget.getPosition() != null
                            && cFixedTarget.getPosition().getCoordinates() != null
                            && ((cFixedTarget.getPosition().getCoordinates().ra().inDegrees() != 0.0D)
                            || (cFixedTarget.getPosition().getCoordinates().dec().inDegrees() != 0.0D))) {
                        okToCopyPositions = false;
                    }
                } else if ("Offset".equals(positionType)) {
                    if (cFixedTarget.getPosition() != null
                            && (((OffsetPosition) (Object) cFixedTarget.getPosition()).getRAOff() != null
                            || ((OffsetPosition) (Object) cFixedTarget.getPosition()).getDecOff() != null)) {
                        okToCopyPositions = false;
                    }
                } else if ("Region".equals(positionType)) {
                    if (cFixedTarget.getPosition() != null
                            && cFixedTarget.getPosition().getCoordinates() != null
                            && ((cFixedTarget.getPosition().getCoordinates().ra().inDegrees() != 0.0D)
                            || (cFixedTarget.getPosition().getCoordinates().dec().inDegrees() != 0.0D))) {
                        okToCopyPositions = false;
                    }
                }
            }
        } else {
            // no list => nothing to copy
            okToCopyPositions = false;
        }

        return okToCopyPositions;
    }

    // Asks the user whether to copy the Phase 1 Fixed Target Coordinates to Phase 2
    protected String userOkToCopyPositions() {
        String displayMessage = "The required accuracy of Phase II Fixed Target Coordinates ranges from\n"
                + " very accurate (0.4\" for COS and 1\" for STIS) up to 10\". See Table\n"
                + "3.11 in the Phase II Proposal Instructions for details. Also, when the\n"
                + "required accuracy is less than 4\", the coordinates need to be in the\n"
                + "same reference frame as the HST Guide Star Catalog 2 (which is ICRS).\n"
                + "This level of precision was not required for Phase I Fixed Target\n"
                + "Coordinates.\n\n"
                + "You now have the option of copying all the Phase I Fixed Target \n"
                + "Coordinates into the Phase II proposal, where they can be updated for \n"
                + "the required precision during Phase II preparation. If you choose not \n"
                + "to copy the Phase I Fixed Target Coordinates, you will need to manually \n"
                + "enter the Phase II Fixed Target Coordinates during Phase II preparation.\n\n"
                + "This is your only opportunity to copy your coordinates. Fixed Target \n"
                + "Coordinates cannot be copied from Phase I to Phase II after Phase II \n"
                + "preparation begins.\n\n"
                + "This option does not apply to Solar System or Generic Targets.\n";
        int userSelection = TinaOptionPane.showOptionDialog(null, displayMessage, "Copy Phase 1 Fixed Target Coordinates?", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, sCopyOptions,
                sCopyOptions[0]);
        return userSelection < 0 ? CANCELCOPYCOORDS : sCopyOptions[userSelection];
    }

    // Copy provided coordinates from Phase 1 to Phase 2 for all fixed targets
    protected void copyPhase1TargetPositions() {
        List<HstFixedTarget> fixedTargetList = this.getTargets().getFixedTargets();
        if (fixedTargetList != null) {
            for (HstFixedTarget fixedTarget : fixedTargetList) {
                fixedTarget.copyPhase1Position();
            }
        }
    }

    // Initialize the Phase 2 positions of all fixed targets when nothing is copied
    protected void initializePhase2TargetPositions() {
        List<HstFixedTarget> fixedTargetList = this.getTargets().getFixedTargets();
        if (fixedTargetList != null) {
            for (HstFixedTarget fixedTarget : fixedTargetList) {
                fixedTarget.initializePhase2Position();
            }
        }
    }

    /**
     * Make a list of Fixed Targets whose equatorial positions have changed from
     * the old Phase 1 position to the new Phase 2 position.
     */
    protected List<HstFixedTarget> targetsNeedingPositionWarning() {
        return getTargets()
                .getChildren(HstFixedTarget.class)
                .stream()
                .filter(t -> "Equatorial".equals(t.getPositionType())
                || "Region".equals(t.getPositionType()))
                .filter(t -> t.getProvisionalCoordinates() != null
                && t.getPosition() != null
                && t.getPosition().getCoordinates() != null)
                .filter(t -> !Objects.equals(t.getProvisionalCoordinates(), t.getPosition().getCoordinates()))
                .collect(Collectors.toList());
    }

    /**
     * Show a message dialog listing the targets whose Phase I and Phase II
     * coordinates differ, if there are any.
     *
     * @return True if the warning dialog gets displayed, else False;
     */
    protected boolean showFixedTargetAccuracyMessageIfNeeded() {
        List<HstFixedTarget> targetsNeedingWarning = targetsNeedingPositionWarning();
        if (!targetsNeedingWarning.isEmpty()) {
            TinaOptionPane.showMessageDialog(null, "<html><p style=\"width: 400px;\">The following targets have different coordinates saved in Phase I and Phase II. "
                    + "Please examine the Phase II coordinates to ensure that they are correct.<p>"
                    + targetsNeedingWarning.stream().map(HstFixedTarget::toString).collect(Collectors.joining("<br>")));
            return true;
        }
        return false;
    }

    @Override
    public HstProposalInformation getProposalInformation() {
        return (HstProposalInformation)super.getProposalInformation();
    }

    public void setProposalPhase(HstProposalPhase mode) {
        getProposalInformation().setProposalPhase(mode);
        firePropertyChange(new PropertyChangeEvent(this, PHASE_MODE_CHANGE, null, mode));
    }

    public void setProposalPhaseFromString(String phase) {
        getProposalInformation().setProposalPhaseFromString(phase);
    }

    protected void propagateEditingMode(HstProposalPhase aMode) {

        getProposalInformation().propagateEditingMode(aMode);

        fTargets.propagateEditingMode(aMode);

        if (aMode == HstProposalPhase.PHASE1MODE) {
            fPatterns.setActive(false);
            fVisits.setActive(false);
            // Observations and targets are not used by AR proposals
            fObservations.setActive(!"AR".equals(getProposalInformation().getCategory()));
            fTargets.setActive(!"AR".equals(getProposalInformation().getCategory()));

        } else if (aMode == HstProposalPhase.PHASE2MODE) {
            fPatterns.setActive(getProposalInformation().getPureParallelProposal() ? false : true);
            fTargets.setActive(true);
            fVisits.setActive(true);
            fObservations.setActive(false);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {

        HstProposalInformation hpi = this.getProposalInformation();
        if (pce.getPropertyName() == "Category") {
            if ("AR".equals(hpi.getCategory())) {
                // If the proposal type is AR, then deactivate everything
                fObservations.setActive(false);
                fTargets.setActive(false);

                fPatterns.setActive(false);
                fVisits.setActive(false);
            } else if (this.getProposalPhase() != HstProposalPhase.PHASE1MODE) {
                // If the proposal type is not AR and the phase is two,
                // then switch off observations
                fObservations.setActive(false);
                fTargets.setActive(true);

                fPatterns.setActive(true);
                fVisits.setActive(true);
            } else {
                // If the proposal type is not AR and the phase is one,
                // then activate only observations and targets
                fObservations.setActive(true);
                fTargets.setActive(true);

                fPatterns.setActive(false);
                fVisits.setActive(false);
            }
        } else if (pce.getPropertyName() == HstProposalInformation.PHASE) {
            fireExportActionChange();
        } else if (pce.getPropertyName() == "Phase II ID") {
            // A new Phase II ID resets the status of all visits
            fVisits.resetVisitStatus();
        } else if (pce.getPropertyName() == "Cycle" && !isLoading()) {
            removeNonCloneableProposalData();
        } else if (pce.getPropertyName() == "Pure Parallel Proposal") {
            propagateEditingMode(this.getProposalPhase());
        }

    }

    /**
     * Called after the document has been opened.
     */
    @Override
    public void documentOpened() {
        if (getProposalInformation().getProposalPhase() == HstProposalPhase.PHASE2MODE) {
            fVisits.lookupVisitStatus(true);
        }
        fTargets.setWarnOnEditEnabled(true);
        fPatterns.setWarnOnEditEnabled(true);
    }

    public String proposalActionBasedOnVersion(boolean isSubmit) {
        String action = "Continue";
        HstProposalInformation hpi = this.getProposalInformation();
        if (hpi != null && hpi.getPhase2ID() != null) {
            action = hpi.proposalActionBasedOnVersion(isSubmit);
        }
        return action;
    }

    public Integer getDocumentID() {
        HstProposalInformation hpi = this.getProposalInformation();
        if (hpi != null) {
            return hpi.getPhase2ID();
        }
        return null;
    }

    public String fPhase1ID = null;

    public void setPhase1ID(String newPhaseID) {
        String oldID = fPhase1ID;
        fPhase1ID = newPhaseID;
        if (newPhaseID != oldID) {
            firePropertyChange(new PropertyChangeEvent(this, "ProposalID", oldID, newPhaseID));
        }
    }

    public String getPhase1ID() {
        return fPhase1ID;
    }

    public File getPDFAttachment() {
        return getProposalInformation().getPhase1PdfAttachment();
    }

    @Override
    public String getProposalCycle() {
        return getProposalInformation().getCycle();
    }

    @Override
    public Integer getProposalCycleNumber() {
        return getProposalInformation().getCycleNumber();
    }

    public String getProposalType() {
        return getProposalInformation().getCategory();
    }

    public String getAcknowledgmentAddress() {
        return getProposalInformation().getPrincipalInvestigator().getAcknowledgementAddress();
    }

    public List<SubmittableFile> getFilesToSubmit(String proposalIDString, int revisionNumber) {
        List<SubmittableFile> files = new ArrayList<SubmittableFile>();

        String submissionName = null;
        if (isPhaseOne()) {
            submissionName = getPhaseISubmissionName(proposalIDString, revisionNumber);

            files.add(new SubmittableFile(getFile(), submissionName + "." + getFilenameExtension()));

            files.add(new SubmittableFile(getPDFAttachment(), submissionName + ".attachment.pdf"));

            try {
                files.add(new SubmittableFile(getPdfCoverFile(), submissionName + ".cover-pages.pdf"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                files.add(new SubmittableFile(getTacPdfCoverFile(), submissionName + ".tac-cover-pages.pdf"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            submissionName = getPhaseIISubmissionName(revisionNumber);

            files.add(new SubmittableFile(getFile(), submissionName + "." + getFilenameExtension()));
        }

        return files;
    }

    public String getPdfExportTypeForSubmission() {
        return EXPORT_PDF;
    }

    public String getErrorsPreventingSubmission() {
        if (isPhaseOne()) {
            File attachment = getPDFAttachment();
            if (attachment == null) {
                return "Your Proposal PDF Attachment is not specified.\n Return to the bottom of the Proposal Information\n"
                        + "form to correct this before submitting.";
            }
            if (!attachment.exists()) {
                return "Your Proposal PDF Attachment cannnot be found.\n Return to the bottom of the Proposal Information\n"
                        + "form to correct this before submitting.";
            }
            if (!CosiFileField.ALLOWED_FILE_TYPE.PDF.fileIsLegal(attachment)) {
                return "Your Proposal PDF Attachment is not a valid PDF.\n Return to the bottom of the Proposal Information\n"
                        + "form to correct this before submitting.";
            }
        } else if (isPhaseTwo() && (getProposalID() == null || getProposalID().equals("0"))) {
            return "Your Phase 2 Proposal ID is not valid. You cannot submit your proposal with this ID.";
        }
        return null;
    }

    public Collection<String> allowedDiagnosticsForSubmission() {
        return ImmutableList.of("PR.69636.LmittedRADecWarning");
    }
    protected static String[] sOptions = new String[]{
        "Submit Anyway",
        "Cancel Submission"
    };

    private String getPhaseISubmissionName(String identifier, int revisionNumber) {
        return identifier + "-" + getStrippedPIName() + "-" + revisionNumber;
    }

    protected String getStrippedPIName() {
        StringBuffer strippedName = new StringBuffer();
        String rawPIName = ((PrincipalInvestigator) getProposalInformation().getPrincipalInvestigator()).getLastName();

        if (rawPIName != null) {
            char[] nameTokens = rawPIName.toCharArray();
            for (int i = 0; i < nameTokens.length; i++) {
                if ((nameTokens[i] >= 'a' && nameTokens[i] <= 'z')
                        || (nameTokens[i] >= 'A' && nameTokens[i] <= 'Z')) {
                    strippedName.append(nameTokens[i]);
                }
                if (nameTokens[i] == ' ') {
                    strippedName.append('_');
                }
            }
        }
        return strippedName.toString();
    }

    public boolean isRestrictedMode() {
        return Availability.getAvailability(getProposalInformation().getPhase2Information().getTemporaryAvailability()).isAllowedToUse(Availability.RESTRICTED);
    }

    public boolean isSnapProposal() {
        return getProposalInformation().isSnapProposal();
    }


    private String getPhaseIISubmissionName(int revisionNumber) {
        final String number = "000" + revisionNumber;
        final String revision = number.substring(number.length() - 3);

        return getPhase2ID().toString() + "-Submission-" + revision;
    }

    @Override
    public TinaExportFileAction.ExportFileResult exportPdfFile(File file) throws Exception {
        PdfViewCreator pdfViewCreator = isPhaseOne() ? new HstPhase1PdfViewCreator(this, false) : new HstPhase2PdfViewCreator(this);
        return exportPdfFile(file, pdfViewCreator);
    }

    public TinaExportFileAction.ExportFileResult exportTacPdfFile(File file) throws Exception {
        assert (isPhaseOne());
        PdfViewCreator pdfViewCreator = new HstPhase1PdfViewCreator(this, true);
        return exportPdfFile(file, pdfViewCreator);
    }

    public TinaExportFileAction.ExportFileResult exportPdfFile(File file, PdfViewCreator pdfViewCreator) throws Exception {
        TinaFieldEditor.stopCurrentEditing();
        if (file == null) {
            if (getFile() == null) {
                MessageLogger.getInstance().writeWarning(this, "Please save your proposal first", true);
                return new TinaExportFileAction.ExportFileResult(null, TinaExportAction.ExportStatus.SKIPPED);
            }
            file = new File(getFile().getAbsolutePath() + ".pdf");
        }
        file = pdfViewCreator.createPdfView(file, true);
        if (file == null) {
            return new TinaExportFileAction.ExportFileResult(null, TinaExportAction.ExportStatus.FAILURE);
        }
        return new TinaExportFileAction.ExportFileResult(file, TinaExportAction.ExportStatus.SUCCESS);
    }

    // Writes the comment header of a .prop file
    protected void propFileHeaderWriter(FileWriter aFileWriter, File f) {
        try {
            String standardHeader = AbstractTinaController.getStandardHeaderString("!");
            aFileWriter.write(standardHeader);
            aFileWriter.write("! " + f + "\n");
            if (getPhase2ID() != null) {
                aFileWriter.write("! Proposal ID: " + getPhase2ID().toString() + "\n");
            } else {
                aFileWriter.write("! Proposal ID:\n");
            }
            aFileWriter.write("!\n");
            aFileWriter.write("!\n");
            aFileWriter.write("! Notes on using the Text Proposal (.prop) File:\n");
            aFileWriter.write("!\n");
            aFileWriter.write("! 1) Do NOT edit the APT generated sub-exposure information. \n");
            aFileWriter.write("!\n");
            aFileWriter.write("!   a) If you are copying or moving individual exposures, \n");
            aFileWriter.write("!      you should delete the sub-exposure keyword(s) first.\n");
            aFileWriter.write("!\n");
            aFileWriter.write("!   b) If you are copying entire visits, you should delete the\n");
            aFileWriter.write("!      sub-exposure keywords in the new visit if you will be making \n");
            aFileWriter.write("!      changes such as adding or moving exposures.\n");
            aFileWriter.write("!\n");

            aFileWriter.write("! 2) You must put a COMMA between optional parameters and a SEMICOLON\n");
            aFileWriter.write("!    between special requirements.\n");
            aFileWriter.write("!\n");
            aFileWriter.write("! 3) The .prop file format is very similar to the old RPS2 file, but\n");
            aFileWriter.write("!    there are some differences.  If you need to update a script that\n");
            aFileWriter.write("!    writes out a .prop file please note the following major differences\n");
            aFileWriter.write("!    (see the Phase II Proposal Instructions for full details):\n");
            aFileWriter.write("!\n");
            aFileWriter.write("!    * new PI/Co-I format\n");
            aFileWriter.write("!    * carriage return is no longer a valid delimiter (see item 2 above)\n");
            aFileWriter.write("!    * special requirement names more restrictive (only one way to specify)\n");
            aFileWriter.write("!    * exposure times must be in seconds\n");
            aFileWriter.write("!    * exposure lists must be a range (1-5 legal, 1,2,3-5 not legal)\n\n\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final ExportTextProp fExportProp = new ExportTextProp(this);
    public final ExportTextProp fExportPropNoSubExp = new ExportTextProp(this, false, "Export Text proposal without SubExposures [.prop]...");
    public final ExportListpro fExportListpro = new ExportListpro(this);
    public final ExportListpro fExportListproNoSubExp = new ExportListpro(this, false, "Export Formatted Listing without SubExposures [.pro]...");

    public final ExportSqlAction fExportSql = new ExportSqlAction(this);
    public final ExportTDF fExportTDF = new ExportTDF(this);
    public final ExportOSF fExportOSF = new ExportOSF(this);
    public final ExportProPer fExportProPer = new ExportProPer(this);

    public TinaExportFileAction.ExportFileResult exportPropFile(File aFile, boolean includeSubExposures) throws java.io.IOException {
        TinaFieldEditor.stopCurrentEditing();

        if (aFile == null) {
            return new TinaExportFileAction.ExportFileResult(null, TinaExportAction.ExportStatus.SKIPPED);
        }
        FileWriter aFileWriter = new FileWriter(aFile);
        Patterns cPatterns = getPatterns();
        Visits cVisits = getVisits();
        // get patterns
        List<HstPatternSpecification> cFreePattern = cPatterns.getChildren(HstPatternSpecification.class);
        // get fixed targets
        List<HstFixedTarget> cFixedTargets = getTargets().getChildren(HstFixedTarget.class);
        // get solar system targets
        List<HstSolarSystemTarget> cSolarTargets = getTargets().getChildren(HstSolarSystemTarget.class);
        // get generic targets
        List<HstGenericTarget> cGenericTargets = getTargets().getChildren(HstGenericTarget.class);
        // get visits
        List<VisitSpecification> cVisitList = cVisits.getChildren(VisitSpecification.class);
        // write header
        propFileHeaderWriter(aFileWriter, aFile);
        // Write out the ProposalInformation
        getProposalInformation().propFileWriter(aFileWriter);
        aFileWriter.write("\n\nFixed_Targets\n\n");
        // write fixed targets
        if (cFixedTargets != null) {
            for (HstFixedTarget fixedTarget : cFixedTargets) {
                fixedTarget.propFileWriter(aFileWriter);
            }
        }

        aFileWriter.write("\n\nSolar_System_Targets\n\n");
        // write solar system targets
        if (cSolarTargets != null) {
            for (HstSolarSystemTarget solarTarget : cSolarTargets) {
                solarTarget.propFileWriter(aFileWriter);
            }
        }

        aFileWriter.write("\n\nGeneric_Targets\n\n");
        // write generic targets
        if (cGenericTargets != null) {
            for (HstGenericTarget genericTarget : cGenericTargets) {
                genericTarget.propFileWriter(aFileWriter);
            }
        }

        aFileWriter.write("\n\nPattern_Data\n\n");
        // write patterns
        if (cFreePattern != null) {
            for (HstPatternSpecification fp : cFreePattern) {
                fp.propFileWriter(aFileWriter);
            }
        }

        aFileWriter.write("\n\nVisits\n\n");
        // write visit data
        if (cVisitList != null) {
            for (VisitSpecification visit : cVisitList) {
                visit.propFileWriter(aFileWriter, includeSubExposures);
            }
        }
        aFileWriter.write("\n");
        aFileWriter.close();
        return new TinaExportFileAction.ExportFileResult(aFile, TinaExportAction.ExportStatus.SUCCESS);
    }

    public TinaExportFileAction.ExportFileResult exportSqlFile(File file) throws java.io.IOException {
        TinaFieldEditor.stopCurrentEditing();
        TinaExportFileAction.ExportFileResult er = new TinaExportFileAction.ExportFileResult(file, TinaExportAction.ExportStatus.FAILURE);
        if (file != null) {
            HstSqlExporter sqlExporter = new HstSqlExporter();
            if (sqlExporter.exportProposal(file, this)) {
                er = new TinaExportFileAction.ExportFileResult(file, TinaExportAction.ExportStatus.SUCCESS);
            }
        }
        return er;
    }

    public TinaExportFileAction.ExportFileResult exportTargetFile(File aFile) throws java.io.IOException {
        TinaFieldEditor.stopCurrentEditing();

        if (aFile == null) {
            return new TinaExportFileAction.ExportFileResult(null, TinaExportAction.ExportStatus.SKIPPED);
        }

        HstTargetImporterExporter htie = new HstTargetImporterExporter(this.getProposalPhase());
        htie.exportTargets(aFile, getTargets().getFixedTargets(), !isPhaseOne());
        return new TinaExportFileAction.ExportFileResult(aFile, TinaExportAction.ExportStatus.SUCCESS);
    }

    public static final String EXPORT_TARGETS = "targets";
    public final TinaExportFileAction<HstProposalSpecification> fExportTargets = new TinaExportFileAction<HstProposalSpecification>("Export Fixed Target list [.targets]...", this) {
        protected static final long serialVersionUID = 1L;

        public TinaExportFileAction.ExportFileResult exportFile(File file) throws java.io.IOException {
            return exportTargetFile(file);
        }

        public String getType() {
            return EXPORT_TARGETS;
        }
    };

    public List<File> exportMossFiles(File directory) {
        TinaFieldEditor.stopCurrentEditing();
        List<HstSolarSystemTarget> list = getTargets().getChildren(HstSolarSystemTarget.class);
        if (list.isEmpty()) {
            return new ArrayList<File>();
        }

        if (directory == null) {
            directory = this.getDirectory(true);
        }

        List<File> result = new Vector<File>();
        boolean snap = "SNAP".equals(getProposalInformation().getCategory());

        for (HstSolarSystemTarget sst : list) {
            System.out.println("Writing Moss files for " + sst);
            File f = fMossClient.writePercyFile(directory, String.valueOf(getPhase2ID()), null, sst, true, snap, MossClient.ChebyFormat.HST);
            result.add(f);
        }
        return result;
    }

    public final TinaExportFileAction<HstProposalSpecification> fExportMOSS = new MossExporter<HstProposalSpecification>(
            new TinaExportActionImproved.HeaderProvider() {

                @Override
                public String getHeader(String aFormat) {
                    return "";
                }
            }, this) {

        public List<File> exportFiles(File outputFile) {
            return exportMossFiles(outputFile);
        }

        @Override
        protected String getNothingExportedMessage() {
            return HstProposalSpecification.this + " contains no Solar System targets";
        }

        @Override
        public void exportToWriter(PrintWriter aPrintWriter, String aCategory, TinaExportActionImproved.HeaderProvider aHeaderProvider) {
            throw new UnsupportedOperationException("This method has not been implemented and should not be used in hst.");
        }
    };

    // TinaExportAction for exporting exposure coverage information to MAST
    public static final String EXPORT_EXPOSURE_COVERAGE_TO_MAST = "exposure-coverage-mast";
    public final TinaExportAction fExportExposureCoverageToMast = new ExposureCoverageToMastExporterAction(this, "Exposure Positions/Coverage to MAST");

    // TinaExportAction for exporting the exposure coverage information to a file
    public static final String EXPORT_EXPOSURE_COVERAGE = "exposure-coverage";
    public final TinaExportFileAction<HstProposalSpecification> fExportExposureCoverage = new TinaExportFileAction<HstProposalSpecification>("Exposure Positions/Coverage to file", this) {
        protected static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent e) {
            ExportFileResult result = exportFile(this.getDefaultDirectory());

            if (result.result == TinaExportAction.ExportStatus.FAILURE) {
                TinaOptionPane.showMessageDialog(null, "Unable to export exposure coverage data for " + this.getDocument() + ".",
                        "Export Failed", JOptionPane.ERROR_MESSAGE);
            } else {
                String proposalID = ((HstProposalSpecification) this.getDocument()).getProposalID();
                TinaOptionPane.showMessageDialog(null, "Exported exposure coverage data for " + this.getDocument() + " to \n"
                        + getDefaultDirectory() + "/" + proposalID + "_coverage_catalog.csv and "
                        + proposalID + "_exposure_coverage.csv.", "Export Succeeded", JOptionPane.INFORMATION_MESSAGE);
            }
        }

        @Override
        public TinaExportAction.ExportResult doExport(String aCommand) {
            return this.exportFile(this.getDefaultDirectory());
        }

        @Override
        public ExportFileResult exportFile(File f) {
            ExportFileResult result = new ExportFileResult(null, TinaExportAction.ExportStatus.FAILURE);

            if (this.fExportHelper != null) {
                ExposureExtentProvider helper = (ExposureExtentProvider) this.fExportHelper;
                File dir = HstExposureCoverageExporter.exportExposureCoverage(f,
                        (HstProposalSpecification) this.getDocument(), helper);
                result = new ExportFileResult(dir, TinaExportAction.ExportStatus.SUCCESS);
            }

            return result;
        }

        @Override
        public String getType() {
            return EXPORT_EXPOSURE_COVERAGE;
        }

        @Override
        public Class<ExposureExtentProvider> getHelperType() {
            return ExposureExtentProvider.class;
        }

        @Override
        public void setHelper(Object aHelper) {
            super.setHelper(aHelper);
            ExposureExtentProvider helper = (ExposureExtentProvider) fExportHelper;
            HstProposalSpecification.this.setExposureExtentProvider(helper);
        }
    };

    // "Export Mosaic Tile Targets" exports a file containing
    // all the individual tile targets requested for this proposal.
    public static final String EXPORT_MOSAIC_TILE_TARGETS = "mosaic-tile-targets";
    public final TinaExportFileAction<HstProposalSpecification> fExportMosaicTileTargets = new TinaExportFileAction<HstProposalSpecification>("Export Mosaic Tile Targets", this) {
        protected static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent e) {
            ExportFileResult result = exportFile(this.getDefaultDirectory());

            if (result.result == TinaExportAction.ExportStatus.FAILURE) {
                TinaOptionPane.showMessageDialog(null, "Unable to export mosaic tile targets for " + this.getDocument() + ".",
                        "Export Failed", JOptionPane.ERROR_MESSAGE);
            } else {
                TinaOptionPane.showMessageDialog(null, "Exported mosaic tile targets for " + this.getDocument() +
                        " to " + getDefaultDirectory() + ".", "Export Succeeded", JOptionPane.INFORMATION_MESSAGE);
            }
        }

        @Override
        public TinaExportAction.ExportResult doExport(String aCommand) {
            return exportFile(this.getDefaultDirectory());
        }

        @Override
        public ExportFileResult exportFile(File dir) {
            // Export the tile targets of the first quad pattern that produces a file
            List<HstQuadPattern> patterns = (List<HstQuadPattern>) (List) ((HstProposalSpecification) getDocument()).getChildren(HstQuadPattern.class);
            for (HstQuadPattern pattern : patterns) {
                File exported = pattern.exportTileTargets(dir);
                if (exported != null) {
                    return new ExportFileResult(exported, TinaExportAction.ExportStatus.SUCCESS);
                }
            }
            return new ExportFileResult(null, TinaExportAction.ExportStatus.FAILURE);
        }

        @Override
        public String getType() {
            return EXPORT_MOSAIC_TILE_TARGETS;
        }
    };

    public static final String EXPORT_VDF = "vdf";
    public final TinaExportFileAction<HstProposalSpecification> fExportVdf = new TinaExportFileAction<HstProposalSpecification>("Export Spike input files to proposal directory", this) {
        protected static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent e) {
            ExportFileResult result = exportFile(getDefaultDirectory());

            if (result.result == TinaExportAction.ExportStatus.SUCCESS) {
                TinaOptionPane.showMessageDialog(null, "Spike input files saved to: " + result.file);
            } else {
                TinaOptionPane.showMessageDialog(null, "Failed to save Spike input files.  There may be errors in the Visit Planner.");
                System.err.println("Failed to save Spike input files.  There may be errors in the Visit Planner.");
            }
        }

        @Override
        public Class<SpikeExportHelper> getHelperType() {
            return SpikeExportHelper.class;
        }

        @Override
        public TinaExportAction.ExportResult doExport(String command) {
            return exportFile(getDefaultDirectory());
        }

        @Override
        public ExportFileResult exportFile(File dir) {
            // Cleanup old diagnostics about spike
            HstProposalSpecification.this.removeDiagnostic(this);

            // Export the Spike input files
            if (fExportHelper != null) {
                try {
                    SpikeExportHelper helper = (SpikeExportHelper) fExportHelper;
                    File f = helper.exportVdfFiles(dir);
                    return new ExportFileResult(f, TinaExportAction.ExportStatus.SUCCESS);
                } catch (SpikeExportHelper.ExportFailure e) {
                    DiagnosticManager.addDiagnostic(HstProposalSpecification.this, this, HstProposalSpecification.this, Diagnostic.ERROR, "Couldn't create Spike Input Files due to a failure in the Visit Planner.", e.toString());
                }
            } else {
                TinaOptionPane.showMessageDialog(null,
                        "The Visit Planner tool is required to create the Spike files, but it could not be found.",
                        "Spike file export failed", JOptionPane.ERROR_MESSAGE);
            }

            return new ExportFileResult(null, TinaExportAction.ExportStatus.FAILURE);
        }

        @Override
        public String getType() {
            return EXPORT_VDF;
        }
    };

    private class LinksAfExportAction extends TinaExportFileAction<HstProposalSpecification> {

        final SpikeExportHelper.Links_Af_Output fOutputType;

        public LinksAfExportAction(String aTitle, SpikeExportHelper.Links_Af_Output aOutputType) {
            super(aTitle, HstProposalSpecification.this);
            fOutputType = aOutputType;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ExportFileResult result = exportFile(null);
            if (result.file != null) {
                TinaOptionPane.showMessageDialog(null, "Exported Links.af to: " + result.file + " (by " + fOutputType + ")");
            }
        }

        @Override
        public Class<SpikeExportHelper> getHelperType() {
            return SpikeExportHelper.class;
        }

        @Override
        public ExportFileResult exportFile(File aLocation) {
            String problem = fExportHelper == null
                    ? "The Visit Planner tool is required to create the Links.af file. It could not be found."
                    : ((SpikeExportHelper) fExportHelper).exportLinksAf(fOutputType);

            if (problem != null) {
                TinaOptionPane.showMessageDialog(null, "Failed to save Links.af file: " + problem);
                return new ExportFileResult(null, TinaExportAction.ExportStatus.SKIPPED);
            }

            return new ExportFileResult(new File(getDefaultDirectory() + "/visit-planner/trans/"), TinaExportAction.ExportStatus.SUCCESS);
        }

        @Override
        public String getType() {
            return EXPORT_LINKS_AF + "-" + fOutputType.simple();
        }
    }

    public static final String EXPORT_LINKS_AF = "af";
    public final TinaExportFileAction fExportLinksAfProp = new LinksAfExportAction("Export Links.af by Proposal", SpikeExportHelper.Links_Af_Output.PROPOSAL);
    public final TinaExportFileAction fExportLinksAfLink = new LinksAfExportAction("Export Links.af by Linkset", SpikeExportHelper.Links_Af_Output.LINKSET);

    public static final String EXPORT_OPPORTUNITIES = "opportunities";
    public final TinaExportFileAction<HstProposalSpecification> fExportOpportunities = new TinaExportFileAction<HstProposalSpecification>("Export Opportunities [Opportunities.csv]...", this) {
        protected static final long serialVersionUID = 1L;

        public TinaExportFileAction.ExportFileResult exportFile(File file) throws java.io.IOException {
            String cycleString = HstProposalSpecification.this.getProposalCycle();
            OpportunityIO.exportOpportunities(file, new Integer(cycleString));
            return new ExportFileResult(file, TinaExportAction.ExportStatus.SUCCESS);
        }

        public String getType() {
            return EXPORT_OPPORTUNITIES;
        }

        @Override
        protected String getFileBasename() {
            return "Opportunities";
        }

        @Override
        protected String getExtension() {
            return "csv";
        }
    };

    public final ExportImplementationReport fExportImplementation = new ExportImplementationReport(this);
    public final ExportAvailableReport fExportAvailableFields = new ExportAvailableReport(this);

    /**
     * Builds the list of export actions available for the current phase and
     * mode
     */
    public TinaExportAction[] getExportActions() {

        boolean exportPhaseISpecificIO = (getProposalInformation().getProposalPhase() == HstProposalPhase.PHASE1MODE);

        if (exportPhaseISpecificIO) {
            if (AbstractTinaController.isBelsavelMode()) {
                return new TinaExportAction[]{
                    ExportPDF,
                    ExportTacPDF,
                    fExportSql,
                    fExportTargets,
                    fExportTargetConfirmation,
                    fExportOSF,
                    fExportProPer,};
            } else {
                return new TinaExportAction[]{
                    ExportPDF,
                    ExportTacPDF,
                    fExportTargets,
                    fExportTargetConfirmation
                };
            }
        } else {
            if (AbstractTinaController.isBelsavelMode()) {
                return new TinaExportAction[]{
                    ExportPDF,
                    fExportListpro,
                    fExportListproNoSubExp,
                    fExportProp,
                    fExportPropNoSubExp,
                    fExportTargets,
                    fExportImplementation,
                    fExportTDF,
                    fExportSql,
                    fExportMOSS,
                    fExportVdf,
                    fExportOpportunities,
                    fExportAvailableFields,
                    fExportLinksAfLink,
                    fExportTargetConfirmation,
                    fExportExposureCoverage,
                    fExportExposureCoverageToMast,
                    fExportMosaicTileTargets,
                    fExportProPer,};

            } else {
                return new TinaExportAction[]{
                    ExportPDF,
                    fExportListpro,
                    fExportListproNoSubExp,
                    fExportProp,
                    fExportPropNoSubExp,
                    fExportTargets,
                    fExportOpportunities,
                    fExportTargetConfirmation,
                    fExportExposureCoverage,
                    fExportExposureCoverageToMast,
                    fExportMosaicTileTargets
                };
            }
        }
    }

    @Override
    public void updateAfterCloning(TinaDocumentElement tinaDocumentElement) {
        ((HstProposalSpecification) tinaDocumentElement).removeNonCloneableData();
    }

    @Override
    public void removeNonCloneableData() {
        setFile(null);
    }

    public void removeNonCloneableProposalData() {
        // Clear the proposal ID and tool data so the proposal is treated as new
        setPhase1ID(null);
        getToolDataKeySet().clear();
        firePropertyChange(new PropertyChangeEvent(this, "Tool Data", null, null));
    }

    @Override
    public void reportDifferences(DifferenceManager manager, File destination, String comment) {
        String fileName = this.getPhase2ID() + ".msg";
        File messageFile = new File(destination, fileName);
        HstChangeChecker.reportChangeMessages(manager, messageFile);
    }

    public File getSpikeDirectory() {
        File dir = null;
        try {
            dir = getDirectory(true);
        } catch (Throwable ex) {
            throw new VpDataUnavailableException(new Diagnostic(this, this, Diagnostic.ERROR, "Could not get " + getSpikeDirectoryPropertyName() + ".", ex.getMessage()));
        }
        return dir;
    }

    public String getSpikeDirectoryPropertyName() {
        return "SpikeDirectory";
    }

    @Override
    public EphemerisCorrectionLink[] getEphemerisCorrectionLinks() {
        if (HstProposalPhase.PHASE1MODE == getProposalPhase()) {
            return new EphemerisCorrectionLink[0];
        }
        return VisitLink.sort(fVisits.getEphemerisCorrectionLinks().toArray(new EphemerisCorrectionLink[0]));
    }

    public String getEphemerisCorrectionLinksPropertyName() {
        return "SpikeEphemerisCorrectionLinks";
    }

    @Override
    public GroupWithinLink[] getGroupWithinLinks() {
        if (HstProposalPhase.PHASE1MODE == getProposalPhase()) {
            return new GroupWithinLink[0];
        }
        return VisitLink.sort(fVisits.getGroupWithinLinks().toArray(new GroupWithinLink[0]));
    }

    public String getGroupWithinsPropertyName() {
        return "SpikeGroupWithins";
    }

    public edu.belsavel.tina.model.ProposalPhase getSpikeProposalPhase() {
        return getProposalPhase();
    }

    public String getSpikeProposalPhasePropertyName() {
        return "SpikeProposalPhase";
    }

    public String getSpikeProposalCycle() {
        return getProposalCycle();
    }

    public String getSpikeProposalCyclePropertyName() {
        return "SpikeProposalCycle";
    }

    @Override
    public int getSpikeId() {
		 Integer id = null;
		  if (getProposalPhase() == HstProposalPhase.PHASE1MODE) {
			   try {
					String idstr = getPhase1ID();
					if (idstr != null) {
						 id = new Integer(idstr);
					}
			   } catch (Exception ex) {
					ex.printStackTrace();
			   }
		  } else {
			   id = getPhase2ID();
		  }
		  return (null != id) ? id : 0;
    }

    public String getSpikeIdPropertyName() {
        return "SpikeId";
    }

    @Override
    public OrientFromLink[] getOrientFromLinks() {
        if (HstProposalPhase.PHASE1MODE == getProposalPhase()) {
            return new OrientFromLink[0];
        }
        return VisitLink.sort(fVisits.getOrientFromLinks().toArray(new OrientFromLink[0]));
    }

    public String getOrientFromLinksPropertyName() {
        return "SpikeOrientFromLinks";
    }

    @Override
    public SameOrientLink[] getSameOrientLinks() {
        if (HstProposalPhase.PHASE1MODE == getProposalPhase()) {
            return new SameOrientLink[0];
        }
        return VisitLink.sort(SameOrientLink.joinAll(fVisits.getSameOrientLinks().toArray(new SameOrientLink[0])));
    }

    public String getSameOrientLinksPropertyName() {
        return "SpikeSameOrientLinks";
    }

    @Override
    public SaveOffsetLink[] getSaveOffsetLinks() {
        if (HstProposalPhase.PHASE1MODE == getProposalPhase()) {
            return new SaveOffsetLink[0];
        }
        return VisitLink.sort(fVisits.getSaveOffSetLinks().toArray(new SaveOffsetLink[0]));
    }

    public String getSaveOffsetLinksPropertyName() {
        return "SpikeSaveOffsetLinks";
    }

    public SpikeSequentialLink[] getSequentialLinks() {
        if (HstProposalPhase.PHASE1MODE == getProposalPhase()) {
            return fObservations.getSpikeSequentialLinks();
        }
        return VisitLink.sort(fVisits.getSequentialLinks().toArray(new SequentialLink[0]));
    }

    public String getSequentialLinksPropertyName() {
        return "SpikeSequentialLinks";
    }

    @Override
    public SequentialWithinLink[] getSequentialWithinLinks() {
        if (HstProposalPhase.PHASE1MODE == getProposalPhase()) {
            return new SequentialWithinLink[0];
        }
        return VisitLink.sort(fVisits.getSequentialWithinLinks().toArray(new SequentialWithinLink[0]));
    }

    public String getSequentialWithinsPropertyName() {
        return "SpikeSequentialWithins";
    }

    public int setNumber(int pos) {
        // Numbering starts at one
        return ++pos;
    }

    @Override
    public BotTargets getBotTargets() {
        return getTargets();
    }

    @Override
    public void setFile(File file) {
        File oldDir = getDirectory(false);
        super.setFile(file);
        if (file != null) {
            fDirectory = file.getParentFile();
        }
        firePropertyChange(new PropertyChangeEvent(this, getSpikeDirectoryPropertyName(), oldDir, fDirectory));
    }

    public void groupWithinChange(PropertyChangeEvent pe) {
        firePropertyChange(new PropertyChangeEvent(this, getGroupWithinsPropertyName(), pe.getOldValue(), pe.getNewValue()));
    }

    public void sequenceChange(PropertyChangeEvent pe) {
        firePropertyChange(new PropertyChangeEvent(this, getSequentialLinksPropertyName(), pe.getOldValue(), pe.getNewValue()));
    }

    public void sequenceWithinChange(PropertyChangeEvent pe) {
        firePropertyChange(new PropertyChangeEvent(this, getSequentialWithinsPropertyName(), pe.getOldValue(), pe.getNewValue()));
    }

    public void orientFromChange(PropertyChangeEvent pe) {
        firePropertyChange(new PropertyChangeEvent(this, getOrientFromLinksPropertyName(), pe.getOldValue(), pe.getNewValue()));
    }

    public void sameOrientChange(PropertyChangeEvent pe) {
        firePropertyChange(new PropertyChangeEvent(this, getSameOrientLinksPropertyName(), pe.getOldValue(), pe.getNewValue()));
    }

    public void saveOffsetChange(PropertyChangeEvent pe) {
        firePropertyChange(new PropertyChangeEvent(this, getSaveOffsetLinksPropertyName(), pe.getOldValue(), pe.getNewValue()));
    }

    /**
     * Marks the TIC data of all visits as current or not; when it is not
     * current, the Phase 1 observations are notified as well.
     */
    public void setTicDataCurrent(boolean isTicDataCurrent) {
        for (VisitSpecification visit : fVisits.getChildren(VisitSpecification.class)) {
            visit.getOpTicData().setTicDataCurrent(isTicDataCurrent);
        }

        if (isTicDataCurrent == false) {
            for (Phase1Observation obs : fObservations.getChildren(Phase1Observation.class)) {
                if (obs != null) {
                    PropertyChangeEvent event = new PropertyChangeEvent(obs, "TicData", null, this);
                    obs.firePropertyChange(event);
                }
            }
        }
    }

    /**
     * Returns true if PDF ExportActions should be added to this proposal's
     * popup menu
     */
    @Override
    public boolean isPdfExportLegal() {
        // PDF export is always legal for HST proposals
        return true;
    }

    /**
     * Covariant method returning the targets object
     *
     * @return the HST targets of this proposal
     */
    @Override
    public HstTargets getTargets() {
        return (HstTargets) super.getTargets();
    }

    /**
     * Returns a temporary file containing the PDF view for this proposal
     */
    public File getPdfFile() throws Exception {
        PdfViewCreator pdfViewCreator = isPhaseOne() ? new HstPhase1PdfViewCreator(this, false) : new HstPhase2PdfViewCreator(this);
        return getPdfFile(pdfViewCreator, ".pdf", true);
    }

    @Override
    public Object getStyledDocument(DocumentViewStyle style, Object[] args) throws IOException {
        return getStyledDocument(style, args, null);
    }

    /**
     * The PDF style gives a temporary file with the proposal's PDF view; the other styles are
     * the ones every proposal gives.
     */
    @Override
    public Object getStyledDocument(DocumentViewStyle style, Object[] args, Object host) throws IOException {
        if (style != DocumentViewStyle.PDF) {
            return getStyledDocument(style);
        }
        if (!isPdfExportLegal()) {
            return null;
        }
        try {
            return getPdfFile();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Returns a temporary file containing only the cover sheets for this
     * proposal
     */
    private File getPdfCoverFile() throws Exception {
        return getPdfFile(new HstPhase1PdfViewCreator(this, false), ".cover-pages.pdf", false);
    }

    private File getTacPdfCoverFile() throws Exception {
        return getPdfFile(new HstPhase1PdfViewCreator(this, true), ".tac-cover-pages.pdf", false);
    }

    private File getPdfFile(PdfViewCreator pdfViewCreator, String type, boolean full) throws Exception {
        File tempPdferFile = File.createTempFile("APTProposal", type);
        tempPdferFile.deleteOnExit();
        tempPdferFile = pdfViewCreator.createPdfView(tempPdferFile, full);
        return tempPdferFile;
    }

    // Sums the total orbits of the Phase 1 observations that are neither
    // pure nor coordinated parallel
    public int getTotalPrimaryObservationOrbits() {
        int accumPrimeOrbits = 0;

        int totalOrbits = 0;
        Observations obsList = getObservations();
        List children;

        if (obsList != null) {

            children = obsList.getChildren();
            if (children != null) {
                for (Object obj : children) {
                    if (!(obj instanceof Phase1Observation)) {
                        continue;
                    }
                    Phase1Observation phase1Obs = (Phase1Observation) obj;
                    boolean pureParallel = phase1Obs.getPureParallel();
                    boolean coordinatedParallel = phase1Obs.getCoordinatedParallel();
                    Integer orbs = phase1Obs.getTotalOrbits();
                    int totalOrbs = (orbs == null ? 0 : orbs.intValue());

                    if ((coordinatedParallel != true) && (pureParallel != true)) {
                        accumPrimeOrbits += totalOrbs;
                    }
                }
            }
        }
        return accumPrimeOrbits;
    }

    // Sums the total orbits of the pure or coordinated parallel Phase 1 observations
    public int getTotalParallelObservationOrbits() {
        int accumPrimeOrbits = 0;

        int totalOrbits = 0;
        Observations obsList = getObservations();
        List children;

        if (obsList != null) {

            children = obsList.getChildren();
            if (children != null) {
                for (Object obj : children) {
                    if (!(obj instanceof Phase1Observation)) {
                        continue;
                    }
                    Phase1Observation phase1Obs = (Phase1Observation) obj;
                    boolean pureParallel = phase1Obs.getPureParallel();
                    boolean coordinatedParallel = phase1Obs.getCoordinatedParallel();
                    Integer orbs = phase1Obs.getTotalOrbits();
                    int totalOrbs = (orbs == null ? 0 : orbs.intValue());

                    if ((coordinatedParallel == true) || (pureParallel == true)) {
                        accumPrimeOrbits += totalOrbs;
                    }
                }
            }
        }
        return accumPrimeOrbits;
    }

    /**
     * Constructs a FixedTarget with the specified name and coordinates, and
     * adds it to the targets folder
     */
    public void addFixedTarget(String targName, Coords coords) {
        HstFixedTarget target = new HstFixedTarget();
        target.setName(targName);
        target.setCoordinates(coords);
        fTargets.add(target, true);
    }

    /**
     * Returns the severe link diagnostics of the observations in Phase 1 or of
     * the visits in Phase 2
     */
    @Override
    public List<Diagnostic> getSevereLinkDiagnostics() {
        return (HstProposalPhase.PHASE1MODE == getProposalPhase()) ? fObservations.getSevereLinkDiagnostics() : fVisits.getSevereLinkDiagnostics();
    }

    @Override
    public Date getSchedulingStart() {
        return ProposalDates.getSchedulingStart(this);
    }

    @Override
    public Date getSchedulingEnd() {
        return ProposalDates.getSchedulingEnd(this);
    }

    @Override
    public String getTypeName() {
        return null;
    }

    @Override
    public boolean saveAsJar() {
        return false;
    }

    public List<SpikeVisit> getSpikeVisits() {
        return getChildren(SpikeVisit.class);
    }

    @Override
    public boolean isPhaseOne() {
        return getProposalPhase() == HstProposalPhase.PHASE1MODE;
    }

    @Override
    public boolean isPhaseTwo() {
        return getProposalPhase() == HstProposalPhase.PHASE2MODE;
    }

    @Override
    public APTSubmissionClient getSubmissionClient(boolean aTest) {
        APTServers.Phase phase = isPhaseOne() ? APTServers.Phase.PHASEI : APTServers.Phase.PHASEII;
        return APTServers.submission(APTServers.Mission.HST, phase, aTest, true);
    }

    @Override
    public APTIDClient getIDClient(boolean aTest) {
        return APTServers.id(APTServers.Mission.HST, aTest, true);
    }

    public void clearPhase1ID() {
        String oldID = fPhase1ID;
        fPhase1ID = null;
        if (oldID != null) {
            firePropertyChange(new PropertyChangeEvent(this, "ProposalID", oldID, null));
        }

    }

    public boolean doDeveloperAction(String aAction) {
        HstProposalInformation pi = getProposalInformation();
        Phase2ProposalInformation p2pi = pi.getPhase2Information();
        switch (aAction) {
            case "rt":
                p2pi.setAllowRestricted(true);
                return true;
            case "rf":
                p2pi.setAllowRestricted(false);
                return true;
            case "s":
                p2pi.setActualAvailability(Availability.SUPPORTED.name());
                return true;
            case "a":
                p2pi.setActualAvailability(Availability.AVAILABLE.name());
                return true;
            case "r":
                p2pi.setActualAvailability(Availability.RESTRICTED.name());
                return true;
        }

        if (aAction.startsWith("cat")) {
            pi.setCategory(aAction.replace("cat", "").toUpperCase());
            return true;
        }

        return false;
    }

    private static final class SnapAndSurveyValidator extends MultiObjectValidater {

        private SnapAndSurveyValidator(HstProposalSpecification parent) {
            super(new Object[][]{
                        {HstProposalInformation.class, new String[]{"Category"}},
                        {Visits.class, new String[]{"Elements"}},
                        {VisitSpecification.class, new String[]{"Elements"}},
                        {ExposureSpecification.class, new String[]{"Target", "Config", "Spectral Element", "Aperture"}},
                        {ExposureRequirements.class, new String[]{"GS Acq Scenario"}},
                        {Phase1Observation.class, new String[]{"Target", "Instrument Setup(s)", "Target of Opportunity"}},});
            fParent = parent;
        }

        private final HstProposalSpecification fParent;

        @Override
        public void runAllValidation() {
            if (fParent.getProposalPhase() == HstProposalPhase.PHASE2MODE) {
                List<VisitSpecification> visits = fParent.fVisits.getChildren(VisitSpecification.class);
                for (VisitSpecification visit : visits) {
                    List<ExposureSpecification> exposures = visit.getExposures();
                    for (ExposureSpecification exposure : exposures) {
                        runValidation(exposure, null);
                    }
                }
            } else {
                List<TinaDocumentElement> observations = (List<TinaDocumentElement>) (List) fParent.fObservations.getChildren();
                for (TinaDocumentElement observation : observations) {
                    runValidation(observation, null);
                }

            }

        }

        @Override
        public void runValidation(Object eventSource, String fieldName) {
            if (eventSource instanceof HstProposalInformation || eventSource instanceof Visits || eventSource instanceof Phase1ProposalInformation) {
                // Something which impacts all objects has changed value
                runAllValidation();
            }
            if (eventSource instanceof ExposureSpecification) {
                snapShotCheck((ExposureSpecification) eventSource);
            }
            if (eventSource instanceof ExposureRequirements) {
                snapShotCheck(((ExposureRequirements) eventSource).getParent());
            }

            if (eventSource instanceof VisitSpecification) {
                List<ExposureSpecification> exposures = ((VisitSpecification) eventSource).getExposures();
                if (exposures != null) {
                    for (ExposureSpecification exposure : exposures) {
                        snapShotCheck(exposure);
                    }
                }
            }
            if (eventSource instanceof Phase1Observation) {
                SnapShotCheck((Phase1Observation) eventSource);
            }
        }

        protected void snapShotCheck(ExposureSpecification expSpec) {
            final SnapAndSurveyValidatorData data = new SnapAndSurveyValidatorData(this);
            data.updateForProposal(fParent);
            data.updateForConfig(expSpec.getConfig(), expSpec.getInstrumentUsage().getAperture(), expSpec.getInstrumentUsage().getSpectralElement());
            data.updateForGsAcqScenario(expSpec.getSpecialRequirements().getGSAcqScenarioDefinition());
            data.updateForTarget(expSpec.getTarget());
            data.ensureDiagnostics(expSpec.fInstrumentUsage.fConfig);
        }

        protected void SnapShotCheck(Phase1Observation phase1Observation) {
            final List<Phase1Config> instrConfigs = phase1Observation.getInstrConfigs();

            final SnapAndSurveyValidatorData data = new SnapAndSurveyValidatorData(this);
            data.fIsTOO = phase1Observation.isTargetOfOpportunity();
            data.updateForProposal(fParent);
            data.updateForTarget(phase1Observation.getTarget_2());
            for (Phase1Config instrConfig : instrConfigs) {
                if (null == instrConfig) {
                    // Fail silently
                    continue;
                }
                data.updateForConfig(instrConfig.getConfig(), instrConfig.getElement1(), instrConfig.getScienceMode());
            }

            data.ensureDiagnostics(phase1Observation.fConfigs);
            DiagnosticManager.ensureDiagnostic(phase1Observation.fTargetOfOpportunity, "TOOCheck", this, Severity.ERROR,
                    "Can't use Target of Opportunity with SNAP Programs",
                    "Can't use Target of Opportunity with SNAP Programs",
                    (data.fIsTOO && data.fIsSnap));

        }

        private static class SnapAndSurveyValidatorData {

            private boolean fIsCos = false;
            private boolean fIsStisMama = false;
            private boolean fIsAcsSbc = false;
            private boolean fIsStisNdq = false;
            private boolean fIsStisImagingOrSpectroscopy = false;
            private boolean fIsMovingTarget = false;
            private boolean fIsSnap = false;
            private boolean fIsTOO = false;
            private final DiagnosticSource fSource;
            private boolean fIsSingleGuideStar = false;

            public SnapAndSurveyValidatorData(DiagnosticSource source) {
                fSource = source;
            }

            public void updateForGsAcqScenario(GSAcqScenarioDefinition gsAcqScenario) {
                final String numGS = gsAcqScenario.isEmpty() ? "" : gsAcqScenario.getNumGS();
                final boolean isSingleGS = "SINGLE".equals(numGS);
                fIsSingleGuideStar = isSingleGS;
            }

            public void updateForConfig(
                    String config, String COSelementORaperture, String STISelement) {

                fIsCos |= isCosConfig(config);

                if (HSTConstants.isStisMama(config)) {
                    fIsStisMama = true;
                    fIsStisNdq |= usesNDQFilter(COSelementORaperture);
                    fIsStisImagingOrSpectroscopy |= HSTConstants.isStisImagingOrSpectroscopy(config, STISelement);
                    fIsStisImagingOrSpectroscopy |= HSTConstants.isStisImagingOrSpectroscopy(config, COSelementORaperture);
                }

                fIsAcsSbc |= isAcsSBC(config);
            }

            public void updateForProposal(HstProposalSpecification parent) {
                fIsSnap = isSnap(parent);
            }

            public void updateForTarget(Target target) {
                fIsMovingTarget |= isMovingTarget(target);
            }

            private static boolean isSnap(final HstProposalSpecification parent) {
                final String category = parent.getProposalInformation().getCategory();
                return "SNAP".equals(category);
            }

            private static boolean isMovingTarget(Target target) {
                return target != null && target instanceof SolarSystemTarget;
            }

            private static boolean isCosConfig(String config) {
                return config != null && config.startsWith("COS");
            }

            private static boolean isAcsSBC(String config) {
                return "ACS/SBC".equals(config);
            }

            private static boolean usesNDQFilter(String element) {
                return element != null && element.regionMatches(true, 3, "NDQ", 0, 3);
            }

            private void ensureDiagnostics(Diagnosable entity) {

                final boolean isMovingTargetSnap = fIsSnap && fIsMovingTarget;

                // Disallow moving targets with instruments that do not support it in a SNAP
                ensureDiagForInstrumentAndProgType(entity,
                        "STIS MAMA detectors",
                        "SNAP",
                        fIsStisMama && isMovingTargetSnap);
                ensureDiagForInstrumentAndProgType(entity,
                        "COS",
                        "SNAP",
                        fIsCos && isMovingTargetSnap);

                DiagnosticManager.ensureDiagnostic(entity, "ACS/SBCSNAPCheck", fSource, Severity.ERROR,
                        "ACS/SBC can't be used in a SNAP program.",
                        "ACS/SBC can't be used in a SNAP program.",
                        (fIsAcsSbc && fIsSnap));
                DiagnosticManager.ensureDiagnostic(entity, "SensitiveSNAPSingleGuidestarCheck", fSource, Severity.ERROR,
                        "Single Guide Star guiding is disallowed for BOP Snaps.",
                        null,
                        (fIsAcsSbc || fIsCos || fIsStisMama) && fIsSnap && fIsSingleGuideStar);
                DiagnosticManager.ensureDiagnostic(entity, "SnapStisNDQCheck", fSource, Severity.ERROR,
                        "Can't use the NDQ filters with STIS MAMA Detectors in a SNAP program.",
                        "Can't use the NDQ filters with STIS MAMA Detectors in a SNAP program.",
                        (fIsStisMama && fIsStisNdq && fIsSnap));
                DiagnosticManager.ensureDiagnostic(entity, "SnapStisImageSpetroscopyCheck", fSource, Severity.ERROR,
                        "Can't do Imaging or Prism Spectroscopy with STIS MAMA Detectors in a SNAP program.",
                        "Can't do Imaging or Prism Spectroscopy with STIS MAMA Detectors in a SNAP program.",
                        (fIsStisMama && fIsStisImagingOrSpectroscopy && fIsSnap));
            }

            private void ensureDiagForInstrumentAndProgType(
                    Diagnosable entity,
                    String instrumentName,
                    String progTypeName,
                    boolean isDisallowedCombination) {
                final String diagText
                        = "Moving Targets are not allowed with " + instrumentName + " in a " + progTypeName + " program.";

                DiagnosticManager.ensureDiagnostic(
                        entity, instrumentName + progTypeName + "Check", fSource, Severity.ERROR,
                        diagText, diagText, isDisallowedCombination);
            }

        }
    }

}
