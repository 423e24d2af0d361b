/*
 * Abstract base for a proposal document that owns a ProposalInformation section and a Targets
 * collection. It writes both under a Proposal root element and reads them back from the same child
 * elements. A per-instance map holds export actions keyed by their type. executeExporter,
 * executeExporterAsTool and getExporterStatusIssue act only on types that were registered earlier
 * through addExporter. A static block registers tree-rule adapters when the class loads. The
 * nested MossExporter and ExportTargetConfirmation classes run file exports and report results
 * through dialogs. Neither section field is set by this class; setProposalInformation and
 * subclasses provide them.
 */
package edu.belsavel.apt.model;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.controller.AptController;
import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.apt.model.toolinterfaces.documentviewer.DocumentViewStyle;
import edu.belsavel.apt.model.toolinterfaces.documentviewer.StyledDocumentProvider;
import edu.belsavel.apt.model.toolinterfaces.TargetConfExportHelper;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposal;
import edu.belsavel.apt.mossclient.MossClient;
import edu.belsavel.apt.mossclient.MossClientDateFormatter;
import edu.belsavel.apt.tree.MovingTargetSpecificationTreeRules;
import edu.belsavel.apt.tree.NumberedTargetTreeRules;
import edu.belsavel.apt.tree.ProposalInformationTreeRules;
import edu.belsavel.apt.tree.TargetPositionTreeRules;
import edu.belsavel.tina.controller.Statusable;
import edu.belsavel.tina.model.AbstractTinaDocument;
import edu.belsavel.tina.model.PhaseInformation;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import org.jdom2.Document;
import org.jdom2.Element;

public abstract class ProposalSpecification extends AbstractTinaDocument implements AptDocument, StyledDocumentProvider, FixedTargetAdder, PhaseInformation, SubmittableProposal {

    /**
     * Used by the shared fMossClient; every header comes from
     * AptController.getStandardHeaderString with the given process hint.
     */
    private static final TinaExportActionImproved.HeaderProvider HEADER_PROVIDER = new TinaExportActionImproved.HeaderProvider() {
        @Override
        public String getHeader(String processHint) {
            return AptController.getStandardHeaderString(processHint);
        }
    };

    private ProposalInformation fProposalInformation;
    /**
     * Stored and returned by getAptVersion and setAptVersion; it is not written to or read from
     * the DOM here.
     */
    public String fAptVersion = null;


    /**
     * Null until a subclass assigns it. initializeFromDom dereferences it when a Targets element
     * is present, so it must be set before such a document is read.
     */
    protected Targets fTargets = null;
    /**
     * Static, so one client is shared by every proposal instance.
     */
    public final static MossClient fMossClient = new MossClient(HEADER_PROVIDER, new MossClientDateFormatter());
    public static boolean sWarnOnEditEnabled = true;

    /**
     * Keyed by TinaExportAction.getType, so adding a second action with the same type replaces the
     * first.
     */
    private Map<String, TinaExportAction> fExporters = new HashMap<>();

    static {
        // Runs once, when the class is initialized. The method is public, so it can also be called
        // again directly.
        registerTreeInfoAdapters();
    }

    /**
     * Used to allow various model objects (which do not ordinarily depend on apt-tree)
     * to expose the functionality of the model model classes in apt-tree.
     */
    public static void registerTreeInfoAdapters() {
        TinaDocumentTreeNode.registerAdapter(MovingTargetSpecificationTreeRules.class, MovingTargetSpecification.class);
        TinaDocumentTreeNode.registerAdapter(NumberedTargetTreeRules.class, NumberedTarget.class);
        TinaDocumentTreeNode.registerAdapter(TargetPositionTreeRules.class, TargetPosition.class);
        TinaDocumentTreeNode.registerAdapter(ProposalInformationTreeRules.class, ProposalInformation.class);
    }

    public ProposalSpecification() {
        // Runs inside the superclass part of construction, before any subclass field initializers
        // or constructor body.
        Cosi.completeInitialization(this, ProposalSpecification.class);
    }

    /**
     * <p>Indicate whether there are any errors preventing the submission of this proposal.
     *
     * <p>Subclasses should override.
     *
     * @return A string which should describe any problems preventing proposal submission.
     */
    @Override
    public String getErrorsPreventingSubmission() {
        return null;
    }

