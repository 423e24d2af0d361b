/*
 * Provides the abstract base for proposal documents, which holds the proposal information and
 * targets and reads and writes them as a "Proposal" JDOM element. A static initializer runs once
 * when the class loads and registers tree-rule adapters and Find customizations that are shared by
 * every proposal. Exporters are kept in a map keyed by their type, so callers can run them or
 * query their status by type string alone. Two exporters are nested here: a generic MOSS file
 * exporter, and a target confirmation chart exporter that also reports whether its charts are
 * stale.
 */
package edu.belsavel.apt.model;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.model.toolinterfaces.TargetConfExportHelper;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposal;
import edu.belsavel.apt.mossclient.MossClient;
import edu.belsavel.apt.mossclient.MossClientDateFormatter;
import edu.belsavel.apt.tree.MovingTargetSpecificationTreeRules;
import edu.belsavel.apt.tree.NumberedTargetTreeRules;
import edu.belsavel.apt.tree.PrincipalInvestigatorTreeRules;
import edu.belsavel.apt.tree.ProposalInformationTreeRules;
import edu.belsavel.apt.tree.TargetGroupFolderTreeRules;
import edu.belsavel.apt.tree.TargetGroupTreeRules;
import edu.belsavel.apt.tree.TargetPositionTreeRules;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.Statusable;
import edu.belsavel.tina.model.AbstractTinaDocument;
import edu.belsavel.tina.model.PhaseInformation;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;
import edu.belsavel.tina.tree.FixedTdeTreeRules;
import edu.belsavel.tina.view.findandreplace.FilteredFindResults;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.jdom2.Document;
import org.jdom2.Element;

public abstract class ProposalSpecification extends AbstractTinaDocument implements AptDocument, FixedTargetAdder, PhaseInformation, SubmittableProposal {
    /** provides description to be used for exporters */
    public static final TinaExportActionImproved.HeaderProvider HEADER_PROVIDER = AbstractTinaController::getStandardHeaderString;

    /**
     * May be null. getTitle and getPrincipalInvestigatorLastName return null when it is missing,
     * but isScienceCategory, getPiUniqueID, initializeNewDocument and isPureParallel dereference
     * it directly, so it must be set before those are called.
     */
    private ProposalInformation fProposalInformation;
    /**
     * Stays null until setAptVersion assigns it.
     */
    public String fAptVersion = null;
    /**
     * Null until assigned elsewhere. initializeFromDom dereferences it whenever the element has a
     * Targets child, so it must be set before reading such a document.
     */
    protected Targets fTargets = null;
    /**
     * Static, so one client built with the standard header provider is shared by every proposal
     * instance.
     */
    public static final MossClient fMossClient = new MossClient(HEADER_PROVIDER, new MossClientDateFormatter());
    /**
     * Static, so a change here applies to all proposals at once.
     */
    public static boolean sWarnOnEditEnabled = true;
    /**
     * Keyed by exporter.getType(). Registering a second exporter with the same type replaces the
     * first one.
     */
    private final Map<String, TinaExportAction> fExporters = new HashMap<>();

    /**
     * Tells TinaDocumentTreeNode which tree-rules class to use for each model class. It is called
     * from the static initializer, so these pairs are in place before any instance exists.
     */
    public static void registerTreeRulesAdapters() {
        // Register the tree rules adapter for each adaptee class.
        TinaDocumentTreeNode.registerAdapter(FixedTdeTreeRules.class, ProposalDescription.class);
        // ProposalDescription and TeamExpertise share the same FixedTdeTreeRules class.
        TinaDocumentTreeNode.registerAdapter(FixedTdeTreeRules.class, TeamExpertise.class);
        TinaDocumentTreeNode.registerAdapter(MovingTargetSpecificationTreeRules.class, MovingTargetSpecification.class);
        TinaDocumentTreeNode.registerAdapter(NumberedTargetTreeRules.class, NumberedTarget.class);
        TinaDocumentTreeNode.registerAdapter(TargetPositionTreeRules.class, TargetPosition.class);
        // SimpleCoordinates gets only the generic element rules, not a class of its own.
        TinaDocumentTreeNode.registerAdapter(AbstractTinaDocumentElementTreeRules.class, SimpleCoordinates.class);
        TinaDocumentTreeNode.registerAdapter(TargetGroupTreeRules.class, TargetGroup.class);
        TinaDocumentTreeNode.registerAdapter(TargetGroupFolderTreeRules.class, TargetGroupFolder.class);
        TinaDocumentTreeNode.registerAdapter(PrincipalInvestigatorTreeRules.class, PrincipalInvestigator.class);
        TinaDocumentTreeNode.registerAdapter(ProposalInformationTreeRules.class, ProposalInformation.class);
    }

