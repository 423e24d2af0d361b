package edu.belsavel.apt.model;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.controller.AptController;
import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.apt.model.toolinterfaces.documentviewer.DocumentViewStyle;
import edu.belsavel.apt.model.toolinterfaces.documentviewer.StyledDocumentProvider;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposal;
import edu.belsavel.apt.mossclient.MossClient;
import edu.belsavel.apt.mossclient.MossClientDateFormatter;
import edu.belsavel.apt.tree.MovingTargetSpecificationTreeRules;
import edu.belsavel.apt.tree.NumberedTargetTreeRules;
import edu.belsavel.apt.tree.TargetPositionTreeRules;
import edu.belsavel.tina.controller.Statusable;
import edu.belsavel.tina.model.AbstractTinaDocument;
import edu.belsavel.tina.model.PhaseInformation;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Base for proposal documents, holding the proposal information, targets and a registry of export
 * actions keyed by type.
 */
public abstract class ProposalSpecification extends AbstractTinaDocument implements AptDocument, StyledDocumentProvider, FixedTargetAdder, PhaseInformation, SubmittableProposal {

    private static final TinaExportActionImproved.HeaderProvider HEADER_PROVIDER = new TinaExportActionImproved.HeaderProvider() {
        @Override
        public String getHeader(String processHint) {
            return AptController.getStandardHeaderString(processHint);
        }
    };

    private ProposalInformation fProposalInformation;
    public String fAptVersion = null;


    protected Targets fTargets = null;
    /**
     * Shared by every proposal, and it formats request headers through AptController.
     */
    public final static MossClient fMossClient = new MossClient(HEADER_PROVIDER, new MossClientDateFormatter());
    public static boolean sWarnOnEditEnabled = true;

    private Map<String, TinaExportAction> fExporters = new HashMap<>();

    static {
        // Runs once on class load, so the tree adapters are registered before any proposal's tree
        // is built.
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
    }

    public ProposalSpecification() {
        // Runs after the superclass constructor, so the subclass fields are not yet initialized at
        // this point.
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
        super.initializeFromDom(element);

        Element propInfoEle = element.getChild(ProposalInformation.XMLNAME);
        if (propInfoEle != null) {
            getProposalInformation().initializeFromDom(propInfoEle);
        }

        Element targetsEle = element.getChild("Targets");
        if (targetsEle != null){
            // Loads into the existing Targets object; a document without a Targets element leaves
            // it as it was.
            fTargets.initializeFromDom(targetsEle);
        }
    }

    @Override
    protected void initializeDomElement(Element element) {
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
        return new Document(getDomElement());
    }

    @Override
    public org.jdom2.Element getDomElement() {
        Element element = new Element("Proposal");
        initializeDomElement(element);
        return element;
    }

    @Override
    public String getFilenameExtension() {
        // The extension depends on saveAsJar: "aptx" when it is true, "apt" otherwise.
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
        return new DocumentViewStyle[]{DocumentViewStyle.HTML, DocumentViewStyle.TINA_TEXT};
    }