    @Override
    public void initializeFromDom(Element element) {
        // Both sections are filled in place. getProposalInformation and fTargets must therefore be
        // non-null whenever the matching child element exists.
        super.initializeFromDom(element);

        Element propInfoEle = element.getChild(ProposalInformation.XMLNAME);
        if (propInfoEle != null) {
            getProposalInformation().initializeFromDom(propInfoEle);
        }

        Element targetsEle = element.getChild("Targets");
        if (targetsEle != null){
            fTargets.initializeFromDom(targetsEle);
        }
    }

    @Override
    protected void initializeDomElement(Element element) {
        // ProposalInformation is written before Targets, and a null section is left out.
        super.initializeDomElement(element);

        if (getProposalInformation() != null){
            element.addContent(getProposalInformation().getDomElement());
        }
        if (fTargets != null){
            element.addContent(fTargets.getDomElement());
        }
    }

    @Override
    public org.jdom2.Document getDom() {
        // Builds a fresh element tree and a new Document on every call; nothing is cached.
        return new Document(getDomElement());
    }

    @Override
    public org.jdom2.Element getDomElement() {
        // initializeFromDom expects this same root shape, with ProposalInformation and Targets as
        // direct children.
        Element element = new Element("Proposal");
        initializeDomElement(element);
        return element;
    }

    @Override
    public String getFilenameExtension() {
        // The choice depends only on saveAsJar: true gives aptx, false gives apt.
        return saveAsJar() ? "aptx" : "apt";
    }

    @Override
    public String toString() {
        return "Undefined Proposal";
    }

    public Targets getTargets() {
        return fTargets;
    }

    public boolean isUsingReferenceFrame() {
        return false;
    }

    /** Return the styles supported by this implementation. */
    @Override
    public DocumentViewStyle[] getSupportedStyles() {
        // A new array is returned on every call, so a caller that changes it cannot affect later
        // calls.
        return new DocumentViewStyle[]{DocumentViewStyle.HTML, DocumentViewStyle.TINA_TEXT};
    }

    @Override
    public Object getStyledDocument(DocumentViewStyle style) throws IOException {
        // HTML yields a fixed markup string headed by toString, TINA_TEXT yields this document
        // itself, and any other style yields null.
        Object doc = null;
        if (style == DocumentViewStyle.HTML) {
            doc = "<html>"
                    + "  <body>"
                    + "    <h1>"
                    + "<b><underscore>" + this.toString() + "</b></h1>"
                    + "  </body>"
                    + "</html>";
        } else if (style == DocumentViewStyle.TINA_TEXT) {
            doc = this;
        }
        return doc;
    }

    /** Initialize a newly created proposal
     *
     */
    public void initializeNewDocument() {

        // Add a single CoI.
        getProposalInformation().addNewCoI();
    }

    /**
     * Null and FALSE both give false; only TRUE gives true. Requires a non-null
     * ProposalInformation, because it is dereferenced twice.
     */
    public boolean isPureParallel() { // Returns false if missing or explicitly set to false.
        return !(getProposalInformation().getPureParallelProposal() == null
                || !getProposalInformation().getPureParallelProposal().booleanValue());
    }

    public String getAptVersion() {
        return fAptVersion;
    }

    public void setAptVersion(String aptVersion) {
        fAptVersion = aptVersion;
    }

    public void setProposalInformation(ProposalInformation proposalInformation) {
        fProposalInformation = proposalInformation;
    }

    public ProposalInformation getProposalInformation() {
        return fProposalInformation;
    }

    /**
     * Returns null at the first missing link, either no ProposalInformation or no PI, instead of
     * throwing.
     */
    public String getPrincipalInvestigatorLastName() {
        ProposalInformation propInfo = getProposalInformation();
        if (propInfo == null) return null;
        PrincipalInvestigator pi = propInfo.getPrincipalInvestigator();
        if (pi == null) return null;
        return pi.getLastName();
    }

    public String getTitle() {
        ProposalInformation pi = getProposalInformation();
        // Gives null when no ProposalInformation is set.
        return pi == null ? null : pi.getTitle();
    }