    private static void registerMissionGeneralFindCustomizations() {
        // Don't let Find Results contain the Investigator Unique ID field.
        FilteredFindResults.exclude(Investigator.class, "Unique ID");

        // Use the word between as an alias for After and Before on CosiBetween fields
        FilteredFindResults.alias("between", "After", CosiBetween.class);
        FilteredFindResults.alias("between", "Before", CosiBetween.class);

        // Display observing window embeds in the find results.
        FilteredFindResults.setEmbedsToDisplay(ObservingWindowSpec.class);
    }

    // Initialize special cases such as adapters inside the proposal
    static {
        // Runs once per class load, before the first ProposalSpecification or subclass instance is
        // constructed.
        registerTreeRulesAdapters();
        registerMissionGeneralFindCustomizations();
    }


    public ProposalSpecification() {
        // Passes ProposalSpecification.class rather than getClass(), so this call covers this
        // level of the hierarchy. RegionPosition follows the same pattern and passes its own
        // class.
        Cosi.completeInitialization(this, ProposalSpecification.class);
    }

    public String getErrorsPreventingSubmission() {
        // Some Science Projects allow or disallow proposals to be submitted based on errors or warnings.
        // This is initially null, but can be overridden to return something.
        return null;
    }

    /**
     * Each child is optional. When ProposalInformation or Targets is absent, the existing object
     * is left as it is.
     */
    public void initializeFromDom(Element elem) {
        super.initializeFromDom(elem);
        Element tmp = elem.getChild("ProposalInformation");
        // Requires proposal information to be set already, because it initializes the existing
        // object instead of creating a new one.
        if (tmp != null) this.getProposalInformation().initializeFromDom(tmp);
        tmp = elem.getChild("Targets");
        if (tmp != null) this.fTargets.initializeFromDom(tmp);
    }


    /**
     * Adds the proposal information and, except for AR proposals, the targets.
     */
    protected void initializeDomElement(Element elem) {
        // The superclass content is added first, then ProposalInformation, then Targets, so the
        // ProposalInformation element comes before the Targets element in the output.
        super.initializeDomElement(elem);
        if (getProposalInformation() != null) elem.addContent(this.getProposalInformation().getDomElement());
        // "AR".equals also handles a null proposal type: that type counts as non-AR, so its
        // targets are written.
        if (!"AR".equals(this.getProposalType())) {
            if (fTargets != null)  elem.addContent(this.fTargets.getDomElement());
        }
    }

    public Document getDom() {
        // Builds a new element tree on each call through getDomElement.
        return new Document(getDomElement());
    }

    public Element getDomElement() {
        // Subclass overrides of initializeDomElement add their content to this root through the
        // call below.
        Element elem = new Element("Proposal");
        this.initializeDomElement(elem);
        return elem;
    }

    /**
     * Return the extension to use by default in this document.
     */
    public String getFilenameExtension() {
        // For example, when saveAsZip() is true the default file is named with "aptx"; otherwise
        // it uses "apt".
        if (this.saveAsZip()) return "aptx";
        return "apt";
    }

    public String toString() {
        return "Undefined Proposal";
    }

    public Targets getTargets() {
        return this.fTargets;
    }

    public boolean isUsingReferenceFrame() {
        // Returns false at this level. Subclasses may override it.
        return false;
    }

    public boolean isScienceCategory() {
        return this.getProposalInformation().isScienceCategory();
    }

    /*
     * Adds a new Co-Investigator to a newly created document.
     */
    public void initializeNewDocument() {
        // Requires proposal information to be set.
        this.getProposalInformation().addNewCoI();
    }

    public boolean isPureParallel() {
        ProposalInformation info = getProposalInformation();
        // A null flag is treated as false, so only an explicit TRUE marks the proposal as pure
        // parallel.
        return (info.getPureParallelProposal() != null && info.getPureParallelProposal().booleanValue());
    }

    public String getAptVersion() {
        return fAptVersion;
    }

    public void setAptVersion(String version) {
        fAptVersion = version;
    }

    public void setProposalInformation(ProposalInformation target) {
        this.fProposalInformation = target;
    }

    public edu.belsavel.apt.model.ProposalInformation getProposalInformation() {
        return fProposalInformation;
    }

    public String getPrincipalInvestigatorLastName() {
        ProposalInformation proposalInformation = getProposalInformation();
        // Each missing link in the chain (proposal information, then PI) yields null rather than
        // an exception.
        if (proposalInformation == null) return null;
        PrincipalInvestigator pi = proposalInformation.getPrincipalInvestigator();
        if (pi == null) return null;
        return pi.getLastName();
    }

    public String getPiUniqueID() {
        // No null check, unlike getTitle: this requires proposal information to be present.
        return getProposalInformation().getPiUniqueID();
    }

