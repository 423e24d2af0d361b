package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.controller.AptController;
import edu.belsavel.apt.model.Angles;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.FixedTargetFolder;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.GenericTargetFolder;
import edu.belsavel.apt.model.OffsetPosition;
import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.SolarSystemTargetFolder;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.model.toolinterfaces.SpikeExportHelper;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.apt.model.toolinterfaces.bot.BotHstProposalSpecification;
import edu.belsavel.apt.model.toolinterfaces.bot.BotVisits;
import edu.belsavel.apt.model.toolinterfaces.documentviewer.DocumentViewStyle;
import edu.belsavel.apt.model.toolinterfaces.pdftool.PdfFormat;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableFile;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSequentialLink;
import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.io.ExportImplementationReport;
import edu.belsavel.hst.apt.io.ExportListpro;
import edu.belsavel.hst.apt.io.ExportSqlAction;
import edu.belsavel.hst.apt.io.ExportTDF;
import edu.belsavel.hst.apt.io.ExportTextProp;
import edu.belsavel.hst.apt.io.HstChangeChecker;
import edu.belsavel.hst.apt.io.HstSqlExporter;
import edu.belsavel.hst.apt.io.HstTargetImporterExporter;
import edu.belsavel.hst.apt.io.OpportunityIO;
import edu.belsavel.hst.apt.model.pattern.HstQuadPattern;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpProposalSpecification;
import edu.belsavel.hst.apt.view.pdf.PdfViewCreator;
import edu.belsavel.hst.apt.view.pdf.Phase1PdfViewCreator;
import edu.belsavel.hst.apt.view.pdf.Phase2PdfViewCreator;
import edu.belsavel.ocm.Availability;
import edu.belsavel.tina.controller.TinaFileChooser;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentListener;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.tools.DiagnosticSummary;
import edu.belsavel.tina.util.TinaConstraintPriorities;
import edu.belsavel.tina.view.TinaOptionPane;
import edu.belsavel.util.FileExtensionFilter;
import edu.belsavel.util.StringUtils;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.MultiObjectValidater;
import edu.belsavel.util.jdombinding.JdomBindingFactory;
import edu.belsavel.util.progress.ProgressMonitor;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import jsky.science.Coordinates;

import org.jdom2.Attribute;
import org.jdom2.Comment;
import org.jdom2.Element;