    /**
     * <p>Add a {@code TinaExportAction} which will be available via
     * this {@code ProposalSpecification}.
     *
     * <p> Before a {@code TinaExportAction} can be executed, this
     * method must be called.
     * @param exportAction Cannot be {@code null}.
     */
    public void addExporter(TinaExportAction exportAction) {
        // The assert is checked only when assertions are enabled. With them off, a null argument
        // throws NullPointerException at getType.
        assert exportAction != null;
        fExporters.put(exportAction.getType(), exportAction);
    }

    /**
     * <p>Execute an export action as a APT plug-in tool and return.
     *
     * <p>If the {@code TinaExportAction} has not been added, by calling
     * {@link #addExporter(edu.belsavel.tina.model.TinaExportAction)},
     * do nothing and no exporting will happen.
     * @param exportType The key of the export action which should be executed.
     */
    public void executeExporterAsTool(String exportType) {
        // Unregistered types are ignored silently. A registered action receives this document as
        // its target.
        if (!fExporters.containsKey(exportType)) return;
        TinaExportAction exportAction = fExporters.get(exportType);
        exportAction.actionPerformedAsTool(this);
    }

    /**
     * <p>Execute an export action as an independent UI and return.
     *
     * <p>If the {@code TinaExportAction} has not been added, by calling
     * {@link #addExporter(edu.belsavel.tina.model.TinaExportAction)},
     * do nothing and no exporting will happen.
     *
     * @param exportType The key of the export action which should be executed.
     */
    public void executeExporter(String exportType) {
        if (!fExporters.containsKey(exportType)) return;
        TinaExportAction exportAction = fExporters.get(exportType);
        // A synthetic event is built with this document as the source, id 0 and an empty command.
        exportAction.actionPerformed(new ActionEvent(this, 0, ""));
    }

    /** @return A Statusable.StatusIssue for the specified exporter, or null if there is none. */
    public Statusable.StatusIssue getExporterStatusIssue(String exportType) {
        // Gives null both for unregistered types and for actions that do not implement Statusable.
        if (!fExporters.containsKey(exportType)) return null;

        TinaExportAction exportAction = fExporters.get(exportType);
        if (exportAction instanceof Statusable) {
            return ((Statusable)exportAction).getStatusIssue(this);
        }
        else return null;
    }