    public String getTitle() {
        ProposalInformation proposalInformation = getProposalInformation();
        if (proposalInformation == null) return null;
        return proposalInformation.getTitle();
    }

    /**
     * Registers an exporter, keyed by its type.
     */
    public void addExporter(TinaExportAction exporter) {
        // The assert is checked only when assertions are enabled. Without them, a null exporter
        // fails on getType() on the next line.
        assert exporter != null;
        fExporters.put(exporter.getType(), exporter);
    }

    /**
     * Execute an exporter as a tool.
     */
    public void executeExporterAsTool(String exporterType) {
        // An unknown type is ignored silently. executeExporter below behaves the same way.
        if (!fExporters.containsKey(exporterType)) return;
        fExporters.get(exporterType).actionPerformedAsTool(this);
    }

    /**
     * Execute an exporter as if its action had been triggered.
     */
    public void executeExporter(String exporterType) {
        if (!fExporters.containsKey(exporterType)) return;
        // Builds a synthetic event with this document as the source, id 0 and an empty command
        // string.
        fExporters.get(exporterType).actionPerformed(new ActionEvent(this, 0, ""));
    }

    public Statusable.StatusIssue getExporterStatusIssue(String exporterType) {
        if (!fExporters.containsKey(exporterType)) return null;
        TinaExportAction exporter = fExporters.get(exporterType);
        // Returns null both for an unknown type and for an exporter that does not implement
        // Statusable.
        return (exporter instanceof Statusable) ? ((Statusable) exporter).getStatusIssue(this) : null;
    }

    public Properties getDatabaseProperties() {
        return null;
    }

    /**
     * Base class for exporting MOSS files
     */
    protected static abstract class MossExporter<T extends TinaDocument> extends TinaExportActionImproved<T> {
        private static final String EXPORT_MOSS = "moss";

        protected static final long serialVersionUID = 1L;
        /**
         * Null until exportFile runs. exportFile sets it to the result of exportFiles, and
         * actionPerformed reads it afterwards.
         */
        private List<File> fList = null;

        protected MossExporter(TinaExportActionImproved.HeaderProvider headerProvider, T target) {
            super("Export MOSS files to proposal directory", EXPORT_MOSS, headerProvider, target);
            addEngineeringModeExportHint();
        }

        /**
         * Control flows through exportFile, which fills fList, then to one of three dialogs. For
         * example, if 5 files are attempted and 2 entries are null, the message reads "Attempted
         * to export 5 MOSS files ... 2 file(s) could not be exported."
         */
        public final void actionPerformed(ActionEvent event) {
            final File defaultDirectory = getDefaultDirectory();
            final File directory = this.exportFile(defaultDirectory).file;
            // exportFiles must return a non-null list, since exportFile already calls isEmpty on
            // it before this check runs.
            Preconditions.checkNotNull(fList, "exportFile should populate fList.");
            if (fList.isEmpty()) {
                TinaOptionPane.showMessageDialog(null, getNothingExportedMessage());
                return;
            }
            int errors = 0;
            // A null entry stands for a file that could not be written. It is counted here instead
            // of being thrown as an error.
            for (File moss : fList) {
                if (moss == null) {
                    errors++;
                }
            }
            if (errors > 0) {
                String msg = "Attempted to export " + fList.size() + " MOSS files"
                        + " to '" + directory + "'\n"
                        + errors + " file(s) could not be exported."
                        + "\nPlease, check the log file for details.";
                TinaOptionPane.showMessageDialog(null, msg);
            } else {
                assert directory != null;
                TinaOptionPane.showMessageDialog(null, "MOSS files saved to: " + directory);
            }
        }

        /**
         * Should return one entry per attempted file, with null for a failure, or an empty list
         * when there is nothing to export.
         */
        protected abstract List<File> exportFiles(File directory);

        protected abstract String getNothingExportedMessage();

        /**
         * Final, so every export path calls TinaFieldEditor.stopCurrentEditing before exportFiles
         * runs.
         */
        public final TinaExportFileAction.ExportFileResult exportFile(File defaultStartingDirectory) {
            TinaFieldEditor.stopCurrentEditing();
            fList = exportFiles(defaultStartingDirectory);
            if (fList.isEmpty()) return new TinaExportFileAction.ExportFileResult(getNothingExportedMessage());

            // Reports SUCCESS with the starting directory even when some entries are null. Only
            // actionPerformed counts those failures.
            return new TinaExportFileAction.ExportFileResult(defaultStartingDirectory, TinaExportAction.ExportStatus.SUCCESS);
        }

        /**
         * The description argument is not used. The export always goes to the default directory.
         */
        public TinaExportAction.ExportResult doExport(String desc) {
            File defaultDir = getDefaultDirectory();
            return this.exportFile(defaultDir);
        }
    }