    @Override
    public Object getStyledDocument(DocumentViewStyle style) throws IOException {
        // A style other than HTML or TINA_TEXT gives null.
        Object doc = null;
        if (style == DocumentViewStyle.HTML) {
            doc = "<html>"
                    + "  <body>"
                    + "    <h1>"
                    + "<b><underscore>" + this.toString() + "</b></h1>"
                    + "  </body>"
                    + "</html>";
        } else if (style == DocumentViewStyle.TINA_TEXT) {
            // For TINA_TEXT the proposal object itself is returned as the document.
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
     * True only when the flag is present and true; null and false both give false.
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
     * Returns null when either the proposal information or the PI is missing, instead of throwing.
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
        assert exportAction != null;
        // Keyed by getType(); adding a second action of the same type replaces the first.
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
        // Action id 0 and an empty command string are passed, so the action must not depend on
        // either.
        exportAction.actionPerformed(new ActionEvent(this, 0, ""));
    }

    /** @return A Statusable.StatusIssue for the specified exporter, or null if there is none. */
    public Statusable.StatusIssue getExporterStatusIssue(String exportType) {
        if (!fExporters.containsKey(exportType)) return null;

        TinaExportAction exportAction = fExporters.get(exportType);
        if (exportAction instanceof Statusable) {
            return ((Statusable)exportAction).getStatusIssue(this);
        }
        else return null;
    }


    /**
     * <p>Export a set of files associated with this {@code ProposalSpecification}.
     *
     * <p>This exporter is intended for use by {@code ProposalSpecification}
     * subclasses which want to a MOSS export.
     */
    protected static abstract class MossExporter extends TinaExportActionImproved {

        private static final String EXPORT_MOSS = "moss";
        protected final static long serialVersionUID = 1L;

        /**
         * Set by exportFile before actionPerformed reads it, which is why actionPerformed calls
         * exportFile first.
         */
        private List<File> fList = null;

        /**
         * <p>Create a {@code MossExporter}.
         */
        protected MossExporter(HeaderProvider headerProvider) {
            super("Export MOSS files to proposal directory", EXPORT_MOSS, headerProvider);
        }

        @Override
        public final void actionPerformed(ActionEvent event) {
            // A null directory falls back to getDefaultDirectory in the two-argument exportFile.
            File outputDirectory = exportFile(null, "");
            Preconditions.checkNotNull(fList, "exportFile should populate fList.");
            if (fList.isEmpty()) {
                TinaOptionPane.showMessageDialog(null, getNothingExportedMessage());
            } else {
                int errorCount = 0;
                // Each null entry counts as a file that failed. Example: 5 entries, 2 of them
                // null, gives "Attempted to export 5 ... 2 file(s) could not be exported."
                for (File file : fList) {
                    if (file == null) errorCount++;
                }

                if (errorCount > 0) {
                    TinaOptionPane.showMessageDialog(
                            null,
                            "Attempted to export " + fList.size() + " MOSS files to '" + outputDirectory + "'\n"
                            + errorCount + " file(s) could not be exported.\n"
                            + "Please, check the log file for details.");
                } else {
                    assert outputDirectory != null;
                    TinaOptionPane.showMessageDialog(null, "MOSS files saved to: " + outputDirectory);
                }
            }
        }

        /**
         * <p>Export a list of files to the specified directory.
         *
         * <p>This method is used by {@link #exportFile(java.io.File)}
         * and
         * {@link #actionPerformed(java.awt.event.ActionEvent)}
         *
         * @param outputDirectory a {@code File} representing the directory for
         * containing the output files.
         * @return a {@code List} of {@code File}s which were written to
         * {@code outputDirectory}; a {@code null} entry marks a file that could not be exported.
         */
        protected abstract List<File> exportFiles(File outputDirectory);

        /**
         * <p>Return a message used to inform users that nothing is to be exported.
         *
         * <p>Suppose {@link #exportFiles(java.io.File)} returns successfully,
         * but the {@code List} it returns is empty. What message should be shown to the user?
         */
        protected abstract String getNothingExportedMessage();

        /**
         * <p>{@inheritDoc}
         *
         * <p>This method dispatches to {@link #exportFiles(java.io.File)}
         * and returns {@code outputDirectory}, or {@code null} if nothing was exported.
         */
        @Override
        public final File exportFile(File outputDirectory) {
            // Stops any open field edit first so its pending value is in the model before files
            // are written.
            TinaFieldEditor.stopCurrentEditing();
            fList = exportFiles(outputDirectory);
            // Assumes exportFiles never returns null; a null list would throw NullPointerException
            // here.
            if (fList.isEmpty()) return null;
            return outputDirectory;
        }

        /**
         * <p>Exports to {@code outputDirectory}, or to the default directory
         * if it is {@code null}.
         */
        public final File exportFile(File outputDirectory, String fileName) {
            if (outputDirectory == null) {
                outputDirectory = getDefaultDirectory();
            }
            return exportFile(outputDirectory);
        }

    }
}