    public boolean isScienceCategory() {
        return this.getProposalInformation().isScienceCategory();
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
         * Set by exportFile and null before the first export, which is why actionPerformed checks
         * it after calling exportFile.
         */
        private List<File> fList = null;

        protected MossExporter(TinaExportActionImproved.HeaderProvider headerProvider, T target) {
            super("Export MOSS files to proposal directory", EXPORT_MOSS, headerProvider, target);
            addEngineeringModeExportHint();
        }

        /**
         * Counts null entries in fList as failed files. For example, 5 files with 2 nulls reports
         * that 5 were attempted and 2 could not be exported. With no nulls it reports the
         * directory, and an empty list shows getNothingExportedMessage instead.
         */
        public final void actionPerformed(ActionEvent event) {
            final File defaultDirectory = getDefaultDirectory();
            // On success exportFile returns the starting directory itself, so this is
            // defaultDirectory whenever anything was exported.
            final File directory = this.exportFile(defaultDirectory).file;
            // Throws NullPointerException with this message if exportFiles returned null.
            Preconditions.checkNotNull(fList, "exportFile should populate fList.");
            if (fList.isEmpty()) {
                TinaOptionPane.showMessageDialog(null, getNothingExportedMessage());
                return;
            }
            int errors = 0;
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
         * Subclasses return one entry per attempted file, with null marking a failure; an empty
         * list means nothing was exported.
         */
        protected abstract List<File> exportFiles(File directory);

        protected abstract String getNothingExportedMessage();

        /**
         * Reports SUCCESS with the starting directory even when some entries are null; per-file
         * failures are surfaced only by actionPerformed.
         */
        public final TinaExportFileAction.ExportFileResult exportFile(File defaultStartingDirectory) {
            TinaFieldEditor.stopCurrentEditing();
            fList = exportFiles(defaultStartingDirectory);
            if (fList.isEmpty()) return new TinaExportFileAction.ExportFileResult(getNothingExportedMessage());

            return new TinaExportFileAction.ExportFileResult(defaultStartingDirectory, TinaExportAction.ExportStatus.SUCCESS);
        }

        /**
         * The desc argument is ignored; the export always targets the default directory.
         */
        public TinaExportAction.ExportResult doExport(String desc) {
            File defaultDir = getDefaultDirectory();
            return this.exportFile(defaultDir);
        }
    }

    public static final String EXPORT_TARGET_CONFIRMATION = "target-confirmation";
    /**
     * This class does not add it to fExporters. It must be passed to addExporter before the
     * type-keyed execute methods can find it.
     */
    public final TinaExportFileAction fExportTargetConfirmation = new ExportTargetConfirmation();

    /**
     * An inner class bound to the enclosing proposal, which getStatusIssue uses to check phase and
     * identity.
     */
    private final class ExportTargetConfirmation extends TinaExportFileAction<ProposalSpecification> implements Statusable {
        public ExportTargetConfirmation() {
            super("Export Target Confirmation Charts", ProposalSpecification.this);
        }

        public void actionPerformedAsTool(TinaDocument doc) {
            // Returns silently when no helper is set; otherwise it exports for the given document
            // and discards the returned file.
            if (fExportHelper == null) return;
            final File defaultDirectory = getDefaultDirectory();
            ((TargetConfExportHelper) fExportHelper).exportTargetConfirmationFiles(defaultDirectory, doc, true);
        }

        public void actionPerformed(ActionEvent e) {
            final File defaultDirectory = getDefaultDirectory();
            ExportFileResult result = exportFile(defaultDirectory);
            // SKIPPED comes from exportFile when the JVM runs headless or when no helper is set.
            if (result.result == TinaExportAction.ExportStatus.SKIPPED) {
                TinaOptionPane.showMessageDialog(null,
                        "No fixed targets were selected for export.",
                        "No Targets Selected",
                        JOptionPane.ERROR_MESSAGE);
            }
        }

        public ExportFileResult exportFile(File defaultStartingDirectory) {
            // Starts as SKIPPED with no file and becomes SUCCESS only when not headless and a
            // helper exists. Boolean.getBoolean is true only if the system property equals true,
            // ignoring case.
            ExportFileResult result = new ExportFileResult(null, TinaExportAction.ExportStatus.SKIPPED);
            if (Boolean.getBoolean("java.awt.headless")) {
                MessageLogger.getInstance().writeError(this, "Target Confirmation Chart export is not supported in batch mode (-nogui)");
            } else if (fExportHelper != null) {
                // SUCCESS is recorded whatever file the helper returns, null included.
                File file = ((TargetConfExportHelper) fExportHelper).exportTargetConfirmationFiles(defaultStartingDirectory, getDocument(), true);
                result = new ExportFileResult(file, TinaExportAction.ExportStatus.SUCCESS);
            }
            return result;
        }

        /**
         * The desc argument is ignored; the default directory is always used.
         */
        public TinaExportAction.ExportResult doExport(String desc) {
            File defaultDir = getDefaultDirectory();
            return this.exportFile(defaultDir);
        }

        /**
         * This is the key under which addExporter stores the action in fExporters.
         */
        public String getType() {
            return EXPORT_TARGET_CONFIRMATION;
        }

        /**
         * fExportHelper is cast to this type in the export methods.
         */
        public Class getHelperType() {
            return TargetConfExportHelper.class;
        }

        @Override
        public StatusIssue getStatusIssue(TinaDocument document) {
            // Status is computed only for the proposal that owns this action.
            assert document == ProposalSpecification.this;
            // Phase-one proposals never report a chart issue.
            if (ProposalSpecification.this.isPhaseOne()) return null;
            StringBuffer buf = new StringBuffer();
            // The raw cast lets the children be iterated as FixedTarget. Each stale target adds
            // its string and "; ", so stale targets A and B give "A; B; ".
            for (FixedTarget target : (List<FixedTarget>) (List) document.getChildren(FixedTarget.class)) {
                if (!target.isTargetConfirmationChartUpToDate()) {
                    buf.append(target).append("; ");
                }
            }
            final String tcStatus = buf.toString();
            // An empty buffer means every fixed target is up to date, or there are none, so no
            // issue is reported.
            if (tcStatus.isEmpty()) return null;
            return new StatusIssue(
                    "The Target Confirmation Charts Tool needs to be run.", IS_NOT_UP_TO_DATE_HTML + tcStatus);
        }

        /**
         * The stale-target list is appended after this text, which ends in a newline.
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