public class HSTProposalSpecification extends ProposalSpecification implements PropertyChangeListener, SubmittableProposal,
        PdfFormat, OpProposalSpecification, SpikeProposal, BotHstProposalSpecification, AladinProposal {

    public static final String XMLNAME = "HSTProposal";

    public static final long serialVersionUID = 1L;

    // Used to keep track of targets used in proposal
    protected static final Hashtable<Target, Boolean> sTargets = new Hashtable<>();
    protected static final Hashtable<HstPatternSpecification, Boolean> sPatterns = new Hashtable<>();
    protected static final Hashtable<String, Integer> sVisitPriorities = new Hashtable<>();

    protected static java.util.regex.Pattern PURE_PARALLEL_RE = java.util.regex.Pattern.compile("^[1-9][0-9]{0,2}$");
    protected static java.util.regex.Pattern NUMBER_RE = java.util.regex.Pattern.compile("^[-]{0,}[0-9]{1,}[.]{0,}[0-9]{0,}$");

    private static final String GYRO_DIAGS = " is not allowed when Gyro Mode is not a 3-Gyro mode (3GFHST or 3GOBAD).";
    private static final String PCS_MODE_DIAG = "PCS Mode Gyro is not allowed when Gyro Mode is not a 3-Gyro mode (3GFHST or 3GOBAD).";
    private static final String EXP_PCS_MODE_DIAG = "Exp PCS Mode GYRO is not allowed when Gyro Mode is not a 3-Gyro mode (3GFHST or 3GOBAD).";
    private static final String GUID_TOL_DIAG = "Guiding Tolerance is not allowed when Gyro Mode is not a 3-Gyro mode (3GFHST or 3GOBAD).";
    private static final String DROP_TO_GYRO_DIAG = "Drop To Gyro is not allowed when Gyro Mode is not a 3-Gyro mode (3GFHST or 3GOBAD).";
    private static final String CORON_DIAG = "Visibility Interval CORON is not allowed when Gyro Mode is not a 3-Gyro mode (3GFHST or 3GOBAD).";

    public final TinaExportAction ExportPDF = new TinaExportAction("Export PDF to proposal directory") {

        protected static final long serialVersionUID = 1L;

        @SuppressWarnings("deprecation")
        public void actionPerformed(ActionEvent event) {
            File file = exportFile(null, null);

            if (file != null) {
                TinaOptionPane.showMessageDialog(null, "PDF file saved to: " + file);
            }
        }

        protected TinaDocument getDocument() {
            return HSTProposalSpecification.this;
        }

        public File exportFile(File file) {
            return exportPdfFile(file);
        }

        public String getType() {
            return EXPORT_PDF;
        }
    };

    public static final String EXPORT_PDF = "pdf";

    @CosiConstraint
    public void setVisitsContainerName() {
        final boolean pureParallel = getProposalInformation().getPureParallelProposal();
        fVisits.setLabel(pureParallel ? "Parallel Observations" : "Visits");
    };

    public final ExportTextProp fExportProp = new ExportTextProp(this);
    public final ExportTextProp fExportPropNoSubExp = new ExportTextProp(this, false,
            "Export Text proposal without SubExposures [.prop]...");
    public final ExportListpro fExportListpro = new ExportListpro(this);
    public final ExportListpro fExportListproNoSubExp = new ExportListpro(this, false,
            "Export Formatted Listing without SubExposures [.pro]...");
    public final ExportSqlAction fExportSql = new ExportSqlAction(this);
    public final ExportTDF fExportTDF = new ExportTDF(this);

    public final TinaExportAction fExportTargets = new TinaExportAction("Export Fixed Target list...") {
        protected static final long serialVersionUID = 1L;

        protected TinaDocument getDocument() {
            return HSTProposalSpecification.this;
        }

        public File exportFile(File file) {
            return exportTargetFile(file);
        }

        public String getType() {
            return EXPORT_TARGETS;
        }
    };
    public static final String EXPORT_TARGETS = "targets";

    public final TinaExportAction fExportTargetTemplate = new TinaExportAction("Export Fixed Target list template...") {
        protected static final long serialVersionUID = 1L;

        protected TinaDocument getDocument() {
            return HSTProposalSpecification.this;
        }

        public File exportFile(File file) {
            return exportTargetTemplate(file, false);
        }

        public String getType() {
            return EXPORT_TARGET_TEMPLATE;
        }
    };
    public static final String EXPORT_TARGET_TEMPLATE = "targetTemplate";

    public final TinaExportAction fExportRegionTargetTemplate = new TinaExportAction("Export Region Target list template...") {
        protected static final long serialVersionUID = 1L;

        protected TinaDocument getDocument() {
            return HSTProposalSpecification.this;
        }

        public File exportFile(File file) {
            return exportTargetTemplate(file, true);
        }

        public String getType() {
            return EXPORT_TARGET_TEMPLATE;
        }
    };

    public final TinaExportAction fExportMOSS = new TinaExportAction("Export MOSS files to proposal directory") {
        protected static final long serialVersionUID = 1L;

        @SuppressWarnings("deprecation")
        public void actionPerformed(ActionEvent event) {
            File file = exportFile(getDefaultDirectory());

            if (file != null) {
                TinaOptionPane.showMessageDialog(null, "MOSS files saved to: " + file);
            }
        }

        protected TinaDocument getDocument() {
            return HSTProposalSpecification.this;
        }

        public File exportFile(File file) {
            return exportMossFiles(file);
        }

        public File exportFile(File file, String formatString) {
            if (file == null) {
                file = getDefaultDirectory();
            }

            return exportFile(file);
        }

        public String getType() {
            return EXPORT_MOSS;
        }
    };
    public static final String EXPORT_MOSS = "moss";

    public static final String EXPORT_VDF = "vdf";

    public final TinaExportAction fExportVdf = new TinaExportAction("Export Spike input files to proposal directory") {
        protected static final long serialVersionUID = 1L;

        @SuppressWarnings("deprecation")
        public void actionPerformed(ActionEvent e) {
            final File file = exportFile(getDefaultDirectory());
            if (file != null) {
                TinaOptionPane.showMessageDialog(null, "Spike input files saved to: " + file);
            } else {
                TinaOptionPane.showMessageDialog(null, "Failed to save Spike input files.  There may be errors in the Visit Planner.");
                System.err.println("Failed to save Spike input files.  There may be errors in the Visit Planner.");
            }
        }

        protected TinaDocument getDocument() {
            return HSTProposalSpecification.this;
        }

        public Class getHelperType() {
            return SpikeExportHelper.class;
        }

        public File exportFile(final File file) {
            DiagnosticManager.removeDiagnostic(HSTProposalSpecification.this, this);
            File exportedFile = null;
            if (fExportHelper != null) {
                try {
                    exportedFile = ((SpikeExportHelper) fExportHelper).exportVdfFiles(file);
                } catch (SpikeExportHelper.ExportFailure ef) {
                    DiagnosticManager.addDiagnostic(HSTProposalSpecification.this, this, fExportHelper, Diagnostic.ERROR,
                            "Couldn't create Spike Input Files due to a failure in the Visit Planner.", ef.toString());
                }
            } else {
                TinaOptionPane.showMessageDialog(null,
                        "The Visit Planner tool is required to create the Spike files, but it could not be found.",
                        "Spike file export failed", JOptionPane.ERROR_MESSAGE);
            }
            return exportedFile;
        }

        @Override
        public File exportFile(File file, String s) {
            return exportFile(getDefaultDirectory());
        }

        public String getType() {
            return EXPORT_VDF;
        }
    };

    public static final String EXPORT_LINKS_AF = "af";
    public final TinaExportAction fExportLinksAfProp = new LinksAfExportAction("Export Links.af by Proposal",
            SpikeExportHelper.Links_Af_Output.PROPOSAL);
    public final TinaExportAction fExportLinksAfLink = new LinksAfExportAction("Export Links.af by Linkset",
            SpikeExportHelper.Links_Af_Output.LINKSET);

    public static final String EXPORT_OPPORTUNITIES = "csv";
    public final TinaExportAction fExportOpportunities = new TinaExportAction("Export Opportunities [csv]...") {
        protected static final long serialVersionUID = 1L;

        protected TinaDocument getDocument() {
            return HSTProposalSpecification.this;
        }

        public File exportFile(File file) {
            OpportunityIO.exportOpportunities(file);
            return file;
        }

        public String getType() {
            return EXPORT_OPPORTUNITIES;
        }

        protected String getDefaultFilename() {
            return "Opportunities." + getType();
        }
    };

    public final ExportImplementationReport fExportImplementation = new ExportImplementationReport(this);

    private final class ExportAvailableReport extends TinaExportAction {
        public static final String EXPORT_AVAILABLE_FIELDS = "available";

        private ExportAvailableReport() {
            super("Export Available Fields Report [.available]...");
        }

        private boolean inAvailableMode() {
            final String proposalAvailability = HSTProposalSpecification.this.getProposalInformation().getPhase2Information()
                    .getTemporaryAvailability();
            return Availability.AVAILABLE.toString().equals(proposalAvailability);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void actionPerformed(ActionEvent event) {
            if (inAvailableMode()) {
                super.actionPerformed(event);
            } else {
                TinaOptionPane.showMessageDialog(null, "Proposal Availability must be AVAILABLE to export this file.");
            }
        }

        protected TinaDocument getDocument() {
            return HSTProposalSpecification.this;
        }

        public File exportFile(File file) throws IOException {
            if (inAvailableMode()) {
                file.createNewFile();

                final Phase2ProposalInformation phase2Info = HSTProposalSpecification.this.getProposalInformation()
                        .getPhase2Information();

                List<Diagnostic> firstErrorsAndWarnings = HSTProposalSpecification.this.getTinaDocument().getDiagnostics(true);
                phase2Info.setActualAvailability(Availability.SUPPORTED.toString());
                List<Diagnostic> secondErrorsAndWarnings = HSTProposalSpecification.this.getTinaDocument().getDiagnostics(true);

                secondErrorsAndWarnings.removeAll(firstErrorsAndWarnings);

                try {
                    phase2Info.fInitializing = true;
                    TinaConstraintPriorities.disableBatchPriorities();
                    phase2Info.setActualAvailability(Availability.AVAILABLE.toString());
                } finally {
                    TinaConstraintPriorities.enableBatchPriorities();
                    phase2Info.fInitializing = false;
                }

                final DiagnosticSummary summaryTool = (DiagnosticSummary) (Object) HstAptController.getController().getToolByName(
                        "Errors and Warnings");

                summaryTool.writeSummary(HSTProposalSpecification.this.getTinaDocument(), file, secondErrorsAndWarnings, 1);

                return file;
            } else {
                TinaOptionPane.showMessageDialog(null, "Proposal Availability must be AVAILABLE to export this file.");
            }
            return null;
        }

        public String getType() {
            return EXPORT_AVAILABLE_FIELDS;
        }
    };

    public final ExportAvailableReport fExportAvailableFields = new ExportAvailableReport();

    public final Action ImportTargets = new AbstractAction("Import Fixed Target list into the current proposal...") {
        protected static final long serialVersionUID = 1L;

        public void actionPerformed(ActionEvent evt) {
            importTargetFile(false);
        }
    };

    public final Action ImportRegionTargets = new AbstractAction("Import Region Target list into the current proposal...") {
        protected static final long serialVersionUID = 1L;

        public void actionPerformed(ActionEvent evt) {
            importTargetFile(true);
        }
    };

    public final Action ImportOpportunities = new AbstractAction("Import Opportunities...") {
        private final FileExtensionFilter fOpportunityFilter = new FileExtensionFilter(false, true);

        {
            fOpportunityFilter.addExtension(EXPORT_OPPORTUNITIES);
        }

        protected static final long serialVersionUID = 1L;

        public void actionPerformed(ActionEvent event) {
            TinaFileChooser.setDialogTitle("Import Opportunities");
            int result = TinaFileChooser.showOpenDialog(new FileExtensionFilter[] { fOpportunityFilter });

            if (result == JFileChooser.APPROVE_OPTION) {
                File file = TinaFileChooser.getSelectedFile();
                String importFileName = file.getName();
                System.out.println("Trying to read in file " + importFileName);
                OpportunityIO.importOpportunities(file);
            }
        }

    };

    public String fPhase1ID = null;

    public String fAptVersion = null;

    protected final Observations fObservations = new Observations();

    protected final ARDatasets fDatasets = new ARDatasets();

    protected final Patterns fPatterns = new Patterns();

    protected final Visits fVisits = new Visits();

    protected static ImageIcon sIcon = null;

    static {
        try {
            sIcon = new ImageIcon(HSTProposalSpecification.class.getResource("/resources/images/HstProposalIcon.gif"));
        } catch (Exception e) {
        }

        try {
            JdomBindingFactory.addJdomBinding(XMLNAME.intern(), HSTProposalSpecification.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected static String[] sOptions = { "Submit Anyway", "Cancel Submission" };

    protected static String DONTCOPYCOORDS = "Don't Copy Coordinates";
    protected static String COPYCOORDS = "Copy Coordinates";
    protected static String CANCELCOPYCOORDS = "CANCEL";
    protected static String[] sCopyOptions = { DONTCOPYCOORDS, COPYCOORDS, CANCELCOPYCOORDS };

    protected final Action fSwitchPhase = new AbstractAction("Phase I->II", new ImageIcon(
            HSTProposalSpecification.class.getResource("/resources/images/PhaseIcon.gif"))) {

        protected static final long serialVersionUID = 1L;

        {
            putValue(SHORT_DESCRIPTION, "Switch between Phase I and Phase II");
        }

        public void actionPerformed(ActionEvent evt) {
            switchProposalPhase();
        }
    };

    protected File fDirectory;

    protected File fImportedTextFile;

    protected boolean fOcmRun = false;

    public HSTProposalSpecification() {
        super();
        setProposalInformation(new HstProposalInformation());

        getProposalInformation().addPropertyChangeListener("Phase II ID", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (!isLoading()) {
                    fToolData.remove("Phase2SubmissionData");
                    fToolData.remove("TestPhase2SubmissionData");
                }
                firePropertyChange(new PropertyChangeEvent(HSTProposalSpecification.this, SpikeProposal.SPIKE_ID_PROPERTY_NAME, evt
                        .getOldValue(), evt.getNewValue()));
            }
        });

        fSwitchPhase.setEnabled(true);
        fActions = new Action[] { fSwitchPhase };

        // Bright-object sensitive configurations used in coordinated parallel need a fixed orient.
        addMultiObjectValidater(new MultiObjectValidater(new Object[][] {
                { HstProposalInformation.class, new String[] { "Availability" } },
                { Visits.class, new String[] { "Elements" } },
                { VisitSpecification.class, new String[] { "Orient", "Elements" } },
                { ExposureGroup.class, new String[] { "Elements" } },
                { ExposureSpecification.class, new String[] { "Config", "Elements", "Spectral Element", "Target" } } }) {
            public void runAllValidation() {
                for (VisitSpecification visit : HSTProposalSpecification.this.fVisits.getChildren(VisitSpecification.class)) {
                    brightObjectConcernOrientCheckVisit(visit);
                }
            }

            public void runValidation(Object source, String propertyName) {
                if (source instanceof ExposureSpecification) {
                    brightObjectConcernOrientCheckExposure((ExposureSpecification) source);
                } else if (source instanceof ExposureContainer) {
                    brightObjectConcernOrientCheckVisit((ExposureContainer) source);
                } else if (source instanceof HstProposalInformation || source instanceof Visits) {
                    runAllValidation();
                }
            }

            protected void brightObjectConcernOrientCheckVisit(ExposureContainer container) {
                Vector exposures = container.getExposures();
                if (exposures != null) {
                    for (ExposureSpecification exposure : (Vector<ExposureSpecification>) exposures) {
                        brightObjectConcernOrientCheckExposure(exposure);
                    }
                }
            }

            protected void brightObjectConcernOrientCheckExposure(ExposureSpecification exposure) {
                boolean supported = "SUPPORTED".equals(HSTProposalSpecification.this.getProposalInformation()
                        .getPhase2Information().getTemporaryAvailability());
                boolean brightObjectConcern = exposure.hasBrightObjectHealthAndSafetyConcern();
                if (exposure.isExternalTarget()) {
                    if (exposure.isMovingTarget()) {
                        brightObjectConcern = false;
                    } else if (HSTConstants.isStisImagingOrSpectroscopy(exposure.getConfig(), exposure.getSpectralElement())
                            || HSTConstants.isAcsSbc(exposure.getConfig())) {
                        brightObjectConcern = false;
                    }
                }
                VisitSpecification visit = exposure.getVisit();
                boolean orientMustBeFixed = visit != null && !visit.hasFixedOrient() && supported && brightObjectConcern
                        && exposure.isParallel();
                DiagnosticManager.ensureDiagnostic(exposure.fInstrumentUsage.fConfig, "ILLEGAL_MAMA_SENSITIVE_ORIENT", this,
                        DiagnosticManager.ERROR,
                        "Orient must be fixed when " + exposure.getConfig() + " is used in coordinated parallel.",
                        exposure.getConfig() + " may be used for Coordinated Parallel Observations with "
                                + "any other instrument as primary, but only if the telescope "
                                + "orientation is exactly specified.  A single orient range must "
                                + "be specified for the visit, and the Min Orient and Max Orient must "
                                + "be identical.  This helps in bright-object checking for these sensitive configurations.",
                        orientMustBeFixed);
            }
        });

        // Warn when a POS TARG is combined with a centered pattern.
        addMultiObjectValidater(new MultiObjectValidater(new Object[][] {
                { HstPatternData.class, new String[] { "Center Pattern" } },
                { HstPatternSpecification.class, new String[] { "Subpattern Center Pattern" } },
                { VisitSpecification.class, new String[] { "Elements" } },
                { ExposureGroup.class, new String[] { "Elements", "selectedPattern" } },
                { ExposureSpecification.class, new String[] { "POS TARG" } } }) {
            public void runAllValidation() {
                for (VisitSpecification visit : HSTProposalSpecification.this.fVisits.getChildren(VisitSpecification.class)) {
                    centerPatternPOSTARGCheck(visit);
                }
            }

            public void runValidation(Object source, String propertyName) {
                if (source instanceof ExposureSpecification) {
                    centerPatternPOSTARGCheck((ExposureSpecification) source);
                } else if (source instanceof ExposureContainer) {
                    centerPatternPOSTARGCheck((ExposureContainer) source);
                } else if (source instanceof HstProposalInformation) {
                    runAllValidation();
                }
            }

            protected void centerPatternPOSTARGCheck(ExposureContainer container) {
                Vector exposures = container.getExposures();
                if (exposures != null) {
                    for (ExposureSpecification exposure : (Vector<ExposureSpecification>) exposures) {
                        centerPatternPOSTARGCheck(exposure);
                    }
                }
            }

            protected void centerPatternPOSTARGCheck(ExposureSpecification exposure) {
                boolean centered = false;
                boolean hasPosTarg = exposure.getPosTarg() != null;
                if (hasPosTarg && exposure.isPattern()) {
                    ExposureGroup pattern = exposure.getPattern();
                    if (pattern != null && (pattern.getCenterPattern() != null && pattern.getCenterPattern()
                            || pattern.getSecondaryCenterPattern() != null && pattern.getSecondaryCenterPattern())) {
                        centered = true;
                    }
                }
                DiagnosticManager.ensureDiagnostic(exposure.getSpecialRequirements().fPosTarg, "CENTERPATTERN_POSTARG_CHECK", this,
                        DiagnosticManager.WARNING, "Be very careful mixing POS TARG and Center_Pattern = Yes",
                        "You have specified a POS TARG offset on an exposure which also uses a pattern which is centered. This means that the center of the pattern will not be the target. See the definition of Center_Pattern in the Patterns chapter of the Phase 2 Proposal Instructions for more information.",
                        centered && hasPosTarg);
            }
        });

        // ACS DARK and BIAS exposures restrict the spectral elements and optional parameters.
        addMultiObjectValidater(new MultiObjectValidater(new Object[][] {
                { HstProposalInformation.class, new String[] { "Availability" } },
                { ExposureSpecification.class,
                        new String[] { "Target", "Config", "Spectral Element", "Polarizer", "Crossed Filter", "SIZEAXIS1",
                                "SIZEAXIS2" } } }) {
            public void runAllValidation() {
                for (VisitSpecification visit : HSTProposalSpecification.this.fVisits.getChildren(VisitSpecification.class)) {
                    for (ExposureSpecification exposure : visit.getExposures()) {
                        runValidation(exposure, "ALL");
                    }
                }
            }

            public void runValidation(Object source, String propertyName) {
                if (source instanceof ExposureSpecification) {
                    checkACSBIASExposure((ExposureSpecification) source);
                } else if (source instanceof HstProposalInformation) {
                    runAllValidation();
                }
            }

            private void checkACSBIASExposure(ExposureSpecification exposure) {
                String message = requiresDiagnostic(exposure);
                DiagnosticManager.ensureDiagnostic(exposure.fTarget, "ILLEGAL_ACS_BIAS", this, DiagnosticManager.ERROR, message,
                        "For ACS, for calibration target DARK the spectral element must be DEF.\nFor calibration target BIAS the spectral element DEF may be specified\nor a ramp filter (FR*) in conjunction with the optional parameter SIZEAXIS(1-2).",
                        !"".equals(message));
            }

            private String requiresDiagnostic(ExposureSpecification exposure) {
                boolean restricted = "RESTRICTED".equals(HSTProposalSpecification.this.getProposalInformation()
                        .getPhase2Information().getTemporaryAvailability());
                Target target = exposure.getTarget();
                String config = exposure.getInstrumentUsage().getConfig();
                String element1 = exposure.getInstrumentUsage().getSpectralElement();
                String element2 = exposure.getInstrumentUsage().getSpectralElement2();
                if ("ACS/WFC".equals(config) || "ACS/HRC".equals(config)) {
                    if (target == PredefinedTarget.DARK) {
                        if (element1 != null && !"DEF".equals(element1) || element2 != null && !"DEF".equals(element2)) {
                            return "ACS target DARK requires spectral element DEF";
                        }
                    } else if (target == PredefinedTarget.BIAS) {
                        if (element1 != null && element1.startsWith("FR") || element2 != null && element2.startsWith("FR")) {
                            if (!restricted && !exposure.isOptionalParameterSpecified("SIZEAXIS1")
                                    && !exposure.isOptionalParameterSpecified("SIZEAXIS2")) {
                                return "ACS target BIAS requires spectral element DEF or FR* with optional parameter SIZEAXIS1-2";
                            }
                        } else if (element1 != null && !"DEF".equals(element1) || element2 != null && !"DEF".equals(element2)) {
                            return "ACS target BIAS requires spectral element DEF or FR* with optional parameter SIZEAXIS1-2";
                        }
                    }
                }
                return "";
            }
        });

        // EXPAND, MIN DUR and MAX DUR are only meant for parallel exposures.
        addMultiObjectValidater(new MultiObjectValidater(new Object[][] {
                { HstProposalInformation.class, new String[] { "Pure Parallel Proposal", "Program Coordinator Use Only" } },
                { VisitSpecification.class, new String[] { "Pure Parallel", "Elements" } },
                { ExposureGroup.class, new String[] { "Elements" } },
                { ExposureSpecification.class,
                        new String[] { "Expand", "Min Dur (time)", "Min Dur (%)", "Max Dur (time)", "Max Dur (%)" } } }) {
            public void runAllValidation() {
                for (VisitSpecification visit : HSTProposalSpecification.this.fVisits.getChildren(VisitSpecification.class)) {
                    srCheckVisit(visit);
                }
            }

            public void runValidation(Object source, String propertyName) {
                if (source instanceof ExposureSpecification) {
                    srCheckExposure((ExposureSpecification) source);
                } else if (source instanceof ExposureContainer) {
                    srCheckVisit((ExposureContainer) source);
                } else if (source instanceof HstProposalInformation) {
                    runAllValidation();
                }
            }

            protected void srCheckVisit(ExposureContainer container) {
                Vector exposures = container.getExposures();
                if (exposures != null) {
                    for (ExposureSpecification exposure : (Vector<ExposureSpecification>) exposures) {
                        srCheckExposure(exposure);
                    }
                }
            }

            protected void srCheckExposure(ExposureSpecification exposure) {
                boolean illegalExpand = false;
                boolean illegalMinDur = false;
                boolean illegalMaxDur = false;
                HstProposalInformation proposalInfo = HSTProposalSpecification.this.getProposalInformation();
                boolean pcOnly = proposalInfo.getPhase2Information().getPCOnlyFlag();
                boolean pureParallelProposal = proposalInfo.getPureParallelProposal();
                boolean expand = exposure.getExpand();
                VisitSpecification visit = exposure.getVisit();
                if (visit != null) {
                    boolean parallel = visit.getPureParallel().booleanValue() || pureParallelProposal;
                    illegalExpand = expand && !parallel;
                    illegalMinDur = exposure.isMinDurSpecified() && !pcOnly && !parallel;
                    illegalMaxDur = exposure.isMaxDurSpecified() && !pcOnly && !parallel;
                }
                DiagnosticManager.ensureDiagnostic(exposure.getSpecialRequirements().fExpand, "ILLEGAL_EXPAND", this,
                        DiagnosticManager.ERROR,
                        "EXPAND is not valid on primary exposures and will have no effect on the exposure time calculation.",
                        "EXPAND is not valid on primary exposures and will have no effect on the exposure time calculation.",
                        illegalExpand);
                DiagnosticManager.ensureDiagnostic(exposure.getSpecialRequirements().fMaxDurTime, "ILLEGAL_MAXDUR", this,
                        DiagnosticManager.WARNING,
                        "MAX DUR can only be used on primary exposures under the direction of your Program Coordinator.",
                        "MAX DUR can only be used on primary exposures under the direction of your Program Coordinator.  This special requirement has no effect on exposure time calculations in APT. Contact your Program Coordinator for approval and direction on the use of this special requirement.",
                        illegalMaxDur);
                DiagnosticManager.ensureDiagnostic(exposure.getSpecialRequirements().fMinDurTime, "ILLEGAL_MINDUR", this,
                        DiagnosticManager.WARNING,
                        "MIN DUR can only be used on primary exposures under the direction of your Program Coordinator.",
                        "MIN DUR can only be used on primary exposures under the direction of your Program Coordinator.  This special requirement has no effect on exposure time calculations in APT. Contact your Program Coordinator for approval and direction on the use of this special requirement.",
                        illegalMinDur);
            }
        });

        // STIS ACQ DIFFUSE exposure time limit, depending on the CHECKBOX value.
        addMultiObjectValidater(new MultiObjectValidater(new Object[][] {
                { HstProposalInformation.class, new String[] { "Availability" } },
                { Visits.class, new String[] { "Elements" } },
                { VisitSpecification.class, new String[] { "Elements" } },
                { ExposureGroup.class, new String[] { "Elements" } },
                { ExposureSpecification.class,
                        new String[] { "Config", "Mode", "Spectral Element", "Polarizer", "Crossed Filter", "Wavelength",
                                "Wavelength Number", "Exposure Time", "CHECKBOX" } } }) {
            public void runAllValidation() {
                for (VisitSpecification visit : HSTProposalSpecification.this.fVisits.getChildren(VisitSpecification.class)) {
                    Vector exposures = visit.getExposures();
                    if (exposures != null) {
                        for (Object exposure : exposures) {
                            runValidation(exposure, null);
                        }
                    }
                }
            }

            public void runValidation(Object source, String propertyName) {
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
                double seconds = -1.0;
                Double checkboxValue = new Double(-1.0);
                boolean isStis = false;
                boolean isStisMama = false;
                boolean supported = "SUPPORTED".equals(HSTProposalSpecification.this.getProposalInformation()
                        .getPhase2Information().getTemporaryAvailability());
                if ("STIS/FUV-MAMA".equals(config) || "STIS/NUV-MAMA".equals(config) || "STIS".equals(config)) {
                    isStisMama = true;
                }
                if (isStisMama || "STIS/CCD".equals(config)) {
                    isStis = true;
                    if (exposureTime != null && exposureTime.getValue() != null) {
                        seconds = exposureTime.getValueInUnits("Secs");
                    }
                }
                if (checkbox != null && HSTProposalSpecification.NUMBER_RE.matcher(checkbox).matches()) {
                    checkboxValue = new Double(checkbox);
                }
                DiagnosticManager.ensureDiagnostic(exposure.fExposureTime, "ILLEGAL_STIS_ACQ_DIFFUSE_EXPTIME", this,
                        DiagnosticManager.ERROR, "Exposure time is too long for ACQTYPE DIFFUSE",
                        "Exposure time is too long for ACQTYPE = DIFFUSE. Exposure Time must be less than 30000 / (101 + CHECKBOX value) seconds.",
                        seconds > -1.0 && isStis && "ACQ".equals(opmode) && supported && checkboxValue > -1.0
                                && seconds > 30000.0 / (101.0 + checkboxValue));
            }
        });

        // GO/SURVEY and SNAP programs can't be pure parallel.
        addMultiObjectValidater(new MultiObjectValidater(new Object[][] {
                { VisitSpecification.class, new String[] { "Number" } },
                { Visits.class, new String[] { "Elements" } },
                { HstProposalInformation.class, new String[] { "Category", "Pure Parallel Proposal", "Cycle" } } }) {
            public void runAllValidation() {
                runValidation(null, null);
            }

            public void runValidation(Object source, String propertyName) {
                HstProposalInformation proposalInfo = HSTProposalSpecification.this.getProposalInformation();
                boolean pureParallel = proposalInfo.getPureParallelProposal();
                boolean survey = "GO/SURVEY".equals(proposalInfo.getCategory());
                boolean snap = "SNAP".equals(proposalInfo.getCategory());
                HSTProposalSpecification.sVisitPriorities.clear();
                DiagnosticManager.ensureDiagnostic(proposalInfo.fCategory, "ILLEGAL_SURVEY_PURE_PARALLEL", this,
                        DiagnosticManager.ERROR, "Can't have a GO/SURVEY Pure Parallel Program.",
                        "Can't have a GO/SURVEY Pure Parallel Program.", pureParallel && survey);
                DiagnosticManager.ensureDiagnostic(proposalInfo.fCategory, "ILLEGAL_SNAP_PURE_PARALLEL", this,
                        DiagnosticManager.ERROR, "Can't have a SNAP Pure Parallel Program.",
                        "Can't have a SNAP Pure Parallel Program.", pureParallel && snap);
            }
        });

        // Bright object sensitive detectors need a V magnitude on the target.
        addMultiObjectValidater(new MultiObjectValidater(new Object[][] {
                { FixedTarget.class, new String[] { FixedTarget.MAGNITUDE, "Other Fluxes" } },
                { SolarSystemTarget.class, new String[] { SolarSystemTarget.MAGNITUDE, "Other Fluxes" } },
                { GenericTarget.class, new String[] { GenericTarget.MAGNITUDE, "Other Fluxes" } },
                { ExposureSpecification.class, new String[] { "Config", "Target" } } }) {
            public void runAllValidation() {
                for (VisitSpecification visit : HSTProposalSpecification.this.fVisits.getChildren(VisitSpecification.class)) {
                    Vector exposures = visit.getExposures();
                    if (exposures != null) {
                        for (Object exposure : exposures) {
                            runValidation(exposure, null);
                        }
                    }
                }
            }

            public void runValidation(Object source, String propertyName) {
                if (source instanceof ExposureSpecification) {
                    runMAMACheck((ExposureSpecification) source);
                }
                if (source instanceof Target) {
                    runAllValidation();
                }
            }

            protected void runMAMACheck(ExposureSpecification exposure) {
                Target target = exposure.getTarget();
                boolean brightObjectConcern = exposure.hasBrightObjectHealthAndSafetyConcern();
                DiagnosticManager.ensureDiagnostic(exposure.fTarget, "BOSDS_NEED_VBAND", this, DiagnosticManager.ERROR,
                        "Bright Object Sensitive Detectors need a Visual Magnitude Specified on the Target.",
                        "Bright Object Sensitive Detectors (STIS MAMAs, ACS/SBC, and both COS\ndetectors) need to have a visual magnitude specified for the target via a\nV-Magnitude or Other Flux field (SURF(V)) to aid in bright object checking.",
                        brightObjectConcern && target != null && !(target instanceof PredefinedTarget)
                                && !target.isVBandFluxSpecified());
            }
        });

        // Moving targets need acquisition and ephemeris uncertainties for USE OFFSET and ephemeris correction.
        addMultiObjectValidater(new MultiObjectValidater(new Object[][] {
                { ExposureSpecification.class, new String[] { "Target", "Use Offset", "Requires Ephemeris Correction" } },
                { SolarSystemTarget.class, new String[] { "Acquisition Uncertainty", "Ephemeris Uncertainty" } } }) {
            public void runAllValidation() {
                for (VisitSpecification visit : HSTProposalSpecification.this.fVisits.getChildren(VisitSpecification.class)) {
                    Vector exposures = visit.getExposures();
                    if (exposures != null) {
                        for (Object exposure : exposures) {
                            runValidation(exposure, null);
                        }
                    }
                }
            }

            public void runValidation(Object source, String propertyName) {
                if (source instanceof SolarSystemTarget) {
                    runAllValidation();
                }
                if (source instanceof ExposureSpecification) {
                    ensureDiagnostic((ExposureSpecification) source);
                }
            }

            protected void ensureDiagnostic(ExposureSpecification exposure) {
                String useOffset = exposure.getUseOffset();
                String ephemerisCorrection = exposure.getRequiresEphemerisCorrection();
                Target target = exposure.getTarget();
                boolean moving = target instanceof SolarSystemTarget;
                DiagnosticManager.ensureDiagnostic(exposure.fTarget, "ILLEGAL_MOVING_TARGET_ACQ_UNC", this, DiagnosticManager.ERROR,
                        "Supply an ACQ_Uncertainty for Moving Targets when USE OFFSET is Specified",
                        "Supply an ACQ_Uncertainty for Moving Targets when USE OFFSET is Specified",
                        moving && ((SolarSystemTarget) target).getAcquisitionUncertainty() == null && useOffset != null
                                && !"".equals(useOffset));
                DiagnosticManager.ensureDiagnostic(exposure.fTarget, "ILLEGAL_MOVING_TARGET_EPH_UNC", this, DiagnosticManager.ERROR,
                        "Supply an EPHEMERIS_Uncertainty for Moving Targets when REQUIRE EPHEMERIS CORRECTION is Specified",
                        "Supply an EPHEMERIS_Uncertainty for Moving Targets when REQUIRE EPHEMERIS CORRECTION is Specified",
                        moving && ((SolarSystemTarget) target).getEphemerisUncertainty() == null && ephemerisCorrection != null
                                && !"".equals(ephemerisCorrection));
            }
        });

        // COS TIME-TAG BUFFER-TIME rules.
        addMultiObjectValidater(new MultiObjectValidater(new Object[][] {
                { ExposureSpecification.class, new String[] { "Mode", "Config", "Target", "BUFFER-TIME" } },
                { HstProposalInformation.class, new String[] { "Availability" } } }) {
            public void runAllValidation() {
                for (VisitSpecification visit : HSTProposalSpecification.this.fVisits.getChildren(VisitSpecification.class)) {
                    Vector exposures = visit.getExposures();
                    if (exposures != null) {
                        for (Object exposure : exposures) {
                            runValidation(exposure, null);
                        }
                    }
                }
            }

            public void runValidation(Object source, String propertyName) {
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
                String availability = HSTProposalSpecification.this.getProposalInformation().getPhase2Information()
                        .getTemporaryAvailability();
                boolean restricted = Availability.RESTRICTED == Availability.getAvailability(availability);
                DiagnosticManager.ensureDiagnostic(exposure.getOptionalParameters(), "ILLEGAL_USE_OF_BUFTIME", this,
                        DiagnosticManager.ERROR,
                        "COS TIME-TAG mode requires Optional Parameter BUFFER-TIME when the Target Name is not WAVE.",
                        "COS TIME-TAG mode requires Optional Parameter BUFFER-TIME when the Target Name is not WAVE.",
                        isCos && "TIME-TAG".equals(mode) && !isWave && bufferTime == null);
                DiagnosticManager.ensureDiagnostic(exposure.getOptionalParameters(), "ILLEGAL_USE_OF_RESTRICTED-BUFTIME", this,
                        DiagnosticManager.ERROR,
                        "COS TIME-TAG with Optional Parameter BUFFER-TIME when the Target WAVE can only be used in engineering proposals.",
                        "COS TIME-TAG with Optional Parameter BUFFER-TIME when the Target WAVE can only be used in engineering proposals.",
                        isCos && "TIME-TAG".equals(mode) && isWave && bufferTime != null && !restricted);
            }
        });

        // COS exposure time ranges.
        addMultiObjectValidater(new MultiObjectValidater(new Object[][] {
                { ExposureSpecification.class, new String[] { "Mode", "Config", "Exposure Time", "Target", "FP-POS" } },
                { Visits.class, new String[] { "Elements" } },
                { VisitSpecification.class, new String[] { "Elements" } },
                { HstProposalInformation.class, new String[] { "Availability" } } }) {
            public void runAllValidation() {
                for (VisitSpecification visit : HSTProposalSpecification.this.fVisits.getChildren(VisitSpecification.class)) {
                    Vector exposures = visit.getExposures();
                    if (exposures != null) {
                        for (Object exposure : exposures) {
                            runValidation(exposure, null);
                        }
                    }
                }
            }

            public void runValidation(Object source, String propertyName) {
                if (source instanceof HstProposalInformation || source instanceof Visits) {
                    runAllValidation();
                }
                if (source instanceof VisitSpecification) {
                    Vector exposures = ((VisitSpecification) source).getExposures();
                    if (exposures != null) {
                        for (ExposureSpecification exposure : (Vector<ExposureSpecification>) exposures) {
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
                boolean illegal = false;
                if (isCos) {
                    String fpPos = (String) exposure.getOptionalParameterByName("FP-POS");
                    String availability = HSTProposalSpecification.this.getProposalInformation().getPhase2Information()
                            .getTemporaryAvailability();
                    Target target = exposure.getTarget();
                    boolean isWave = target != null && target == PredefinedTarget.WAVE;
                    boolean isDark = target != null && target == PredefinedTarget.DARK;
                    boolean isDeuterium = target != null && target == PredefinedTarget.DEUTERIUM;
                    boolean isNone = target != null && target == PredefinedTarget.NONE;
                    boolean isGo = "GO".equals(availability);
                    HstTime exposureTime = exposure.getExposureTime();
                    if ("ACCUM".equals(mode) && exposureTime != null && exposureTime.getValue() != null) {
                        double seconds = exposureTime.getValueInUnits("Secs");
                        if (!"AUTO".equals(fpPos)) {
                            if (seconds < 0.1 || seconds > 6500.0) {
                                illegal = true;
                            }
                        } else if (seconds < 0.4 || seconds > 26000.0) {
                            illegal = true;
                        }
                    }
                    if ("TIME-TAG".equals(mode) && exposureTime != null && exposureTime.getValue() != null) {
                        double seconds = exposureTime.getValueInUnits("Secs");
                        if (isWave && !isGo && (seconds < 0.1 || seconds > 6500.0)) {
                            illegal = true;
                        }
                        if ((isDark || isDeuterium) && (seconds < 0.1 || seconds > 6500.0)) {
                            illegal = true;
                        }
                        if (target != null && !isNone) {
                            if ("AUTO".equals(fpPos)) {
                                if (seconds < 0.4 || seconds > 26000.0) {
                                    illegal = true;
                                }
                            } else if (seconds < 0.1 || seconds > 6500.0) {
                                illegal = true;
                            }
                        }
                    }
                }
                DiagnosticManager.ensureDiagnostic(exposure.fExposureTime, "ILLEGAL_USE_COS-EXPTIME", this, DiagnosticManager.ERROR,
                        "Violates COS Exposure Time restrictions.  See Detailed Description in Diagnostic Tool.",
                        "ACCUM Mode    : (0.1 - 6500.0) if FP-POS!=AUTO \nACCUM Mode    : (0.4 - 26000.0) if FP-POS=AUTO \nTIME-TAG Mode : (DEF) If Target=WAVE and GO Proposal \nTIME-TAG Mode : (0.1 - 6500.0) if Target=WAVE and non-GO Proposal \nTIME-TAG Mode : (0.1 - 6500.0) if Target is internal or FP-POS != AUTO \nTIME-TAG Mode : (0.4 - 26000.0) if Target is external and FP-POS = AUTO)",
                        illegal);
            }
        });

        addMultiObjectValidater(new SnapAndSurveyValidator(this));

        // Phase I: primary orbits per cycle must add up to the primary orbits of the observations.
        addMultiObjectValidater(new MultiObjectValidater(new Object[][] {
                { HstProposalInformation.class,
                        new String[] { "Category", "Primary Orbits This Cycle", "Primary Orbits Next Cycle",
                                "Primary Orbits After Next" } },
                { Phase1Observation.class,
                        new String[] { "Pure Parallel", "Coordinated Parallel", "Total Orbits", "Number of Iterations",
                                "Number of Orbits" } },
                { Observations.class, new String[] { "Elements" } } }) {
            public void runAllValidation() {
                ensureDiagnostic();
            }

            public void runValidation(Object source, String propertyName) {
                ensureDiagnostic();
            }

            private void ensureDiagnostic() {
                String message = "The total number of primary orbits used in all cycles must equal the total number of primary orbits specified on all the observations.";
                DiagnosticManager.ensureDiagnostic(
                        HSTProposalSpecification.this.getProposalInformation().fOrbitEstimates.fThisCyclePrimary,
                        "Phase1PropPrimeOrbitCheck", this, DiagnosticManager.ERROR, message, message, checkOrbitTotals());
            }

            private boolean checkOrbitTotals() {
                if (HSTProposalSpecification.this.getProposalInformation().getPhase1Information().isMultiCycleTreasury()) {
                    return false;
                }
                int observationOrbits = HSTProposalSpecification.this.getTotalPrimaryObservationOrbits();
                HstProposalInformation proposalInfo = HSTProposalSpecification.this.getProposalInformation();
                int cycleOrbits = proposalInfo.getTotalOrbitsPrimary();
                boolean isGo = proposalInfo.getCategory() != null && proposalInfo.getCategory().startsWith("GO");
                return isGo && observationOrbits != cycleOrbits;
            }
        });

        // Phase I: parallel orbits in the observations and in the cycles must agree.
        addMultiObjectValidater(new MultiObjectValidater(new Object[][] {
                { HstProposalInformation.class,
                        new String[] { "Category", "Parallel Orbits This Cycle", "Parallel Orbits Next Cycle",
                                "Parallel Orbits After Next" } },
                { Phase1Observation.class,
                        new String[] { "Pure Parallel", "Coordinated Parallel", "Total Orbits", "Number of Iterations",
                                "Number of Orbits" } },
                { Observations.class, new String[] { "Elements" } } }) {
            public void runAllValidation() {
                ensureDiagnostic();
            }

            public void runValidation(Object source, String propertyName) {
                ensureDiagnostic();
            }

            private void ensureDiagnostic() {
                int observationOrbits = HSTProposalSpecification.this.getTotalParallelObservationOrbits();
                HstProposalInformation proposalInfo = HSTProposalSpecification.this.getProposalInformation();
                int cycleOrbits = proposalInfo.getTotalOrbitsParallel();
                boolean isGo = proposalInfo.getCategory() != null && proposalInfo.getCategory().startsWith("GO");
                String noCycleOrbits = "You have requested parallel orbits in your observations, but you have not requested any parallel orbits in any cycle.";
                String noObservationOrbits = "You have not specified any of your observations as parallel, but you have requested parallel orbits in a cycle.";
                DiagnosticManager.ensureDiagnostic(
                        HSTProposalSpecification.this.getProposalInformation().fOrbitEstimates.fThisCycleParallel,
                        "Phase1PropParallelOrbitCheck", this, DiagnosticManager.ERROR, noCycleOrbits, noCycleOrbits,
                        isGo && observationOrbits > 0 && cycleOrbits == 0);
                DiagnosticManager.ensureDiagnostic(
                        HSTProposalSpecification.this.getProposalInformation().fOrbitEstimates.fThisCycleParallel,
                        "Phase1PropParallelOrbitCheck1", this, DiagnosticManager.ERROR, noObservationOrbits, noObservationOrbits,
                        isGo && observationOrbits == 0 && cycleOrbits > 0);
            }
        });

        // Programs with at least 100 orbits must be Large or Treasury.
        addMultiObjectValidater(new MultiObjectValidater(new Object[][] {
                { Phase1ProposalInformation.class, new String[] { "Large Program" } },
                { Phase1ProposalInformation.class, new String[] { "Treasury" } },
                { Phase1OrbitEstimates.class,
                        new String[] { "Primary Orbits This Cycle", "Primary Orbits Next Cycle", "Primary Orbits After Next" } } }) {
            public void runAllValidation() {
                ensureDiagnostic();
            }

            public void runValidation(Object source, String propertyName) {
                ensureDiagnostic();
            }

            private void ensureDiagnostic() {
                HSTProposalSpecification proposal = (HSTProposalSpecification) HSTProposalSpecification.this.getTinaDocument();
                DiagnosticManager.ensureDiagnostic(proposal.getProposalInformation().fPhase1ProposalInformation.fLarge,
                        "Phase1LargeTreasuryCheck", this, DiagnosticManager.ERROR,
                        "Programs with >= 100 orbits must have either Large or Treasury flags set.",
                        "Programs with >= 100 orbits must have either Large or Treasury flags set.", isLargeNeeded(proposal));
            }

            private boolean isLargeNeeded(HSTProposalSpecification proposal) {
                if (proposal.getProposalInformation().getTotalOrbitsPrimary() >= 100) {
                    return !proposal.getProposalInformation().getPhase1Information().getLarge()
                            && !proposal.getProposalInformation().getPhase1Information().getTreasury();
                }
                return false;
            }
        });

        // Coordinated HST-Spitzer must match the requested HST orbits and Spitzer hours.
        addMultiObjectValidater(new MultiObjectValidater(new Object[][] {
                { Phase1ProposalInformation.class, new String[] { "Coordinated HST-Spitzer" } },
                { Phase1ProposalInformation.class, new String[] { "Spitzer Hours" } },
                { Phase1OrbitEstimates.class,
                        new String[] { "Primary Orbits This Cycle", "Primary Orbits Next Cycle", "Primary Orbits After Next" } } }) {
            public void runAllValidation() {
                ensureDiagnostic();
            }

            public void runValidation(Object source, String propertyName) {
                ensureDiagnostic();
            }

            private void ensureDiagnostic() {
                String message = "Coordinated HST-Spitzer must be specified if and only if you have requested at least 70 orbits with HST and 50 hours with Spitzer.";
                HSTProposalSpecification proposal = (HSTProposalSpecification) HSTProposalSpecification.this.getTinaDocument();
                DiagnosticManager.ensureDiagnostic(proposal.getProposalInformation().fPhase1ProposalInformation.fSpitzer,
                        "Phase1SpitzerCheck", this, DiagnosticManager.ERROR, message, message,
                        proposal.getProposalInformation().getPhase1Information().getSpitzer() ^ isCoordinatedSpitzer(proposal));
            }

            private boolean isCoordinatedSpitzer(HSTProposalSpecification proposal) {
                if (proposal.getProposalInformation().getTotalOrbitsPrimary() >= 70) {
                    Double spitzerHours = proposal.getProposalInformation().getPhase1Information().getSpitzerHours();
                    if (spitzerHours == null) {
                        return false;
                    }
                    return spitzerHours >= 50.0;
                }
                return false;
            }
        });

        // Warn about targets that are not used anywhere in the proposal.
        addMultiObjectValidater(new MultiObjectValidater(new Object[][] {
                { FixedTargetFolder.class, new String[] { "Elements" } },
                { SolarSystemTargetFolder.class, new String[] { "Elements" } },
                { GenericTargetFolder.class, new String[] { "Elements" } },
                { Observations.class, new String[] { "Elements" } },
                { Visits.class, new String[] { "Elements" } },
                { HstQuadPattern.class, new String[] { "Elements" } },
                { VisitSpecification.class, new String[] { "Elements" } },
                { ExposureGroup.class, new String[] { "Elements" } },
                { HstProposalInformation.class, new String[] { HstProposalInformation.PHASE } },
                { HstProposalInformation.class, new String[] { "Category" } },
                { PureParallelObservation.class, new String[] { "Parallel Targets" } },
                { Phase1Observation.class, new String[] { "Target" } },
                { ExposureSpecification.class, new String[] { "Target" } } }) {
            public void runAllValidation() {
                runValidation(null, null);
            }

            public void runValidation(Object source, String propertyName) {
                HSTProposalSpecification.sTargets.clear();
                boolean phase1 = HSTProposalSpecification.this.getProposalPhase() == HstProposalPhase.PHASE1MODE;
                boolean phase1Snap = phase1 && "SNAP".equals(HSTProposalSpecification.this.getProposalInformation().getCategory());
                boolean pureParallel = HSTProposalSpecification.this.getProposalInformation().getPureParallelProposal();
                Targets targets = HSTProposalSpecification.this.getTargets();
                for (Target target : (List<Target>) (List) targets.getChildren(Target.class)) {
                    if (target != null) {
                        if (pureParallel) {
                            HSTProposalSpecification.sTargets.put(target, Boolean.valueOf(target instanceof HstFixedTarget));
                            continue;
                        }
                        HSTProposalSpecification.sTargets.put(target, Boolean.valueOf(phase1Snap));
                    }
                }
                if (phase1 && !phase1Snap) {
                    for (Phase1Observation observation : (Vector<Phase1Observation>) (Vector) HSTProposalSpecification.this
                            .getObservations().getChildren()) {
                        Target target = observation.getTarget();
                        if (target != null && HSTProposalSpecification.sTargets.containsKey(target)) {
                            HSTProposalSpecification.sTargets.put(target, Boolean.TRUE);
                        }
                    }
                } else if (pureParallel) {
                    for (PureParallelObservation observation : HSTProposalSpecification.this.getVisits().getChildren(
                            PureParallelObservation.class)) {
                        for (PureParallelTarget target : observation.getTargets()) {
                            HSTProposalSpecification.sTargets.put(target, Boolean.TRUE);
                        }
                    }
                } else {
                    for (VisitSpecification visit : HSTProposalSpecification.this.getVisits().getChildren(VisitSpecification.class)) {
                        for (ExposureSpecification exposure : visit.getChildren(ExposureSpecification.class)) {
                            Target target = exposure.getTarget();
                            if (target != null && HSTProposalSpecification.sTargets.containsKey(target)) {
                                HSTProposalSpecification.sTargets.put(target, Boolean.TRUE);
                            }
                        }
                    }
                }
                for (Target target : (List<Target>) (List) targets.getChildren(Target.class)) {
                    DiagnosticManager.ensureDiagnostic(target, target, this, DiagnosticManager.WARNING,
                            "This target is not used in this proposal.", "This target is not used in this proposal.",
                            !HSTProposalSpecification.sTargets.get(target).booleanValue());
                }
            }
        });

        // Warn when a visit overrides the operational default Gyro Mode.
        addMultiObjectValidater(new MultiObjectValidater(new Object[][] {
                { Visits.class, new String[] { "Elements" } },
                { VisitRequirements.class, new String[] { "Gyro Mode" } },
                { HstProposalInformation.class, new String[] { "Cycle" } } }) {
            public void runAllValidation() {
                runValidation(null, null);
            }

            public void runValidation(Object source, String propertyName) {
                for (VisitSpecification visit : HSTProposalSpecification.this.getVisits().getChildren(VisitSpecification.class)) {
                    if (visit != null) {
                        String gyroMode = visit.getGyroMode();
                        String defaultGyroMode = HSTProposalSpecification.this.getGyroModeOperationalDefault();
                        boolean overridden = gyroMode != null && !gyroMode.equals(defaultGyroMode);
                        DiagnosticManager.ensureDiagnostic(visit.getRequirements().fGyroMode, "defaultGyroCheck", this,
                                DiagnosticManager.WARNING, "Gyro Mode overrides default value of " + defaultGyroMode + ".",
                                "The default pointing control is " + defaultGyroMode + ".  This visit has the "
                                        + "Gyro Mode special requirement overriding that default "
                                        + "value. Please confer with your Program Coordinator (if you have not "
                                        + "already done so) about scheduling issues for this visit.",
                                overridden);
                    }
                }
            }
        });

        // GSC1 reference frame is restricted from Cycle 16 on, unless a special catalog plate is used.
        addMultiObjectValidater(new MultiObjectValidater(new Object[][] {
                { FixedTarget.class, new String[] { "Reference Frame" } },
                { FixedTarget.class, new String[] { "Plate ID" } },
                { HstProposalInformation.class, new String[] { "Cycle", "Availability" } } }) {
            public void runAllValidation() {
                runValidation(null, null);
            }

            public void runValidation(Object source, String propertyName) {
                Iterator targets = ((Targets) HSTProposalSpecification.this.getTargets()).getChildren(Target.class).iterator();
                HstProposalInformation proposalInfo = HSTProposalSpecification.this.getProposalInformation();
                String cycle = proposalInfo.getCycle();
                boolean cycle16Plus = cycle != null && new Integer(cycle).intValue() >= 16;
                boolean restricted = "RESTRICTED".equals(proposalInfo.getPhase2Information().getTemporaryAvailability());
                while (targets.hasNext()) {
                    Target target = (Target) targets.next();
                    if (target != null && target instanceof FixedTarget) {
                        FixedTarget fixedTarget = (FixedTarget) target;
                        String referenceFrame = fixedTarget.getReferenceFrame();
                        String plateId = fixedTarget.getPlateId();
                        boolean specialCatalog = plateId != null ? plateId.startsWith("ZZZ") : false;
                        DiagnosticManager.ensureDiagnostic(fixedTarget.getPosition().fReferenceFrame,
                                fixedTarget.getPosition().fReferenceFrame, this, DiagnosticManager.ERROR,
                                "Use of GSC1 is restricted in Cycle 16+, unless using a Special Catalog.",
                                "GSC1 is only allowed in restricted mode starting with Cycle 16, unless the observer is also using a Plate Id from the Special Catalogs (ZZZx) which were not updated to ICRS",
                                cycle16Plus && referenceFrame != null && referenceFrame.equalsIgnoreCase("GSC1") && !restricted
                                        && !specialCatalog);
                    }
                }
            }
        });

        // GSC1 and ICRS targets may not be mixed in one visit.
        addMultiObjectValidater(new MultiObjectValidater(new Object[][] {
                { FixedTarget.class, new String[] { "Reference Frame" } },
                { Visits.class, new String[] { "Elements" } },
                { VisitSpecification.class, new String[] { "Elements" } },
                { ExposureSpecification.class, new String[] { "Target" } },
                { ExposureGroup.class, new String[] { "Elements" } } }) {
            public void runAllValidation() {
                runValidation(null, null);
            }

            public void runValidation(Object source, String propertyName) {
                for (VisitSpecification visit : HSTProposalSpecification.this.getVisits().getChildren(VisitSpecification.class)) {
                    boolean hasGsc1 = false;
                    boolean hasIcrs = false;
                    if (visit != null) {
                        for (ExposureSpecification exposure : visit.getExposures()) {
                            Target target = exposure.getTarget();
                            if (target != null && target instanceof FixedTarget) {
                                String referenceFrame = ((FixedTarget) target).getReferenceFrame();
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
                        DiagnosticManager.ensureDiagnostic(visit.fNumber, visit.fNumber, this, DiagnosticManager.ERROR,
                                "Not allowed to have GSC1 and ICRS (reference frame) targets in the same visit.",
                                "Not allowed to have GSC1 and ICRS (reference frame) targets in the same visit.",
                                hasGsc1 && hasIcrs);
                    }
                }
            }
        });

        // Pattern groups need a pattern, and unused patterns get a warning.
        addMultiObjectValidater(new MultiObjectValidater(new Object[][] {
                { Patterns.class, new String[] { "Elements" } },
                { Visits.class, new String[] { "Elements" } },
                { HstQuadPattern.class, new String[] { "Elements" } },
                { VisitSpecification.class, new String[] { "Elements" } },
                { ExposureGroup.class, new String[] { "Pattern", "Elements" } } }) {
            public void runAllValidation() {
                runValidation(null, null);
            }

            public void runValidation(Object source, String propertyName) {
                HSTProposalSpecification.sPatterns.clear();
                Patterns patterns = HSTProposalSpecification.this.getPatterns();
                for (HstPatternSpecification pattern : (Vector<HstPatternSpecification>) (Vector) patterns.getChildren()) {
                    if (pattern != null) {
                        HSTProposalSpecification.sPatterns.put(pattern, Boolean.FALSE);
                    }
                }
                if (patterns.getChildren() != null) {
                    for (VisitSpecification visit : HSTProposalSpecification.this.getVisits().getChildren(VisitSpecification.class)) {
                        if (visit != null) {
                            for (ExposureGroup group : visit.getExposureGroups("Pattern")) {
                                DiagnosticManager.ensureDiagnostic(group.getPatternChooser(), this, this, DiagnosticManager.ERROR,
                                        group.getType() + " is a required field", group.getType() + " is a required field",
                                        group.getPattern() == null);
                                HstPatternSpecification pattern = group.getPattern();
                                if (pattern != null && HSTProposalSpecification.sPatterns.containsKey(pattern)) {
                                    HSTProposalSpecification.sPatterns.put(pattern, Boolean.TRUE);
                                }
                            }
                        }
                    }
                }
                for (HstPatternSpecification pattern : (Vector<HstPatternSpecification>) (Vector) patterns.getChildren()) {
                    DiagnosticManager.ensureDiagnostic(pattern, this, this, DiagnosticManager.WARNING,
                            "This pattern is not used in this proposal.", "This pattern is not used in this proposal.",
                            !HSTProposalSpecification.sPatterns.get(pattern).booleanValue());
                }
            }
        });

        // Bright Earth Avoidance must be within 20.0 - 39.9 degrees.
        addMultiObjectValidater(new MultiObjectValidater(new Object[][] {
                { Visits.class, new String[] { "Elements" } },
                { VisitRequirements.class, new String[] { "Bright Earth Avoidance (degrees)" } },
                { HstProposalInformation.class, new String[] { "Availability" } } }) {
            public void runAllValidation() {
                Visits visits = HSTProposalSpecification.this.getVisits();
                if (visits != null) {
                    for (VisitSpecification visit : visits.getChildren(VisitSpecification.class)) {
                        runValidation(visit.getRequirements(), "Bright Earth Avoidance (degrees)");
                    }
                }
            }

            public void runValidation(Object source, String propertyName) {
                if ("Bright Earth Avoidance (degrees)".equals(propertyName)) {
                    VisitRequirements requirements = (VisitRequirements) source;
                    Double brightEarthAvoid = requirements.getBrightEarthAvoid();
                    boolean outOfRange = false;
                    boolean restrictedMode = HSTProposalSpecification.this.isRestrictedMode();
                    if (brightEarthAvoid != null) {
                        outOfRange = brightEarthAvoid.doubleValue() < 20.0 || brightEarthAvoid.doubleValue() > 39.9;
                    }
                    DiagnosticManager.ensureDiagnostic(requirements.fBrightEarthAvoid, "BeaRangeWarningKey", requirements,
                            DiagnosticManager.WARNING,
                            "The specified Bright Earth Avoidance angle is outside the permitted range.",
                            "The specified Bright Earth Avoidance angle is outside the permitted range for the configurations used in this visit.",
                            outOfRange && restrictedMode);
                    DiagnosticManager.ensureDiagnostic(requirements.fBrightEarthAvoid, "BeaRangeErrorKey", requirements,
                            DiagnosticManager.ERROR,
                            "The specified Bright Earth Avoidance angle is outside the permitted range.",
                            "The specified Bright Earth Avoidance angle is outside the permitted range for the configurations used in this visit.",
                            outOfRange && !restrictedMode);
                } else {
                    runAllValidation();
                }
            }
        });

        // COS exposures in pure parallel proposals or visits must use internal targets.
        addMultiObjectValidater(new MultiObjectValidater(new Object[][] {
                { HstProposalInformation.class, new String[] { "Pure Parallel Proposal", "Program Coordinator Use Only" } },
                { VisitSpecification.class, new String[] { "Pure Parallel", "Elements" } },
                { ExposureSpecification.class, new String[] { "Config", "Target" } } }) {
            public void runAllValidation() {
                for (VisitSpecification visit : HSTProposalSpecification.this.fVisits.getChildren(VisitSpecification.class)) {
                    srCheckVisit(visit);
                }
            }

            public void runValidation(Object source, String propertyName) {
                if (source instanceof ExposureSpecification) {
                    srCheckExposure((ExposureSpecification) source);
                } else if (source instanceof ExposureContainer) {
                    srCheckVisit((ExposureContainer) source);
                } else if (source instanceof HstProposalInformation) {
                    runAllValidation();
                }
            }

            protected void srCheckVisit(ExposureContainer container) {
                Vector exposures = container.getExposures();
                if (exposures != null) {
                    for (ExposureSpecification exposure : (Vector<ExposureSpecification>) exposures) {
                        srCheckExposure(exposure);
                    }
                }
            }

            protected void srCheckExposure(ExposureSpecification exposure) {
                boolean illegal = false;
                if (exposure.getConfig() != null && exposure.getConfig().startsWith("COS/")) {
                    boolean pureParallelProposal = ((ProposalInformation) HSTProposalSpecification.this.getProposalInformation())
                            .getPureParallelProposal();
                    VisitSpecification visit = exposure.getVisit();
                    if (visit != null && (visit.getPureParallel() || pureParallelProposal)) {
                        Target target = exposure.getTarget();
                        if (target != null) {
                            illegal = !(target instanceof PredefinedTarget) || !((PredefinedTarget) target).isInternal();
                        }
                    }
                }
                DiagnosticManager.ensureDiagnostic(exposure.fTarget, "ILLEGAL_EXTERNAL_COS_PAR", this, DiagnosticManager.ERROR,
                        "External Targets are not allowed with COS/NUV or COS/FUV.",
                        "COS/NUV and COS/FUV exposures in a pure parallel proposal or visit must\nuse an internal target (DARK, WAVE, or DEUTERIUM).  No other targets are allowed.",
                        illegal);
            }
        });

        // Generic targets and the ANY target are only allowed in parallel or on-hold contexts.
        addMultiObjectValidater(new MultiObjectValidater(new Object[][] {
                { HstProposalInformation.class, new String[] { "Pure Parallel Proposal" } },
                { Visits.class, new String[] { "Elements" } },
                { VisitSpecification.class, new String[] { "Pure Parallel", "On Hold", "Elements" } },
                { ExposureGroup.class, new String[] { "Parallel", "Elements" } },
                { ExposureSpecification.class, new String[] { "Target", "Same POS As", "Elements" } } }) {
            public void runAllValidation() {
                for (VisitSpecification visit : HSTProposalSpecification.this.fVisits.getChildren(VisitSpecification.class)) {
                    srCheckVisit(visit);
                }
            }

            public void runValidation(Object source, String propertyName) {
                if (source instanceof ExposureSpecification) {
                    srCheckExposure((ExposureSpecification) source);
                } else if (source instanceof ExposureContainer) {
                    srCheckVisit((ExposureContainer) source);
                } else if (source instanceof HstProposalInformation || source instanceof Visits) {
                    runAllValidation();
                }
            }

            protected void srCheckVisit(ExposureContainer container) {
                Vector exposures = container.getExposures();
                if (exposures != null) {
                    for (ExposureSpecification exposure : (Vector<ExposureSpecification>) exposures) {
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
                boolean illegal = false;
                boolean anyTarget = usesANYTarget(exposure);
                boolean genericTarget = usesGenericTarget(exposure);
                if (anyTarget || genericTarget) {
                    VisitSpecification visit = exposure.getVisit();
                    boolean onHold = visit.getOnHold() != null && visit.getOnHold().booleanValue();
                    boolean parallelVisit = visit.isParallelVisit();
                    boolean parallelWith = exposure.getParent() instanceof ExposureGroup
                            && ((ExposureGroup) exposure.getParent()).getType() == "Parallel"
                            && ((ExposureGroup) exposure.getParent()).isParallelExposure(exposure);
                    boolean samePosAs = exposure.getSamePosAsExpSpec() != null;
                    if (anyTarget && !onHold && !parallelVisit && !parallelWith && !samePosAs) {
                        illegal = true;
                    }
                    if (genericTarget && !onHold && !parallelVisit) {
                        illegal = true;
                    }
                }
                DiagnosticManager.ensureDiagnostic(exposure.fTarget, "ILLEGAL_GENERIC/ANY_USAGE", this, DiagnosticManager.ERROR,
                        "Illegal use of Generic Target or ANY target.  See full description for details",
                        "Any use of a Generic Target is an error except when:\n1. The visit is a pure PARALLEL or the program is pure parallel\n2. The visit is ON HOLD\nAny use of the ANY target is an error except when:\n1. The exposure is PARALLEL WITH or SAME POS AS\n2. The visit is a pure PARALLEL or the program is pure parallel\n3. The visit is ON HOLD",
                        illegal);
            }
        });

        // Archival proposals that are not theory proposals need at least one dataset.
        addMultiObjectValidater(new MultiObjectValidater(new Object[][] {
                { ARDatasets.class, new String[] { "Elements" } },
                { Phase1ProposalInformation.class, new String[] { "Theory" } } }) {
            public void runAllValidation() {
                runValidation(null, null);
            }

            private boolean requiresDiagnostic() {
                Boolean theory = HSTProposalSpecification.this.getProposalInformation().getPhase1Information().getTheory();
                return !Boolean.TRUE.equals(theory) && HSTProposalSpecification.this.fDatasets.getChildren().isEmpty();
            }

            public void runValidation(Object source, String propertyName) {
                DiagnosticManager.ensureDiagnostic(HSTProposalSpecification.this.fDatasets, "ILLEGAL_NUMBER_OF_DATASETS", this,
                        DiagnosticManager.ERROR, "At least one dataset must be specified.",
                        "This archival proposal must have at least one dataset.", requiresDiagnostic());
            }
        });

        // FGS3 can't be used with SNAP proposals.
        addMultiObjectValidater(new MultiObjectValidater(new Object[][] {
                { HstProposalInformation.class, new String[] { "Category" } },
                { ExposureRequirements.class, new String[] { "GS Acq Scenario" } } }) {
            public void runValidation(Object source, String propertyName) {
                if (source instanceof HstProposalInformation) {
                    for (VisitSpecification visit : HSTProposalSpecification.this.getVisits().getChildren(VisitSpecification.class)) {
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
                runValidation(HSTProposalSpecification.this.getProposalInformation(), null);
            }

            protected void ensureDiagnostic(ExposureRequirements requirements) {
                HSTProposalSpecification proposal = null;
                TinaDocumentElement parent = requirements.getParent();
                while (parent != null) {
                    parent = parent.getParent();
                    if (parent instanceof HSTProposalSpecification) {
                        proposal = (HSTProposalSpecification) parent;
                        break;
                    }
                }
                if (proposal == null) {
                    throw new UnsupportedOperationException("Exposure Requirement detected with no HSTProposalSpecification ancestor!");
                }
                GSAcqScenarioDefinition scenario = (GSAcqScenarioDefinition) requirements.fGSAcqScenario.getValueObject();
                DiagnosticManager.ensureDiagnostic(requirements.fGSAcqScenario, "ILLEGAL_FGS3_SNAP_COMBINATION_USAGE", this,
                        DiagnosticManager.ERROR, "Cannot use FGS3 with SNAP proposals.", "Cannot use FGS3 with SNAP proposals.",
                        "SNAP".equals(proposal.getProposalInformation().getCategory()) && scenario != null
                                && "Yes".equals(scenario.getAllowFGS3()));
            }
        });

        // The GS Acq Scenario must be supported for the visit's Gyro Mode.
        addMultiObjectValidater(new MultiObjectValidater(new Object[][] {
                { ExposureRequirements.class, new String[] { "GS Acq Scenario" } },
                { VisitRequirements.class, new String[] { "Gyro Mode" } },
                { HstProposalInformation.class, new String[] { "Cycle" } } }) {
            public void runAllValidation() {
                for (VisitSpecification visit : HSTProposalSpecification.this.getVisits().getChildren(VisitSpecification.class)) {
                    checkVisit(visit);
                }
            }

            public void runValidation(Object source, String propertyName) {
                if (source instanceof HstProposalInformation) {
                    runAllValidation();
                } else if (source instanceof VisitRequirements) {
                    checkVisit(((VisitRequirements) source).getParent());
                } else if (source instanceof ExposureRequirements) {
                    ExposureSpecification exposure = (ExposureSpecification) ((ExposureRequirements) source).getParent();
                    checkExposure(exposure, exposure.getVisit().getGyroMode());
                }
            }

            private void checkVisit(VisitSpecification visit) {
                Vector exposures = visit.getExposures();
                String gyroMode = visit.getGyroMode();
                for (int i = 0; i < exposures.size(); i++) {
                    checkExposure((ExposureSpecification) exposures.get(i), gyroMode);
                }
            }

            private void checkExposure(ExposureSpecification exposure, String gyroMode) {
                ExposureRequirements requirements = exposure.getSpecialRequirements();
                String scenario = requirements.getGSAcqScenario();
                DiagnosticManager.ensureDiagnostic(requirements.fGSAcqScenario, requirements.fGSAcqScenario,
                        requirements.fGSAcqScenario, DiagnosticManager.WARNING,
                        "The specified GS Acq Scenario is not in the current list of valid scenarios.",
                        "The specified GS Acq Scenario is not in the current list of valid scenarios.",
                        scenario != null && !"".equals(scenario)
                                && !requirements.fGSAcqScenario.isScenarioSupported(scenario, gyroMode));
            }
        });

        // Several gyro-related requirements need a 3-gyro Gyro Mode.
        addMultiObjectValidater(new MultiObjectValidater(new Object[][] {
                { HstProposalInformation.class, new String[] { "Cycle" } },
                { VisitRequirements.class, new String[] { "Gyro Mode" } },
                { VisitRequirements.class, new String[] { "PCS Mode" } },
                { VisitRequirements.class, new String[] { "Guiding Tolerance" } },
                { VisitRequirements.class, new String[] { "Drop To Gyro" } },
                { VisitRequirements.class, new String[] { "CORON" } },
                { ExposureSpecification.class, new String[] { "Exp PCS Mode" } } }) {
            public void runAllValidation() {
                for (VisitSpecification visit : HSTProposalSpecification.this.getVisits().getChildren(VisitSpecification.class)) {
                    runValidation(visit.getRequirements(), "Gyro Mode");
                }
            }

            public void checkExpPCSMODE(boolean threeGyro, ExposureSpecification exposure) {
                DiagnosticManager.ensureDiagnostic(exposure.getSpecialRequirements().fExpPCSMode, this, exposure,
                        DiagnosticManager.ERROR, EXP_PCS_MODE_DIAG, EXP_PCS_MODE_DIAG,
                        !threeGyro && "GYRO".equals(exposure.getExpPCSMode()));
            }

            public void checkPCSMode(boolean threeGyro, VisitRequirements requirements) {
                DiagnosticManager.ensureDiagnostic(requirements.fPCSMode, this, requirements, DiagnosticManager.ERROR,
                        PCS_MODE_DIAG, PCS_MODE_DIAG, !threeGyro && "Gyro".equals(requirements.getPcsMode()));
            }

            public void checkGuidTol(boolean threeGyro, VisitRequirements requirements) {
                DiagnosticManager.ensureDiagnostic(requirements.fGuidingTolerance, this, requirements, DiagnosticManager.ERROR,
                        GUID_TOL_DIAG, GUID_TOL_DIAG,
                        !threeGyro && requirements.getGuidingTolerance() != null
                                && Angles.getAngle(requirements.getGuidingTolerance()) != null);
            }

            public void checkDropToGyro(boolean threeGyro, VisitRequirements requirements) {
                DiagnosticManager.ensureDiagnostic(requirements.fDropToGyro, this, requirements, DiagnosticManager.ERROR,
                        DROP_TO_GYRO_DIAG, DROP_TO_GYRO_DIAG, !threeGyro && requirements.getDropToGyro());
            }

            public void checkCoron(boolean threeGyro, VisitRequirements requirements) {
                DiagnosticManager.ensureDiagnostic(requirements.fCoron, this, requirements, DiagnosticManager.ERROR,
                        CORON_DIAG, CORON_DIAG, !threeGyro && requirements.getCoron());
            }

            public void runValidation(Object source, String propertyName) {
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
                    gyroMode = ((HSTProposalSpecification) visit.getTinaDocument()).getGyroModeOperationalDefault();
                }
                boolean threeGyro = "3GOBAD".equals(gyroMode) || "3GFHST".equals(gyroMode);
                if ("Gyro Mode".equals(propertyName)) {
                    checkPCSMode(threeGyro, requirements);
                    checkGuidTol(threeGyro, requirements);
                    checkDropToGyro(threeGyro, requirements);
                    checkCoron(threeGyro, requirements);
                    for (ExposureSpecification visitExposure : visit.getExposures()) {
                        checkExpPCSMODE(threeGyro, visitExposure);
                    }
                } else if ("PCS Mode".equals(propertyName)) {
                    checkPCSMode(threeGyro, requirements);
                } else if ("Guiding Tolerance".equals(propertyName)) {
                    checkGuidTol(threeGyro, requirements);
                } else if ("Drop To Gyro".equals(propertyName)) {
                    checkDropToGyro(threeGyro, requirements);
                } else if ("CORON".equals(propertyName)) {
                    checkCoron(threeGyro, requirements);
                } else if ("Exp PCS Mode".equals(propertyName)) {
                    checkExpPCSMODE(threeGyro, exposure);
                }
            }
        });

        fTargets = new HstTargets();

        add(getProposalInformation(), true);
        add(getTargets(), true);
        add(getObservations(), true);
        add(getDatasets(), true);
        add(getPatterns(), true);
        add(getVisits(), true);

        getProposalInformation().addPropertyChangeListener(this);

        setProposalPhase(HstProposalPhase.PHASE1MODE);
        propagateEditingMode(HstProposalPhase.PHASE1MODE);
        Cosi.completeInitialization(this, HSTProposalSpecification.class);
    }

    public void clear() {
    }

    public File getDirectory(boolean createTempDirectory) {
        if (fDirectory == null && createTempDirectory) {
            fDirectory = new File(System.getProperty("java.io.tmpdir"), "APT" + System.currentTimeMillis());
            fDirectory.mkdir();
            fDirectory.deleteOnExit();
        }
        return fDirectory;
    }

    public Observations getObservations() {
        return fObservations;
    }

    public ARDatasets getDatasets() {
        return fDatasets;
    }

    public Visits getVisits() {
        return fVisits;
    }

    public BotVisits getBotVisits() {
        return fVisits;
    }

    public Patterns getPatterns() {
        return fPatterns;
    }

    public HstProposalInformation getProposalInformation() {
        return (HstProposalInformation) super.getProposalInformation();
    }

    public Icon getIcon() {
        return sIcon;
    }

    public Integer getPhase2ID() {
        return getProposalInformation().getPhase2ID();
    }

    public String getProposalID() {
        if (getProposalPhase() == HstProposalPhase.PHASE1MODE) {
            return getPhase1ID();
        } else {
            return getPhase2ID() != null ? getPhase2ID().toString() : null;
        }
    }

    public boolean allowRestrictedUsed() {
        boolean allowRestricted = false;
        Phase2ProposalInformation phase2Info = getProposalInformation().getPhase2Information();
        if (phase2Info != null) {
            allowRestricted = phase2Info.getAllowRestricted();
        }
        return allowRestricted;
    }

    /**
     * Sets the Phase II proposal ID.
     * 
     * @param phase2ID
     *            the Phase II proposal ID
     */
    public void setPhase2ID(Integer phase2ID) {
        getProposalInformation().setPhase2ID(phase2ID);
    }

    public String getGyroModeOperationalDefault() {
        String currentCycle = getProposalInformation().getCycle();

        if (currentCycle != null && Integer.valueOf(currentCycle) > 16) {
            return "3GOBAD";
        }
        return "2G";
    }

    /**
     * Registers the listener and requests the proposal information as lead element.
     */
    public void addTinaDocumentListener(TinaDocumentListener tdl) {
        super.addTinaDocumentListener(tdl);
        fireLeadElementRequest(getProposalInformation());
    }

    /**
     * Initializes from the DOM the Observations, Datasets, Patterns and Visits children and the Phase1ID, Phase2ID, Phase and
     * AptVersion attributes.
     * 
     * @param element
     *            which is the Document Object Model (DOM) used to store the XML document.
     */
    public void initializeFromDom(final Element element) {

        try {
            ProgressMonitor.setProgress("Loading", 0);
            super.initializeFromDom(element);

            Attribute phase1IDAttribute = element.getAttribute("Phase1ID");
            if (phase1IDAttribute != null) {
                setPhase1ID(phase1IDAttribute.getValue());
            }

            Attribute phase2IDAttribute = element.getAttribute("Phase2ID");
            if (phase2IDAttribute != null) {
                setPhase2ID(new Integer(phase2IDAttribute.getValue()));
            }

            Attribute phaseAttribute = element.getAttribute("Phase");
            if (phaseAttribute != null) {
                setProposalPhaseFromString(phaseAttribute.getValue());
            }

            Attribute aptVer = element.getAttribute("AptVersion");
            if (aptVer != null) {
                setAptVersion(aptVer.getValue());
            }

            ProgressMonitor.setProgress("Loading", 10);
            Element observationsElements = element.getChild("Observations");
            if (observationsElements != null) {
                fObservations.setConvertCycle12(getProposalPhase() == HstProposalPhase.PHASE1MODE);
                fObservations.initializeFromDom(observationsElements);
            }
            Element datasetsElement = element.getChild("Datasets");
            if (datasetsElement != null) {
                fDatasets.initializeFromDom(datasetsElement);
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
            // Redraw the proposal to ensure the correct set of elements are visible.
            propagateEditingMode(getProposalPhase());
            ProgressMonitor.setProgress("Loading", 100);
        }
    }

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

        if (AptController.getApplicationVersionString() != null) {
            element.setAttribute("AptVersion", AptController.getApplicationVersionString());
        }

        if (fObservations != null) {
            element.addContent(fObservations.getDomElement());
        }

        if (fDatasets != null) {
            element.addContent(fDatasets.getDomElement());
        }

        if (fPatterns != null) {
            element.addContent(fPatterns.getDomElement());
        }

        if (fVisits != null) {
            element.addContent(fVisits.getDomElement());
        }
        if ("true".equals(System.getProperty("jwst.save.break"))) {
            // Testing hook: forces a failure while saving
            throw new NullPointerException("Forcing a NPE due to System property jwst.save.break being set to true");
        }

    }

    public void remove(TinaDocumentElement element) {

        // the actual document cannot be deleted even though commands trying to do so will be issued.
    }

    public void elementRemovedFromHierarchy() {
        try {
            sWarnOnEditEnabled = false;
            super.elementRemovedFromHierarchy();
        } finally {
            sWarnOnEditEnabled = true;
        }
    }

    /**
     * The next five methods are standard cut, copy, paste etc methods used to override the superclass behavior for the entire document.
     */
    public String getCutCopyPasteMsg() {
        return "Can't Delete/Duplicate/Cut/Copy/Paste Proposals.\n" + "If you would like to close the current proposal, "
                + "please use the Close option under the File menu.\n" + "If you are trying to duplicate the current proposal, "
                + "please use the Save As option under the File menu.";
    }

    public boolean isCopyAcceptable() {
        return false;
    }

    public boolean isPasteAcceptable() {
        return false;
    }

    public boolean isCutAcceptable() {
        return false;
    }

    public boolean isDeleteAcceptable() {
        return false;
    }

    /**
     * Returns the document types of this proposal: its phase, plus "Large" for large Phase I proposals and "Parallel" for pure
     * parallel Phase II proposals.
     * 
     * @return the list of document types
     */
    public List<String> getDocumentType() {
        List<String> types = new LinkedList<>();
        final HstProposalPhase proposalPhase = getProposalPhase();
        types.add(proposalPhase.toString());
        if (proposalPhase == HstProposalPhase.PHASE1MODE && getProposalInformation().getPhase1Information().getLarge()) {
            types.add("Large");
        }
        if (proposalPhase == HstProposalPhase.PHASE2MODE && getProposalInformation().getPureParallelProposal()) {
            types.add("Parallel");
        }
        return types;
    }

    public boolean getRunAllToolsSupported() {
        return true;
    }

    protected void addWarningToElement(Element parentElement) {
        parentElement.addContent(new Comment(
                "**********************************************************************************************************************"));
        parentElement.addContent(new Comment(
                "This file is automatically generated and should not be edited by hand. Editing this file directly is at your own risk."));
        parentElement.addContent(new Comment(
                "**********************************************************************************************************************"));
        String[] headerStrings = HstAptController.getStandardHeaderStrings();
        for (int count = 0; count < headerStrings.length; count++) {
            parentElement.addContent(new Comment(headerStrings[count]));
        }
    }

    public Element getDomElement() {
        final Element jdomElementParent = new Element(XMLNAME);
        initializeDomElement(jdomElementParent);
        return jdomElementParent;
    }

    public String getNameForDiagnostic() {
        String proposalID;

        if (getProposalID() != null) {
            proposalID = getProposalID();
        } else {
            proposalID = "Prop";
        }

        return proposalID;
    }

    /**
     * Returns a string that is used to uniquely identify the proposal; this string is used in labels, tooltips, etc.
     * 
     * @return a string that uniquely identifies the proposal
     */
    public String toString() {
        String toString = null;

        if (fProposalInformation == null) {
            toString = "Proposal during initialization";
        } else {
            Object proposalID;

            if (getProposalPhase() == HstProposalPhase.PHASE1MODE) {
                proposalID = getPhase1ID();
            } else {
                proposalID = getPhase2ID();
            }

            String proposalIDString;

            if (proposalID == null) {
                proposalIDString = "";
            } else {
                proposalIDString = proposalID + " ";
            }

            String fileName;

            if (fFile == null) {
                fileName = "Unsaved";
            } else {
                fileName = getFile().getName();
            }

            toString = "HST " + getProposalPhase() + " Proposal " + proposalIDString + "(" + fileName + ")";

            if (proposalIDString == "") {
                toString = "Unsubmitted " + toString;
            }
        }
        return toString;
    }

    /**
     * Used to check on whether or not this HST proposal is a Phase I or II proposal
     *
     * @return PHASE1MODE or PHASE2MODE.
     */
    public HstProposalPhase getProposalPhase() {
        return getProposalInformation().getProposalPhase();
    }

    protected void configureSwitchActionName(HstProposalPhase newPhase) {
        if (newPhase == HstProposalPhase.PHASE2MODE) {
            fSwitchPhase.putValue("Name", "Phase II->I");
        } else {
            fSwitchPhase.putValue("Name", "Phase I->II");
        }
    }

    public void switchProposalPhase() {
        boolean confirmed = false;
        boolean copy = false;

        if (getProposalPhase() == HstProposalPhase.PHASE1MODE) {

            confirmed = okToCopyPositions();
            if (confirmed) {
                String response = userOkToCopyPositions();
                if (response.equals(COPYCOORDS)) {
                    copy = true;
                } else if (response.equals(DONTCOPYCOORDS)) {
                    copy = false;
                } else if (response.equals(CANCELCOPYCOORDS)) {
                    return;
                }
            }

            fVisits.lookupVisitStatus(true);
            setProposalPhase(HstProposalPhase.PHASE2MODE);
            if (!fOcmRun) {
                fVisits.runOcm();
                fOcmRun = true;
            }
        } else {
            setProposalPhase(HstProposalPhase.PHASE1MODE);

            if (!fOcmRun) {
                fObservations.runOcm();
                fOcmRun = true;
            }
        }

        propagateEditingMode(getProposalPhase());

        if (confirmed) {
            if (copy) {
                copyPhase1TargetPositions();
            } else {
                initializePhase2TargetPositions();
            }
        }
    }

    /**
     * to detect whether or not the Phase 1 target coordinates complies with the precision required in the Phase II proposal coordinates
     * 
     * @return ok
     * 
     */
    protected boolean okToCopyPositions() {
        boolean ok = true;
        List<FixedTarget> fixedTargets = getTargets().getFixedTargets();
        if (fixedTargets == null || fixedTargets.isEmpty()) {
            ok = false;
        } else {
            Iterator<FixedTarget> iter = fixedTargets.iterator();
            while (iter.hasNext() && ok) {
                FixedTarget target = iter.next();
                String positionType = target.getPositionType();
                if ("Equatorial".equals(positionType) || "Region".equals(positionType)) {
                    // if any coordinate is already set, it is not o.k. to copy
                    if (target.getPosition() != null && target.getPosition().getCoordinates() != null) {
                        if (target.getPosition().getCoordinates().getRa() != 0 || target.getPosition().getCoordinates().getDec() != 0) {
                            ok = false;
                        }
                    }
                } else if ("Offset".equals(positionType)) {
                    // if RAOff or DecOff is already set, it is not o.k. to copy
                    if (target.getPosition() != null && (((OffsetPosition) (Object) target.getPosition()).getRAOff() != null
                            || ((OffsetPosition) (Object) target.getPosition()).getDecOff() != null)) {
                        ok = false;
                    }
                }
            }
        }
        return ok;
    }

    /**
     * to give user the choice to copy or to not copy Phase 1 target coordinates into Phase 2 providing explanation on the precision issues
     * 
     * @return response
     */
    protected String userOkToCopyPositions() {
        int response = TinaOptionPane
                .showOptionDialog(
                        null,
                        "The required accuracy of Phase II Fixed Target Coordinates range from \n"
                                + "0.3\" (for COS) up to 10\" (for ACS/WFC, NIC3); see Table 3.11 in the Phase II \n"
                                + "Proposal Instructions for details. Also, when the required accuracy is \n"
                                + "less than 4\", the coordinates need to be in the same reference frame \n"
                                + "as the HST Guide Star Catalog 2 (which is ICRS).  This level of precision \n"
                                + "was not required for Phase I Fixed Target Coordinates.\n\n"
                                + "You now have the option of copying all the Phase I Fixed Target \n"
                                + "Coordinates into the Phase II proposal, where they can be updated for \n"
                                + "the required precision during Phase II preparation. If you choose not \n"
                                + "to copy the Phase I Fixed Target Coordinates, you will need to manually \n"
                                + "enter the Phase II Fixed Target Coordinates during Phase II preparation.\n\n"
                                + "This is your only opportunity to copy your coordinates. Fixed Target \n"
                                + "Coordinates cannot be copied from Phase I to Phase II after Phase II \n"
                                + "preparation begins.\n\n" + "This option does not apply to Solar System or Generic Targets.\n",
                        "Copy Phase 1 Fixed Target Coordinates?", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null,
                        sCopyOptions, sCopyOptions[0]);
        return response < 0 ? CANCELCOPYCOORDS : sCopyOptions[response];
    }

    /**
     * to set positions based on copy of Phase 1 target coordinates into Phase 2
     */
    protected void copyPhase1TargetPositions() {

        List<FixedTarget> fixedTargets = getTargets().getFixedTargets();

        if (fixedTargets != null) {
            for (FixedTarget target : fixedTargets) {

                target.copyPhase1Position();
            }
        }
    }

    /**
     * to set positions based on NOT copying Phase 1 target coordinates into Phase 2
     */
    protected void initializePhase2TargetPositions() {
        List<FixedTarget> fixedTargets = getTargets().getFixedTargets();

        if (fixedTargets != null) {
            for (FixedTarget target : fixedTargets) {
                target.initializePhase2Position();
            }
        }
    }

    public void setProposalPhase(HstProposalPhase phase) {
        getProposalInformation().setProposalPhase(phase);
        configureSwitchActionName(phase);
    }

    public void setProposalPhaseFromString(String phase) {
        getProposalInformation().setProposalPhaseFromString(phase);
        configureSwitchActionName(getProposalPhase());
    }

    protected void propagateEditingMode(HstProposalPhase mode) {
        getProposalInformation().propagateEditingMode(mode);
        fTargets.propagateEditingMode(mode);

        if (mode == HstProposalPhase.PHASE1MODE) {
            fPatterns.setActive(false);
            fVisits.setActive(false);
            fObservations.setActive(!"AR".equals(getProposalInformation().getCategory()));
            fDatasets.setActive("AR".equals(getProposalInformation().getCategory()));
            fTargets.setActive(!"AR".equals(getProposalInformation().getCategory()));
        } else if (mode == HstProposalPhase.PHASE2MODE) {
            fPatterns.setActive(!getProposalInformation().getPureParallelProposal());
            fTargets.setActive(true);
            fVisits.setActive(true);
            fObservations.setActive(false);
            fDatasets.setActive(false);
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        HstProposalInformation proposalInformation = getProposalInformation();

        if (evt.getPropertyName() == "Category") {
            if ("AR".equals(proposalInformation.getCategory())) {
                fDatasets.setActive(true);
                fObservations.setActive(false);
                fTargets.setActive(false);
                fPatterns.setActive(false);
                fVisits.setActive(false);
            } else if (getProposalPhase() != HstProposalPhase.PHASE1MODE) {
                fDatasets.setActive(false);
                fObservations.setActive(false);
                fTargets.setActive(true);
                fPatterns.setActive(true);
                fVisits.setActive(true);
            } else {
                fDatasets.setActive(false);
                fObservations.setActive(true);
                fTargets.setActive(true);
                fPatterns.setActive(false);
                fVisits.setActive(false);
            }
        } else if (evt.getPropertyName() == HstProposalInformation.PHASE) {
            propagateEditingMode((HstProposalPhase) evt.getNewValue());
            fireExportActionChange();
        } else if (evt.getPropertyName() == "Phase II ID") {
            fVisits.resetVisitStatus();
        } else if (evt.getPropertyName() == "Cycle" && !isLoading()) {
            removeNonCloneableProposalData();
        } else if (evt.getPropertyName() == "Pure Parallel Proposal") {
            propagateEditingMode(getProposalPhase());
        }
    }

    /**
     * Part of the initialization process of opening a propoal. It is called to perform behaviors that are required to take place after and
     * only after ALL of the loading and synchronization of the data model has been completed.
     */
    public void documentOpened() {
        if (getProposalInformation().getProposalPhase() != HstProposalPhase.PHASE1MODE) {
            fVisits.lookupVisitStatus(true);
        }
        fTargets.setWarnOnEditEnabled(true);
        fPatterns.setWarnOnEditEnabled(true);
    }

    /**
     * Delegates to the proposal information when a Phase II ID is set; otherwise returns "Continue".
     * 
     * @param fromFileMenu
     * @return a String representing the action to take.
     */
    public String proposalActionBasedOnVersion(boolean fromFileMenu) {
        String action = "Continue";
        HstProposalInformation proposalInfo = this.getProposalInformation();
        if (proposalInfo != null && proposalInfo.getPhase2ID() != null) {
            action = proposalInfo.proposalActionBasedOnVersion(fromFileMenu);
        }
        return action;
    }

    /**
     * Returns the Phase II ID, or null when there is no proposal information.
     */
    public Integer getDocumentID() {
        Integer phase2ID;
        HstProposalInformation proposalInfo = this.getProposalInformation();
        if (proposalInfo != null) {
            phase2ID = proposalInfo.getPhase2ID();
        } else {
            phase2ID = null;
        }
        return phase2ID;
    }

    /**
     * Sets the Phase I proposal ID to be phase1ID.
     * 
     * @param phase1ID
     *            a string representing the Phase I proposal ID
     */
    public void setPhase1ID(String phase1ID) {
        String oldPhase1ID = fPhase1ID;

        fPhase1ID = phase1ID;

        if (phase1ID != oldPhase1ID) {
            firePropertyChange(new PropertyChangeEvent(this, "ProposalID", oldPhase1ID, phase1ID));
        }
    }

    /**
     * Returns the version of APT recorded in the proposal.
     * 
     * @return a string representing the APT version
     */
    public String getAptVersion() {
        return fAptVersion;
    }

    /**
     * Sets the recorded APT version to be aptVersion.
     * 
     * @param aptVersion
     *            a string representing the APT version
     */
    public void setAptVersion(String aptVersion) {
        fAptVersion = aptVersion;
    }

    /**
     * Returns the Phase I proposal ID as a string.
     * 
     * @return a string representing the Phase I proposal ID
     */
    public String getPhase1ID() {
        return fPhase1ID;
    }

    public boolean getPdfConcatenates() {
        return getProposalPhase() == HstProposalPhase.PHASE1MODE;
    }

    public File getPDFAttachment() {
        return getProposalInformation().getPhase1Attachment();
    }

    public String getProposalCycle() {
        return getProposalInformation().getCycle();
    }

    /**
     * Returns the proposal category as a string.
     * 
     * @return a string representing the proposal type
     */
    public String getProposalType() {
        return getProposalInformation().getCategory();
    }

    public SubmittableFile[] getFilesToSubmit(String propPrefix, int count, boolean requirePDF) {
        SubmittableFile[] filesToSubmit = null;
        if (getProposalPhase() == HstProposalPhase.PHASE1MODE) {
            File pdfFile = null;

            File pdfAttachment = getPDFAttachment();

            try {
                pdfFile = this.getPdfFile();
            } catch (IOException e) {
            }
            String baseFileName = getPhaseISubmissionName(propPrefix, count);

            if (pdfAttachment == null || !pdfAttachment.exists()) {
                // If no PDF is required, submit without asking.
                int reply = JOptionPane.YES_OPTION;

                if (requirePDF) {
                    reply = TinaOptionPane.showOptionDialog(null,
                            "This proposal does not have a valid PDF attachment.\n"
                                    + "Normally PDF attachments are required with each submission", "No PDF Attachment",
                            JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, sOptions, sOptions[1]);
                }

                if (reply == JOptionPane.YES_OPTION) {
                    filesToSubmit = new SubmittableFile[] { new SubmittableFile(getFile(), baseFileName + ".apt"),
                            new SubmittableFile(pdfFile, baseFileName + ".pdf") };
                }
            } else {
                filesToSubmit = new SubmittableFile[] { new SubmittableFile(getFile(), baseFileName + ".apt"),
                        new SubmittableFile(pdfFile, baseFileName + ".pdf"),
                        new SubmittableFile(pdfAttachment, baseFileName + ".attachment.pdf") };
            }
        } else { // Phase II
            String baseFileName = getPhaseIISubmissionName(count);

            filesToSubmit = new SubmittableFile[] { new SubmittableFile(getFile(), baseFileName + ".apt") };
        }

        return filesToSubmit;
    }

    /**
     * Returns the acknowledgement address.
     * 
     * @return the acknowledgement address.
     */
    public String getAcknowledgmentAddress() {
        return getProposalInformation().getAcknowledgementAddress();
    }

    /**
     * Builds the Phase I submission name from the prefix, the stripped PI last name and the count.
     * 
     * @param propPrefix
     * @param count
     * @return the submission name in the appropriate format.
     */
    private String getPhaseISubmissionName(String propPrefix, int count) {
        return propPrefix + "-" + getStrippedPIName() + "-" + count;
    }

    // Keeps only the letters of the PI's last name; spaces become underscores.
    protected String getStrippedPIName() {
        StringBuffer sb = new StringBuffer();
        PrincipalInvestigator lead = (PrincipalInvestigator) getProposalInformation().getPrincipalInvestigator();
        String lastName = lead.getLastName();

        if (lastName != null) {
            char[] chars = lastName.toCharArray();

            for (int i = 0; i < chars.length; i++) {
                char curr = chars[i];

                if ((curr >= 'a' && curr <= 'z') || (curr >= 'A' && curr <= 'Z')) {
                    sb.append(curr);
                }
                if (curr == ' ') {
                    sb.append('_');
                }
            }
        }
        return sb.toString();

    }

    public boolean isRestrictedMode() {
        return Availability.getAvailability(getProposalInformation().getPhase2Information().getTemporaryAvailability()).isAllowedToUse(
                Availability.RESTRICTED);
    }

    public boolean isSnapProposal() {
        return "SNAP".equals(getProposalInformation().getCategory());
    }

    private String getPhaseIISubmissionName(int count) {
        String countString = "000" + count;
        countString = countString.substring(countString.length() - 3);
        return getPhase2ID().toString() + "-Submission-" + countString;
    }

    /**
     * Exports the proposal as a PDF file.
     * 
     * @param file
     */
    public File exportPdfFile(File file) {
        TinaFieldEditor.stopCurrentEditing();
        File pdffile = file;
        if (pdffile == null) {
            if (getFile() == null) {
                MessageLogger.getInstance().writeWarning(this, "Please save your proposal first", !HstAptController.isBatchMode());
                return null;
            }
            pdffile = new File(getFile().getAbsolutePath() + ".pdf");
        }
        try {
            pdffile = getPdfFile(pdffile);
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(this, "Filed to write PDF file " + pdffile, !HstAptController.isBatchMode());
        }
        return pdffile;
    }

    // ----------------- Prop File Export Support Methods -----------------//
    protected void propFileHeaderWriter(FileWriter fw, File file) {
        try {
            fw.write(HstAptController.getStandardHeaderString("!"));
            fw.write("! " + file + "\n");

            if (getPhase2ID() != null) {
                fw.write("! Proposal ID: " + getPhase2ID().toString() + "\n");
            } else {
                fw.write("! Proposal ID:\n");
            }
            fw.write("!\n");
            fw.write("!\n");
            fw.write("! Notes on using the Text Proposal (.prop) File:\n");
            fw.write("!\n");
            fw.write("! 1) Do NOT edit the APT generated sub-exposure information. \n");
            fw.write("!\n");
            fw.write("!   a) If you are copying or moving individual exposures, \n");
            fw.write("!      you should delete the sub-exposure keyword(s) first.\n");
            fw.write("!\n");
            fw.write("!   b) If you are copying entire visits, you should delete the\n");
            fw.write("!      sub-exposure keywords in the new visit if you will be making \n");
            fw.write("!      changes such as adding or moving exposures.\n");
            fw.write("!\n");
            fw.write("! 2) You must put a COMMA between optional parameters and a SEMICOLON\n");
            fw.write("!    between special requirements.\n");
            fw.write("!\n");
            fw.write("! 3) The .prop file format is very similar to the old RPS2 file, but\n");
            fw.write("!    there are some differences.  If you need to update a script that\n");
            fw.write("!    writes out a .prop file please note the following major differences\n");
            fw.write("!    (see the Phase II Proposal Instructions for full details):\n");
            fw.write("!\n");
            fw.write("!    * new PI/Co-I format\n");
            fw.write("!    * carriage return is no longer a valid delimiter (see item 2 above)\n");
            fw.write("!    * special requirement names more restrictive (only one way to specify)\n");
            fw.write("!    * exposure times must be in seconds\n");
            fw.write("!    * exposure lists must be a range (1-5 legal, 1,2,3-5 not legal)\n\n\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Export this proposal into a textual prop file.
     * 
     * @param file
     * @return File
     */
    public File exportPropFile(File file, boolean doExportExecutedSubExposures) {
        TinaFieldEditor.stopCurrentEditing();
        try {
            if (file == null) {
                return null;
            }

            FileWriter fw = new FileWriter(file);

            Patterns patterns = this.getPatterns();
            Visits visits = this.getVisits();

            List<HstPatternSpecification> patternsChild = patterns.getChildren(HstPatternSpecification.class);
            List fixedTargetChild = this.getTargets().getFixedTargets();
            List<SolarSystemTarget> solarSystemTargetChild = this.getTargets().getSolarSystemTargets();
            List<GenericTarget> genericTargetChild = this.getTargets().getGenericTargets();
            List<VisitSpecification> visitsChild = visits.getChildren(VisitSpecification.class);

            // Write header and comment to prop file
            propFileHeaderWriter(fw, file);

            // Write Proposer and PI specification to prop file
            getProposalInformation().propFileWriter(fw);

            // Write the targets, then the pattern data
            fw.write("\n\nFixed_Targets\n\n");
            if (fixedTargetChild != null) {
                for (HstFixedTarget fixedTarget : (List<HstFixedTarget>) fixedTargetChild) {
                    fixedTarget.propFileWriter(fw);
                }
            }

            fw.write("\n\nSolar_System_Targets\n\n");
            if (solarSystemTargetChild != null) {
                for (SolarSystemTarget solarSystemTarget : solarSystemTargetChild) {
                    solarSystemTarget.propFileWriter(fw);
                }
            }

            fw.write("\n\nGeneric_Targets\n\n");
            if (genericTargetChild != null) {
                for (GenericTarget genericTarget : genericTargetChild) {
                    genericTarget.propFileWriter(fw);
                }
            }

            fw.write("\n\nPattern_Data\n\n");
            if (patternsChild != null) {
                for (HstPatternSpecification pattern : patternsChild) {
                    pattern.propFileWriter(fw);
                }
            }

            // Write VISITS to the prop file...
            fw.write("\n\nVisits\n\n");
            if (visitsChild != null) {
                for (VisitSpecification visit : visitsChild) {
                    visit.propFileWriter(fw, doExportExecutedSubExposures);
                }
            }

            fw.write("\n");
            fw.close();
            return file;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return null;
        }
    }

    public static enum SummaryAttribs {
        APERTURES, CONFIGS, MODES, OPS, SRS, SES, TARGS;
    }

    ;
    public EnumMap<SummaryAttribs, String> fAttribsMap = new EnumMap<>(SummaryAttribs.class);
    {
        fAttribsMap.put(SummaryAttribs.APERTURES, "Apertures");
        fAttribsMap.put(SummaryAttribs.CONFIGS, "Configurations");
        fAttribsMap.put(SummaryAttribs.MODES, "Opmodes");
        fAttribsMap.put(SummaryAttribs.OPS, "Optional Parameters");
        fAttribsMap.put(SummaryAttribs.SRS, "Special Requirements");
        fAttribsMap.put(SummaryAttribs.SES, "Spectral Elements");
        fAttribsMap.put(SummaryAttribs.TARGS, "Target  Names");
    }
    private HashMap<SummaryAttribs, TreeSet<String>> fSummaryMap = new HashMap<>();

    /**
     *    This method adds something to the set of aperatures, configurations, etc. that must be summarized.
     */
    public void addToListproSummary(SummaryAttribs attrib, String item) {
        TreeSet<String> stuff = fSummaryMap.get(attrib);
        if (stuff == null) {
            stuff = new TreeSet<>();
        }
        if (!"".equals(item)) {
            stuff.add(item);
        }
        fSummaryMap.put(attrib, stuff);
    }

    /**
     * Retrieves the set of summary data for an attribute.
     */
    public TreeSet<String> getListrpoSummary(String attrib) {
        return fSummaryMap.get(attrib);
    }

    /**
     * Writes the listpro summary form.
     * 
     * @throws IOException
     */
    public void writeListproSummary(ExportListpro listpro) throws IOException {
        final Integer ColDiv = 28;
        final Integer ResultDiv = 99;
        final String LabelStr = "%1s %-" + ColDiv + "s %-" + ResultDiv + "s%n";
        final String FixedFormat = "%6d";
        final String SummaryHeader = "            Summary Form for Proposal " + FixedFormat + "%n%n";
        final String divider = "------------------------------------------------------------------------------------------------------------------------------------"
                + "\n";

        String label;
        String[] result;

        TreeSet<String> items;

        Integer phase2ID = getPhase2ID();

        listpro.setCurrentSubheader("");
        listpro.writeListproNewPageHeader();

        listpro.write(String.format(SummaryHeader, phase2ID));
        listpro.write(String.format(LabelStr, "", "Item", "Used in this proposal"));
        listpro.write(divider);

        for (SummaryAttribs s : fAttribsMap.keySet()) {
            items = fSummaryMap.get(s);
            label = "";
            if (items != null) {
                for (String item : items) {
                    label += item + ", ";
                }
                if (label.length() >= 2) {
                    label = label.substring(0, label.length() - 2);
                }

                result = new String[] { "", fAttribsMap.get(s), label };
                listpro.write(StringUtils.getColumnatedStrings(result, new int[] { 1, ColDiv, ResultDiv }).toString());
                listpro.write(divider);
            }
        }
    }

    /**
     * The method export regular APT proposal in listpro file format.
     * 
     * @param listpro
     * @param includeSubExp
     */
    public void exportListproFile(ExportListpro listpro, boolean includeSubExp) throws IOException {

        Patterns patterns = this.getPatterns();
        Visits visits = this.getVisits();

        List<HstPatternSpecification> patternsChild = patterns.getChildren(HstPatternSpecification.class);
        List fixedTargetChild = this.getTargets().getFixedTargets();
        List<SolarSystemTarget> solarSystemTargetChild = this.getTargets().getSolarSystemTargets();
        List<GenericTarget> genericTargetChild = this.getTargets().getGenericTargets();
        List<VisitSpecification> visitsChild = visits.getSortedVisitList();
        String divider = "------------------------------------------------------------------------------------------------------------------------------------\n";

        // Write Proposal Information block
        getProposalInformation().listproFileWriter(listpro);

        // Write the targets, then the pattern data
        if (fixedTargetChild != null && fixedTargetChild.size() > 0) {
            listpro.setCurrentSubheader("TARGET LIST    Fixed Targets\n" + divider
                    + "Tar|   Target   |         Target        |            Target              |Coord   | Radial |             Flux data\n"
                    + "No |    Name    |       Description     |           Position             |Eqnx    |  Vel.  |\n" + divider);
            listpro.writeListproNewPageHeader();
            for (HstFixedTarget fixedTarget : (List<HstFixedTarget>) fixedTargetChild) {
                fixedTarget.listproFileWriter(listpro);
                listpro.write(divider);
            }
        }

        // print Solar targets
        if (solarSystemTargetChild != null && solarSystemTargetChild.size() > 0) {
            listpro.setCurrentSubheader("TARGET LIST    Solar System Targets" + "\n" + divider);
            listpro.writeListproNewPageHeader();
            for (SolarSystemTarget solarSystemTarget : solarSystemTargetChild) {
                listpro.writeSolarSystemTarget(solarSystemTarget);
                listpro.write("\n");
                listpro.write(divider);
            }
        }

        // print generic targets
        if (genericTargetChild != null && genericTargetChild.size() > 0) {
            listpro.setCurrentSubheader("TARGET LIST    Generic Targets\n" + divider
                    + "Tar|   Target   |         Target        |        Selection Criteria        |                  Flux data\n"
                    + "No |    Name    |       Description     |                                  |\n" + divider);
            listpro.writeListproNewPageHeader();

            for (GenericTarget genericTarget : genericTargetChild) {
                listpro.writeGenericTarget(genericTarget);
                listpro.write(divider);
            }
        }

        // print patterns
        if (patternsChild != null && patternsChild.size() > 0) {
            listpro.setCurrentSubheader("Patterns" + "\n" + divider);
            listpro.writeListproNewPageHeader();
            for (HstPatternSpecification pattern : patternsChild) {
                pattern.listproFileWriter(listpro);
                listpro.write(divider);
            }
        }

        // print visits
        for (VisitSpecification visit : visitsChild) {
            listpro.setCurrentSubheader("");
            listpro.writeListproNewPageHeader();
            visit.listproFileWriter(listpro, includeSubExp);
        }

        // print summary
        writeListproSummary(listpro);
        
        listpro.write("\n");
    }

    /**
     * Exports proposal SQL file, by calling HstSqlExporter.
     * 
     * @param file
     * @return
     */
    public File exportSqlFile(File file) {
        TinaFieldEditor.stopCurrentEditing();
        try {
            if (file == null) {
                return null;
            }

            new HstSqlExporter().exportProposal(file, this);
            return file;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return null;
        }
    }

    /**
     * Called by TinaExportAction, as the document's list of targets is not exposed to the action.
     * 
     * @param file
     */
    public File exportTargetFile(File file) {
        TinaFieldEditor.stopCurrentEditing();
        try {
            if (file == null) {
                return null;
            }

            HstTargetImporterExporter importerExporter = new HstTargetImporterExporter(getProposalPhase());
            importerExporter.exportTargets(file, getTargets().getFixedTargets(), this);
            return file;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return null;
        }
    }

    /**
     * Exports fixture target template.
     * 
     * @param file
     * @param region
     * @return
     */
    public File exportTargetTemplate(File file, boolean region) {
        TinaFieldEditor.stopCurrentEditing();
        try {
            if (file == null) {
                return null;
            }

            HstTargetImporterExporter importerExporter = new HstTargetImporterExporter(getProposalPhase(), region);
            importerExporter.exportTemplate(file, this, region);
            return file;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return null;
        }
    }

    /**
     * export moss files see, "Moss Files"
     * 
     * @param directory
     *            - the directory to save the MOSS files in
     * 
     * @return directory - the directory the files were written to
     */
    public File exportMossFiles(File directory) {
        TinaFieldEditor.stopCurrentEditing();
        List<SolarSystemTarget> targets = getTargets().getSolarSystemTargets();

        if (targets.isEmpty()) {
            TinaOptionPane.showMessageDialog(null, this + " contains no Solar System targets");
        } else {
            if (directory == null) {
                directory = this.getDirectory(true);
            }

            for (SolarSystemTarget solarSystemTarget : targets) {
                System.out.println("Writing Moss files for " + solarSystemTarget);
                solarSystemTarget.writePercyFiles(directory, String.valueOf(getPhase2ID()),
                        "SNAP".equals(getProposalInformation().getCategory()));
            }
        }

        return directory;
    }

    private final FileExtensionFilter fFixedTargetFilter;

    {
        fFixedTargetFilter = new FileExtensionFilter(false, true);

        fFixedTargetFilter.addExtension("targets");
    }

    public void importTargetFile(boolean region) {
        TinaFileChooser.setDialogTitle("Import Fixed Targets");
        int result = TinaFileChooser.showOpenDialog(new FileExtensionFilter[] { fFixedTargetFilter });

        if (result == JFileChooser.APPROVE_OPTION) {
            File file = TinaFileChooser.getSelectedFile();
            String importFileName = file.getName();
            System.out.println("Trying to read in file " + importFileName);
            HstTargetImporterExporter importerExporter = new HstTargetImporterExporter(getProposalPhase(), region);
            importerExporter.importTargets(file, this);
        }
    }

    /**
     * Returns an array of those files types that can be exported.
     *
     * @return an array of those file types that can be exported
     */
    public TinaExportAction[] getExportActions() {
        if (getProposalInformation().getProposalPhase() == HstProposalPhase.PHASE1MODE) {
            if (AptController.isBelsavelMode()) {
                return new TinaExportAction[] { ExportPDF, fExportSql, fExportTargets, fExportTargetTemplate };
            } else {
                return new TinaExportAction[] { ExportPDF, fExportTargets, fExportTargetTemplate };
            }
        } else {
            if (AptController.isBelsavelMode()) {
                return new TinaExportAction[] { ExportPDF, fExportListpro, fExportListproNoSubExp, fExportProp,
                        fExportPropNoSubExp, fExportTargets, fExportTargetTemplate, fExportRegionTargetTemplate,
                        fExportImplementation, fExportTDF, fExportSql, fExportMOSS, fExportVdf, fExportOpportunities,
                        fExportAvailableFields, fExportLinksAfLink };
            } else {
                return new TinaExportAction[] { ExportPDF, fExportListpro, fExportListproNoSubExp, fExportProp,
                        fExportPropNoSubExp, fExportTargets, fExportTargetTemplate, fExportRegionTargetTemplate, fExportOpportunities,};
            }
        }

    }

    public Action[] getImportActions() {
        return new Action[] { ImportTargets, ImportRegionTargets, ImportOpportunities };
    }

    public HSTProposalSpecification clone() {
        HSTProposalSpecification clone = (HSTProposalSpecification) super.clone();
        clone.removeNonCloneableData();

        return clone;
    }

    public void removeNonCloneableData() {
        setFile(null);
    }

    /**
     * Removes the proposal characteristics that should not be carried over into a cloned proposal.
     */
    public void removeNonCloneableProposalData() {
        setPhase1ID(null);
        fToolData.clear();
        firePropertyChange(new PropertyChangeEvent(this, "Tool Data", null, null));
    }

    /**
     * Reports the change messages into the file "&lt;Phase II ID&gt;.msg" in the given directory.
     * 
     * @param directory
     *            the directory that contains the messages
     * @param phase
     */
    public void reportDifferences(File directory, String phase) {
        String filename = getPhase2ID() + ".msg";
        HstChangeChecker.reportChangeMessages(new File(directory, filename));
    }

    // Methods supporting the SpikeProposal interface.

    /**
     * Returns the directory used by the Visit Planner tool.
     *
     * @return the directory used by the Visit Planner tool
     */
    public File getSpikeDirectory() {

        File file = null;

        try {
            file = getDirectory(true);
        } catch (Throwable t) {
            throw new VpDataUnavailableException(new Diagnostic(this, this, Diagnostic.ERROR, "Could not get "
                    + getSpikeDirectoryPropertyName() + ".", t.getMessage()));
        }

        return file;
    }

    /**
     * Returns the name of the property used to communicate the value returned by getSpikeDirectory.
     *
     * @return the name of the property used to communicate the value returned by getSpikeDirectory
     */
    public String getSpikeDirectoryPropertyName() {
        return SpikeProposal.SPIKE_DIRECTORY_PROPERTY_NAME;
    }

    /**
     * Returns the sorted ephemeris correction links of the visits.
     *
     * @return an array of SPIKE EphemerisCorrectionLink objects
     */
    public EphemerisCorrectionLink[] getEphemerisCorrectionLinks() {
        return ((EphemerisCorrectionLink[]) VisitLink.sort(fVisits.getEphemerisCorrectionLinks().toArray(
                new EphemerisCorrectionLink[0])));
    }

    /**
     * Returns the name of the property used to communicate the value returned by getEphemerisCorrectionLinks.
     *
     * @return the name of the property used to communicate the value returned by getEphemerisCorrectionLinks
     */
    public String getEphemerisCorrectionLinksPropertyName() {
        return SpikeProposal.SPIKE_EPHEMERIS_CORRECTION_LINKS_PROPERTY_NAME;
    }

    /**
     * Returns the sorted group-within links of the visits.
     *
     * @return an array of SPIKE's GroupWithinLink objects
     */
    public GroupWithinLink[] getGroupWithinLinks() {
        return ((GroupWithinLink[]) VisitLink.sort(fVisits.getGroupWithinLinks().toArray(new GroupWithinLink[0])));
    }

    /**
     * Returns the name of the property used to communicate the value returned by getGroupWithinLinks.
     *
     * @return the name of the property used to communicate the value returned by getGroupWithinLinks
     */
    public String getGroupWithinsPropertyName() {
        return SpikeProposal.SPIKE_GROUP_WITHINS_PROPERTY_NAME;
    }

    /**
     * Returns the proposal phase.
     *
     * @return the proposal phase
     */
    public String getSpikeProposalPhase() {
        return getProposalPhase().toString();
    }

    /**
     * Returns the name of the property used to communicate the value returned by getSpikeProposalPhase.
     *
     * @return the name of the property used to communicate the value returned by getSpikeProposalPhase
     */
    public String getSpikeProposalPhasePropertyName() {
        return SpikeProposal.SPIKE_PROPOSAL_PHASE_PROPERTY_NAME;
    }

    /**
     * Returns the proposal cycle.
     *
     * @return the proposal cycle
     */
    public String getSpikeProposalCycle() {
        return getProposalCycle();
    }

    /**
     * Returns the name of the property used to communicate the value returned by getSpikeProposalCycle.
     *
     * @return the name of the property used to communicate the value returned by getSpikeProposalCycle
     */
    public String getSpikeProposalCyclePropertyName() {
        return SpikeProposal.SPIKE_PROPOSAL_CYCLE_PROPERTY_NAME;
    }

    /**
     * Returns the Phase I or Phase II proposal ID, depending on phase.
     *
     * @return the proposal ID, or 0 if there is none
     */
    public int getSpikeId() {
        Integer proposalId = null;

        if (getProposalPhase() == HstProposalPhase.PHASE1MODE) {
            try {
                String proposalIDString = getPhase1ID();
                if (proposalIDString != null) {
                    proposalId = new Integer(getPhase1ID());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            proposalId = getPhase2ID();
        }

        return (proposalId == null ? 0 : proposalId.intValue());
    }

    /**
     * Returns the name of the property used to communicate the value returned by getSpikeId.
     *
     * @return the name of the property used to communicate the value returned by getSpikeId
     */
    public String getSpikeIdPropertyName() {
        return SpikeProposal.SPIKE_ID_PROPERTY_NAME;
    }

    /**
     * Returns the sorted orient-from links of the visits.
     *
     * @return an array of SPIKE's OrientFromLink objects
     */
    public OrientFromLink[] getOrientFromLinks() {
        return ((OrientFromLink[]) VisitLink.sort(fVisits.getOrientFromLinks().toArray(new OrientFromLink[0])));
    }

    /**
     * Returns the name of the property used to communicate the value returned by getOrientFromLinks.
     *
     * @return the name of the property used to communicate the value returned by getOrientFromLinks
     */
    public String getOrientFromLinksPropertyName() {
        return SpikeProposal.SPIKE_ORIENT_FROM_LINKS_PROPERTY_NAME;
    }

    /**
     * Returns the joined and sorted same-orient links of the visits.
     *
     * @return an array of SPIKEs SameOrientLink objects
     */
    public SameOrientLink[] getSameOrientLinks() {
        return ((SameOrientLink[]) VisitLink.sort(SameOrientLink.joinAll(fVisits.getSameOrientLinks().toArray(new SameOrientLink[0]))));
    }

    /**
     * Returns the name of the property used to communicate the value returned by getSameOrientLinks.
     *
     * @return the name of the property used to communicate the value returned by getSameOrientLinks
     */
    public String getSameOrientLinksPropertyName() {
        return SpikeProposal.SPIKE_SAME_ORIENT_LINKS_PROPERTY_NAME;
    }

    /**
     * Returns the sorted save-offset links of the visits.
     *
     * @return an array of SPIKE's SaveOffsetLink objects
     */
    public SaveOffsetLink[] getSaveOffsetLinks() {
        return ((SaveOffsetLink[]) VisitLink.sort(fVisits.getSaveOffSetLinks().toArray(new SaveOffsetLink[0])));
    }

    /**
     * Returns the name of the property used to communicate the value returned by getSaveOffsetLinks.
     *
     * @return the name of the property used to communicate the value returned by getSaveOffsetLinks
     */
    public String getSaveOffsetLinksPropertyName() {
        return SpikeProposal.SPIKE_SAVE_OFFSET_LINKS_PROPERTY_NAME;
    }

    /**
     * Returns the sequential links: those of the observations in Phase I, otherwise the sorted links of the visits.
     *
     * @return the sequential links
     */
    public SpikeSequentialLink[] getSequentialLinks() {
        if (getProposalPhase() == HstProposalPhase.PHASE1MODE) {
            return fObservations.getSpikeSequentialLinks();
        }
        return (SequentialLink[]) VisitLink.sort(fVisits.getSequentialLinks().toArray(new SequentialLink[0]));
    }

    /**
     * Returns the name of the property used to communicate the value returned by getSequentialLinks.
     *
     * @return the name of the property used to communicate the value returned by getSequentialLinks
     */
    public String getSequentialLinksPropertyName() {
        return SpikeProposal.SPIKE_SEQUENTIAL_LINKS_PROPERTY_NAME;
    }

    /**
     * Returns the sorted sequential-within links of the visits.
     *
     * @return an array of SPIKE's SequentialWithinLink objects
     */
    public SequentialWithinLink[] getSequentialWithinLinks() {
        return ((SequentialWithinLink[]) VisitLink.sort(fVisits.getSequentialWithinLinks().toArray(new SequentialWithinLink[0])));
    }

    /**
     * Returns the name of the property used to communicate the value returned by getSequentialWithinLinks.
     *
     * @return the name of the property used to communicate the value returned by getSequentialWithinLinks
     */
    public String getSequentialWithinsPropertyName() {
        return SpikeProposal.SPIKE_SEQUENTIAL_WITHINS_PROPERTY_NAME;
    }

    /**
     * Returns the next number available for use in SpikeMissions.
     *
     * @return a valid value for use as a spike mission number
     */
    public int setNumber(int lastNumber) {
        return lastNumber + 1;
    }

    public void setImportedTextFile(File file) {
        this.fImportedTextFile = file;

        if (fImportedTextFile != null) {
            String[] fields = file.getName().split("\\.");
            String fileName = fields[0];
            for (int i = 1; i < fields.length - 1; i++) {
                fileName += "." + fields[i];
            }
            setFile(new File(file.getParentFile(), fileName + "." + getFilenameExtension()));
        }
    }

    public File getImportedTextFile() {
        return fImportedTextFile;
    }

    public void setFile(final File file) {
        final File oldDir = getDirectory(false);
        super.setFile(file);
        if (file != null) {
            fDirectory = file.getParentFile();
        }
        firePropertyChange(new PropertyChangeEvent(this, SPIKE_DIRECTORY_PROPERTY_NAME, oldDir, fDirectory));
    }

    public void groupWithinChange(PropertyChangeEvent evt) {
        firePropertyChange(new PropertyChangeEvent(this, SPIKE_GROUP_WITHINS_PROPERTY_NAME, evt.getOldValue(), evt.getNewValue()));
    }

    public void sequenceChange(PropertyChangeEvent evt) {
        firePropertyChange(new PropertyChangeEvent(this, SPIKE_SEQUENTIAL_LINKS_PROPERTY_NAME, evt.getOldValue(), evt.getNewValue()));
    }

    public void sequenceWithinChange(PropertyChangeEvent evt) {
        firePropertyChange(new PropertyChangeEvent(this, SPIKE_SEQUENTIAL_WITHINS_PROPERTY_NAME, evt.getOldValue(), evt.getNewValue()));
    }

    public void orientFromChange(PropertyChangeEvent evt) {
        firePropertyChange(new PropertyChangeEvent(this, SPIKE_ORIENT_FROM_LINKS_PROPERTY_NAME, evt.getOldValue(), evt.getNewValue()));
    }

    public void sameOrientChange(PropertyChangeEvent evt) {
        firePropertyChange(new PropertyChangeEvent(this, SPIKE_SAME_ORIENT_LINKS_PROPERTY_NAME, evt.getOldValue(), evt.getNewValue()));
    }

    public void saveOffsetChange(PropertyChangeEvent evt) {
        firePropertyChange(new PropertyChangeEvent(this, SPIKE_SAVE_OFFSET_LINKS_PROPERTY_NAME, evt.getOldValue(), evt.getNewValue()));
    }

    public void setTicDataCurrent(final boolean value) {
        // Update the TicData of every visit.
        for (VisitSpecification visit : fVisits.getChildren(VisitSpecification.class)) {
            visit.getOpTicData().setTicDataCurrent(value);
        }

        if (!value) {
            // Notify the observations that their TicData changed.
            for (Phase1Observation observation : fObservations.getChildren(Phase1Observation.class)) {
                if (observation != null) {
                    observation.firePropertyChange(new PropertyChangeEvent(observation, "TicData", null, this));
                }
            }
        }
    }

    public DocumentViewStyle[] getSupportedStyles() {
        final List<DocumentViewStyle> styles = new Vector<>();
        if (isPdfExportLegal()) {
            styles.add(DocumentViewStyle.PDF);
        }
        return styles.toArray(new DocumentViewStyle[0]);
    }

    public boolean isPdfExportLegal() {
        return true;
    }

    public Object getStyledDocument(DocumentViewStyle style) throws IOException {
        return getStyledDocument(style, null);
    }

    /**
     * Used to return the proposal document of given style. Currently, we have implemented only PDF style.
     * 
     * @param style
     * @param providedValueObjects
     *            ValueObjects array that the application want to supply to be used to generate the view content, otherwise pass null to let
     *            APT use available information of the proposal document.
     * 
     * @return the proposal view object, currently it is represented by a pdf view wrapped in the form of File object.
     * @throws IOException
     */
    public Object getStyledDocument(DocumentViewStyle style, Object[] providedValueObjects) throws IOException {
        return getStyledDocument(style, providedValueObjects, null);
    }

    /**
     * Used to return the proposal document of given style. Currently, we have implemented only PDF style.
     * 
     * @param style
     * @param providedValueObjects
     *            ValueObjects array that the application want to supply to be used to generate the view content, otherwise pass null to let
     *            APT use available information of the proposal document.
     * @param valueObject
     * 
     * @return the proposal view object, currently it is represented by a pdf view wrapped in the form of File object.
     * @throws IOException
     */
    public Object getStyledDocument(DocumentViewStyle style, Object[] providedValueObjects, Object valueObject) throws IOException {
        Object styledDocument = null;
        if (style == DocumentViewStyle.TINA_TEXT) {
            styledDocument = this;
        } else if (style == DocumentViewStyle.PDF && isPdfExportLegal()) {
            styledDocument = getPdfFile(providedValueObjects, valueObject);
        }

        return styledDocument;
    }

    public HstTargets getTargets() {
        return (HstTargets) super.getTargets();
    }

    public File getPdfFile() throws IOException {
        File file = File.createTempFile("APTProposal", ".pdf");
        file.deleteOnExit();
        return getPdfFile(file);
    }

    private final File getPdfFile(File file) {
        return getPdfFile(file, null, null);
    }

    private final File getPdfFile(Object[] providedValueObjects, Object valueObject) throws IOException {
        File file = File.createTempFile("APTProposal", ".pdf");
        file.deleteOnExit();
        return getPdfFile(file, providedValueObjects, valueObject);
    }

    /**
     * This method returns the pdf representation of the proposal document represented by the given file.
     * 
     * @param file
     * @return File
     */
    private final File getPdfFile(File file, Object[] providedValueObjects, Object valueObject) {

        File pdfViewFile;
        if (providedValueObjects == null) {
            if (getProposalPhase() == HstProposalPhase.PHASE1MODE) {
                pdfViewFile = fPhase1PdfViewCreator.createPdfView(file);
            } else {
                pdfViewFile = fPhase2PdfViewCreator.createPdfView(file);
            }
        } else {
            if (getProposalPhase() == HstProposalPhase.PHASE1MODE) {
                pdfViewFile = fPhase1PdfViewCreator.createPdfView(file, providedValueObjects, valueObject);
            } else {
                pdfViewFile = fPhase2PdfViewCreator.createPdfView(file, providedValueObjects, valueObject);
            }
        }
        return pdfViewFile;
    }

    private final PdfViewCreator fPhase1PdfViewCreator = new Phase1PdfViewCreator(this);
    private final PdfViewCreator fPhase2PdfViewCreator = new Phase2PdfViewCreator(this);

    public int getTotalPrimaryObservationOrbits() {
        int total = 0;
        int currTotal = 0;

        // get all observations in the proposal
        Observations o = this.getObservations();

        if (o != null) {
            List observationList = o.getChildren();

            if (observationList != null) {
                Iterator i = observationList.iterator();

                while (i.hasNext()) {
                    Object obj = i.next();

                    if (!(obj instanceof Phase1Observation)) {
                        continue;
                    }

                    Phase1Observation obs = (Phase1Observation) obj;
                    boolean pp = obs.getPureParallel();
                    boolean cp = obs.getCoordinatedParallel();
                    Integer totalOrbits = obs.getTotalOrbits();

                    if (totalOrbits == null) {
                        currTotal = 0;
                    } else {
                        currTotal = totalOrbits;
                    }

                    // exclude pure and coordinated parallel orbits
                    if ((!cp) && (!pp)) {
                        total = total + currTotal;
                    }
                }
            }
        }

        return total;
    }

    public int getTotalParallelObservationOrbits() {
        int total = 0;
        int currTotal = 0;

        // get all observations in the proposal
        Observations o = this.getObservations();

        if (o != null) {
            List observationList = o.getChildren();

            if (observationList != null) {
                Iterator i = observationList.iterator();

                while (i.hasNext()) {
                    Object obj = i.next();

                    if (!(obj instanceof Phase1Observation)) {
                        continue;
                    }

                    Phase1Observation obs = (Phase1Observation) obj;
                    boolean pp = obs.getPureParallel();
                    boolean cp = obs.getCoordinatedParallel();

                    Integer totalOrbits = obs.getTotalOrbits();

                    if (totalOrbits == null) {
                        currTotal = 0;
                    } else {
                        currTotal = totalOrbits;
                    }

                    // only include pure and coordinated parallel orbits
                    if ((cp) || (pp)) {
                        total = total + currTotal;
                    }
                }
            }
        }

        return total;
    }

    /**
     * Adds a new fixed target with the given name and coordinates to the targets of the proposal.
     */
    public void addFixedTarget(String name, Coordinates coordinatesToDuplicate) {
        HstFixedTarget target = new HstFixedTarget();
        target.setName(name);
        target.setCoordinates(coordinatesToDuplicate);
        fTargets.add(target, true);
    }

    public List<Diagnostic> getSevereLinkDiagnostics() {
        return getProposalPhase() == HstProposalPhase.PHASE1MODE ? fObservations.getSevereLinkDiagnostics() : fVisits
                .getSevereLinkDiagnostics();
    }

    private static final class SnapAndSurveyValidator extends MultiObjectValidater {
        private final HSTProposalSpecification fParent;

        private SnapAndSurveyValidator(final HSTProposalSpecification parent) {
            super(new Object[][] {
                    { HstProposalInformation.class, new String[] { "Category" } },
                    { Visits.class, new String[] { "Elements" } },
                    { VisitSpecification.class, new String[] { "Elements" } },
                    { ExposureSpecification.class,
                            new String[] { "Target", "Config", "Spectral Element", "Aperture" } },
                    {
                            Phase1Observation.class,
                            new String[] { "Target", "Instrument Setup(s)", "Target of Opportunity" } } });
            fParent = parent;
        }

        public void runAllValidation() {
            if (fParent.getProposalPhase() == HstProposalPhase.PHASE2MODE) {
                for (Object nextChild : fParent.fVisits.getChildren(VisitSpecification.class)) {
                    Iterator<ExposureSpecification> nextExpSpec = ((VisitSpecification) nextChild).getExposures().iterator();
                    while (nextExpSpec.hasNext()) {
                        ExposureSpecification currentExposure = nextExpSpec.next();
                        runValidation(currentExposure, null);
                    }

                }
            } else {
                for (Object nextChild : fParent.fObservations.getChildren()) {
                    runValidation((TinaDocumentElement) nextChild, null);
                }
            }
        }

        public void runValidation(final Object source, final String propertyName) {
            if (source instanceof HstProposalInformation || source instanceof Visits || source instanceof Phase1ProposalInformation) {
                runAllValidation();
            } else {
                if (source instanceof ExposureSpecification) {
                    SnapShotCheck((ExposureSpecification) source);
                }
                if (source instanceof VisitSpecification) {
                    Vector<ExposureSpecification> exposures = (((VisitSpecification) source).getExposures());
                    if (exposures != null) {
                        for (ExposureSpecification e : exposures) {
                            SnapShotCheck(e);
                        }
                    }
                }
                if (source instanceof Phase1Observation) {
                    SnapShotCheck((Phase1Observation) source);
                }
            }
        }

        protected void SnapShotCheck(ExposureSpecification es) {
            final SnapAndSurveyValidatorData data = new SnapAndSurveyValidatorData(this);
            data.updateForProposal(fParent);
            data.updateForConfig(es.getConfig(), es.getInstrumentUsage().getAperture(), es.getInstrumentUsage().getSpectralElement());
            data.updateForTarget(es.getTarget());
            data.ensureDiagnostics(es.fInstrumentUsage.fConfig);
        }

        /**
         * Checks a Phase I observation, using its instrument configurations.
         */
        protected void SnapShotCheck(Phase1Observation obs) {
            final List<Phase1Config> configs = obs.getInstrConfigs();
            final SnapAndSurveyValidatorData data = new SnapAndSurveyValidatorData(this);
            data.fIsTOO = obs.getTargetOfOpportunity();
            data.updateForProposal(fParent);
            data.updateForTarget(obs.getTarget());
            for (Phase1Config nextConfig : configs) {
                if (nextConfig != null) {
                    data.updateForConfig(nextConfig.getConfig(), nextConfig.getElement1(), nextConfig.getScienceMode());
                }
            }
            data.ensureDiagnostics(obs.fConfigs);
            DiagnosticManager.ensureDiagnostic(obs.fTargetOfOpportunity, "TOOCheck", this, DiagnosticManager.ERROR,
                    "Can't use Target of Opportunity with SNAP Programs", "Can't use Target of Opportunity with SNAP Programs",
                    data.fIsTOO && data.fIsSnap);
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

            private final Object fSource;

            public SnapAndSurveyValidatorData(final Object source) {
                fSource = source;
            }

            public void updateForConfig(String config, String element1, String element2) {
                fIsCos |= isCosConfig(config);
                if (HSTConstants.isStisMama(config)) {
                    fIsStisMama = true;
                    fIsStisNdq |= usesNDQFilter(element1);

                    fIsStisImagingOrSpectroscopy |= HSTConstants.isStisImagingOrSpectroscopy(config, element2);
                    fIsStisImagingOrSpectroscopy |= HSTConstants.isStisImagingOrSpectroscopy(config, element1);
                }
                fIsAcsSbc |= isAcsSBC(config);
            }

            public void updateForProposal(HSTProposalSpecification prop) {
                fIsSnap = isSnap(prop);
            }

            public void updateForTarget(Target target) {
                fIsMovingTarget |= isMovingTarget(target);
            }

            private static boolean isSnap(HSTProposalSpecification prop) {
                return "SNAP".equals(prop.getProposalInformation().getCategory());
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

            private static boolean usesNDQFilter(String element1) {
                return element1 != null && element1.regionMatches(true, 3, "NDQ", 0, 3);
            }

            private void ensureDiagnostics(Diagnosable diagSource) {
                final boolean movingTargetNotAllowed = fIsSnap && fIsMovingTarget;
                ensureDiagForInstrumentAndProgType(diagSource, "STIS MAMA detectors", "SNAP",
                        fIsStisMama && movingTargetNotAllowed);
                ensureDiagForInstrumentAndProgType(diagSource, "COS", "SNAP", fIsCos && movingTargetNotAllowed);
                DiagnosticManager.ensureDiagnostic(diagSource, "ACS/SBCSNAPCheck", fSource, DiagnosticManager.ERROR,
                        "ACS/SBC can't be used in a SNAP program.", "ACS/SBC can't be used in a SNAP program.", fIsAcsSbc && fIsSnap);
                DiagnosticManager.ensureDiagnostic(diagSource, "SnapStisNDQCheck", fSource, DiagnosticManager.ERROR,
                        "Can't use the NDQ filters with STIS MAMA Detectors in a SNAP program.",
                        "Can't use the NDQ filters with STIS MAMA Detectors in a SNAP program.", fIsStisMama && fIsStisNdq && fIsSnap);
                DiagnosticManager.ensureDiagnostic(diagSource, "SnapStisImageSpetroscopyCheck", fSource, DiagnosticManager.ERROR,
                        "Can't do Imaging or Prism Spectroscopy with STIS MAMA Detectors in a SNAP program.",
                        "Can't do Imaging or Prism Spectroscopy with STIS MAMA Detectors in a SNAP program.", fIsStisMama
                                && fIsStisImagingOrSpectroscopy && fIsSnap);
            }

            private void ensureDiagForInstrumentAndProgType(Diagnosable diagSource, String instrument, String programType,
                    boolean diagExpr) {
                DiagnosticManager.ensureDiagnostic(diagSource, instrument + programType + "Check", fSource, DiagnosticManager.ERROR,
                        "Moving Targets are not allowed with " + instrument + " in a " + programType + " program.",
                        "Moving Targets are not allowed with " + instrument + " in a " + programType + " program.", diagExpr);
            }

        }
    }

    public String getTypeName() {
        return null;
    }

    public Date getSchechedulingStart() {
        return ProposalDates.getSchedulingStart(this);
    }

    public Date getSchechedulingEnd() {
        return ProposalDates.getSchedulingEnd(this);
    }
    
    private class LinksAfExportAction extends TinaExportAction {
        final SpikeExportHelper.Links_Af_Output fOutputType;
        
        public LinksAfExportAction(final String name, final SpikeExportHelper.Links_Af_Output type) {
            super(name);
            fOutputType = type;
        }

        public void actionPerformed(final ActionEvent ae) {
            final File f = exportFile(null);
            if (f != null) {
                TinaOptionPane.showMessageDialog(null, "Exported Links.af to: " + f + " (by " + fOutputType + ")");
            }
        }

        protected ProposalSpecification getDocument() {
            return HSTProposalSpecification.this;
        }

        public Class getHelperType() {
            return SpikeExportHelper.class;
        }

        /**
         * Exports the Links.af file through the export helper. The passed-in File is ignored.
         * @param file
         * @return the output directory, or null on failure
         */
        public File exportFile(final File file) {
            String error = (fExportHelper == null) 
                ? "The Visit Planner tool is required to create the Links.af file. It could not be found."
                : ((SpikeExportHelper) fExportHelper).exportLinksAf(fOutputType);
            if (error != null) {
                TinaOptionPane.showMessageDialog(null, "Failed to save Links.af file: " + error);
            }
            return (error == null) ? new File(getDefaultDirectory() + "/visit-planner/trans/") : null;
        }

        public String getType() {
            return EXPORT_LINKS_AF + "-" + fOutputType.simple();
        }
    }
}