    /**
     * Returned by ExportTargetConfirmation.getType, which makes it the key under which addExporter
     * would store that exporter.
     */
    public static final String EXPORT_TARGET_CONFIRMATION = "target-confirmation";
    /**
     * Each proposal creates its own instance. Because the exporter class is an inner class, the
     * instance is tied to this proposal.
     */
    public final TinaExportFileAction fExportTargetConfirmation = new ExportTargetConfirmation();

    private final class ExportTargetConfirmation extends TinaExportFileAction<ProposalSpecification> implements Statusable {
        public ExportTargetConfirmation() {
            super("Export Target Confirmation Charts", ProposalSpecification.this);
        }

        public void actionPerformedAsTool(TinaDocument doc) {
            // Returns silently when no helper has been set. Otherwise the helper is cast to
            // TargetConfExportHelper.
            if (fExportHelper == null) return;
            final File defaultDirectory = getDefaultDirectory();
            ((TargetConfExportHelper) fExportHelper).exportTargetConfirmationFiles(defaultDirectory, doc, true);
        }

        public void actionPerformed(ActionEvent e) {
            final File defaultDirectory = getDefaultDirectory();
            ExportFileResult result = exportFile(defaultDirectory);
            // exportFile returns SKIPPED when running headless or when no helper is set, so this
            // dialog appears in either case.
            if (result.result == TinaExportAction.ExportStatus.SKIPPED) {
                TinaOptionPane.showMessageDialog(null,
                        "No fixed targets were selected for export.",
                        "No Targets Selected",
                        JOptionPane.ERROR_MESSAGE);
            }
        }

        public ExportFileResult exportFile(File defaultStartingDirectory) {
            // Starts with SKIPPED and a null file, and keeps that result unless the helper branch
            // runs.
            ExportFileResult result = new ExportFileResult(null, TinaExportAction.ExportStatus.SKIPPED);
            // Boolean.getBoolean reads the system property "java.awt.headless" and is true only
            // when it equals "true", ignoring case.
            if (Boolean.getBoolean("java.awt.headless")) {
                MessageLogger.getInstance().writeError(this, "Target Confirmation Chart export is not supported in batch mode (-nogui)");
            } else if (fExportHelper != null) {
                File file = ((TargetConfExportHelper) fExportHelper).exportTargetConfirmationFiles(defaultStartingDirectory, getDocument(), true);
                // Marks the result SUCCESS for whatever file the helper returns.
                result = new ExportFileResult(file, TinaExportAction.ExportStatus.SUCCESS);
            }
            return result;
        }

        /**
         * The description argument is not used. This mirrors MossExporter.doExport.
         */
        public TinaExportAction.ExportResult doExport(String desc) {
            File defaultDir = getDefaultDirectory();
            return this.exportFile(defaultDir);
        }

        public String getType() {
            return EXPORT_TARGET_CONFIRMATION;
        }

        public Class getHelperType() {
            return TargetConfExportHelper.class;
        }

        @Override
        public StatusIssue getStatusIssue(TinaDocument document) {
            assert document == ProposalSpecification.this;
            // Phase-one proposals are never flagged, whatever state their charts are in.
            if (ProposalSpecification.this.isPhaseOne()) return null;
            StringBuffer buf = new StringBuffer();
            // The raw List cast turns the children list into a typed List<FixedTarget> without a
            // runtime check of its elements.
            for (FixedTarget target : (List<FixedTarget>) (List) document.getChildren(FixedTarget.class)) {
                if (!target.isTargetConfirmationChartUpToDate()) {
                    // Each stale target is followed by "; ". For example, stale targets A and B
                    // give "A; B; ".
                    buf.append(target).append("; ");
                }
            }
            final String tcStatus = buf.toString();
            // An empty buffer means every fixed target is up to date, so no issue is reported.
            if (tcStatus.isEmpty()) return null;
            return new StatusIssue(
                    "The Target Confirmation Charts Tool needs to be run.", IS_NOT_UP_TO_DATE_HTML + tcStatus);
        }

        /**
         * Used as the detail text. The list of stale targets is appended after its trailing
         * newline.
         */
        private static final String IS_NOT_UP_TO_DATE_HTML = ""
                + "" + "The Target Confirmation Charts Tool needs to be run for the selected proposal. "
                + "Either the Target Confirmation Charts Tool hasn't been run, or changes have been made to "
                + "the fixed targets since the last tool run. "
                + "Please reprocess your proposal before submitting to ensure there are no hidden problems. "
                + "You can do this by selecting the Fixed Targets folder and then clicking the Target Confirmation tool button."
                + " The following targets needs to be processed:\n";

    }
}
