/*
 * Root JWST proposal document. It builds its fixed child tree (proposal information, targets, data
 * request folder, link container) and the export actions offered for the whole proposal. It also
 * answers the file, submission and phase queries of the surrounding framework. Static blocks
 * register the file adapter, tree rules and action classes for the JWST model types once, at class
 * load. ID, phase, cycle, category and PI values are all read through the JwstProposalInformation
 * child. Visit statuses come from two maps: one saved with the document, and one derived live map
 * that asks the status server when checking applies.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.APTSubmissionClient;
import edu.belsavel.apt.io.MastExporter;
import edu.belsavel.apt.jwst.StatusServer.JwstVisitStatus;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.model.IncludedElementContainerTreeRules;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.toolinterfaces.VisitCoverageProvider;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.apt.model.toolinterfaces.documentviewer.DocumentViewStyle;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableFile;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposal;
import edu.belsavel.apt.view.pdf.PdfViewCreator;
import edu.belsavel.jwst.apt.actions.JwstDataRequestFolderActions;
import edu.belsavel.jwst.apt.actions.JwstFixedTargetFolderActions;
import edu.belsavel.jwst.apt.actions.JwstObservationGroupActions;
import edu.belsavel.jwst.apt.actions.JwstProposalSpecificationActions;
import edu.belsavel.jwst.apt.actions.JwstReferenceStarFolderActions;
import edu.belsavel.jwst.apt.actions.JwstSolarSystemTargetFolderActions;
import edu.belsavel.jwst.apt.actions.JwstTargetsActions;
import edu.belsavel.jwst.apt.actions.MsaBeanPrototypeActions;
import edu.belsavel.jwst.apt.actions.MsaObservationFolderActions;
import edu.belsavel.jwst.apt.io.JwstChangeChecker;
import edu.belsavel.jwst.apt.io.JwstProposalFile;
import edu.belsavel.jwst.apt.io.JwstVisitCoverageExporter;
import edu.belsavel.jwst.apt.model.lap.JwstLimitedAccessParametersManager;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.jwst.apt.model.links.LinkProvider;
import edu.belsavel.jwst.apt.model.msa.ExportPreImagesAction;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.MsaObservationFolder;
import edu.belsavel.jwst.apt.model.msa.MsaPlans;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalogs;
import edu.belsavel.jwst.apt.model.msa.planner.MsaSimplePlanner;
import edu.belsavel.jwst.apt.model.pointing.ExportPointingReportAction;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.tree.JwstDataRequestFolderTreeRules;
import edu.belsavel.jwst.apt.tree.JwstFixedTargetFolderTreeRules;
import edu.belsavel.jwst.apt.tree.JwstLinkContainerTreeRules;
import edu.belsavel.jwst.apt.tree.JwstObservationGroupTreeRules;
import edu.belsavel.jwst.apt.tree.JwstPrincipalInvestigatorTreeRules;
import edu.belsavel.jwst.apt.tree.JwstProposalInformationTreeRules;
import edu.belsavel.jwst.apt.tree.JwstProposalSpecificationTreeRules;
import edu.belsavel.jwst.apt.tree.JwstReferenceStarFolderTreeRules;
import edu.belsavel.jwst.apt.tree.JwstSolarSystemTargetFolderTreeRules;
import edu.belsavel.jwst.apt.tree.JwstTargetsTreeInfo;
import edu.belsavel.jwst.apt.tree.msa.MsaContainerElementTreeInfo;
import edu.belsavel.jwst.apt.tree.msa.MsaFixedPositionElementTreeInfo;
import edu.belsavel.jwst.apt.tree.msa.MsaObservationFolderTreeInfo;
import edu.belsavel.jwst.apt.view.pdf.JwstPdfViewCreator;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.actions.TinaActions;
import edu.belsavel.tina.model.FileInterface;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.differences.Diffable;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.jdom2.Element;

/**
 * Top level APT "document"
 * <p>
 *
 */

@SuppressWarnings("restriction")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = JwstProposalSpecification.XMLNAME)

public class JwstProposalSpecification extends ProposalSpecification implements SubmittableProposal, AladinProposal, LinkProvider {

    /**
     * Static members
     */
    private static final TinaExportActionImproved.HeaderProvider JWST_HEADER_PROVIDER = new TinaExportActionImproved.HeaderProvider() {
        @Override
        public String getHeader(String aCsvLine) {
            // Every CSV-style exporter built here (SQL, times, pointing, MOSS, both visit-coverage
            // actions and the script exporter) gets this one provider, so they all share the
            // controller's standard header for a given line.
            return AbstractTinaController.getStandardHeaderString(aCsvLine);
        }
    };

    /**
     * Used both as the JAXB root element name and as the name of the JDOM root element built in
     * getDomElement.
     */
    public static final String XMLNAME = "JwstProposal";

    /**
     * Name given to the derived live-visit-status property declared further down.
     */
    public static final String VISIT_STATUSES = "Visit Statuses";

    /**
     * Data Request
     */
    private final JwstDataRequestFolder dataFolder;

    /**
     * Links
     */
    private final JwstLinkContainer fLinksContainer;

    /**
     * Export Actions
     */
    private final ExportSqlAction fExportSql = new ExportSqlAction(this, JWST_HEADER_PROVIDER);
    /**
     * These exporters receive this during field initialization, which runs before the constructor
     * body, so at that moment the document they hold has no proposal information, targets or
     * folders yet.
     */
    private final ExportTimesReportAction fExportTimes = new ExportTimesReportAction(this, JWST_HEADER_PROVIDER);
    private final ExportPointingReportAction fExportPointing = new ExportPointingReportAction(this, JWST_HEADER_PROVIDER);

    /**
     * Unlike the exporters above, the pre-image export is built without the shared header
     * provider.
     */
    public final ExportPreImagesAction fExportPreImages = new ExportPreImagesAction(this);

    /**
     * Type key returned by the PDF action's getType.
     */
    public static final String EXPORT_PDF = "pdf";
    /**
     * Delegates to exportPdfFile, so a null file argument falls back to the saved proposal path
     * with ".pdf" appended. It is the one action passed to addExporter in the constructor, and it
     * comes first in getExportActions.
     */
    public final TinaExportAction fExportPdf = new TinaExportAction("Export PDF [.pdf]...") {
        @Override
        protected TinaDocument getDocument() {
            return JwstProposalSpecification.this;
        }

        @Override
        public File exportFile(File aFile) {
            return exportPdfFile(aFile);
        }

        @Override
        public String getType() {
            return EXPORT_PDF;
        }
    };

    /**
     * Assigned in the constructor. It exports only observations whose target is a
     * JwstSolarSystemTarget.
     */
    public final TinaExportAction fExportMOSS;

    /**
     * Both visit-coverage actions write the same CSV through JwstVisitCoverageExporter. The MAST
     * variant writes it to a temporary file and posts that file instead of saving it for the user.
     */
    public final TinaExportAction fExportVisitCoverage;
    public final TinaExportAction fExportVisitCoverageToMast;

    private final TinaExportActionImproved fExportToScript;

    /**
     * Renders PDF views for exportPdfFile and getPdfFile. It is created in the constructor around
     * this document.
     */
    private final PdfViewCreator fPdfViewCreator;

    /**
     * Basic APXObject data
     */
    private static ImageIcon sIcon = null;
    static {
        try {
            // Loaded once at class load. If the resource lookup or icon construction throws, the
            // trace is printed and sIcon stays null, so getIcon then returns null.
            sIcon = new ImageIcon(JwstProposalSpecification.class.getResource("/resources/images/jwst_icon.gif"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The file the document had before the most recent setFile call. It is null until setFile
     * replaces an existing file.
     */
    private File fPreviousFile = null;

    static {
        // Static blocks run in source order when the class loads. The file adapter is registered
        // here, before the tree and action adapters below, and all of them are in place before any
        // instance is constructed.
        JwstProposalFile.registerTinaAdapter();
    }

    static {
        registerTreeInfoAdapters();
        registerActionsAdapters();
    }

    /**
     * Pairs each JWST model class with the action class TinaActions should use for it. Each
     * registration takes the action class first and the model class second.
     */
    public static void registerActionsAdapters() {
        TinaActions.register(JwstTargetsActions.class, JwstTargets.class);
        TinaActions.register(MsaObservationFolderActions.class, MsaObservationFolder.class);
        TinaActions.register(JwstFixedTargetFolderActions.class, JwstFixedTargetFolder.class);
        TinaActions.register(JwstReferenceStarFolderActions.class, JwstReferenceStarFolder.class);
        TinaActions.register(JwstSolarSystemTargetFolderActions.class, JwstSolarSystemTargetFolder.class);
        TinaActions.register(JwstObservationGroupActions.class, JwstObservationGroup.class);
        TinaActions.register(JwstDataRequestFolderActions.class, JwstDataRequestFolder.class);
        TinaActions.register(JwstProposalSpecificationActions.class, JwstProposalSpecification.class);
        TinaActions.register(MsaBeanPrototypeActions.class, MsaBeanPrototype.class);
    }


    /**
     * Pairs each model class with its tree-rule class for TinaDocumentTreeNode.
     * MsaContainerElementTreeInfo is registered for both MsaCatalogs and MsaPlans, so those two
     * share the same tree behaviour.
     */
    public static void registerTreeInfoAdapters(){
        TinaDocumentTreeNode.registerAdapter(IncludedElementContainerTreeRules.class, IncludedElementContainer.class);
        TinaDocumentTreeNode.registerAdapter(JwstProposalInformationTreeRules.class, JwstProposalInformation.class);
        TinaDocumentTreeNode.registerAdapter(JwstDataRequestFolderTreeRules.class, JwstDataRequestFolder.class);
        TinaDocumentTreeNode.registerAdapter(JwstLinkContainerTreeRules.class, JwstLinkContainer.class);

        TinaDocumentTreeNode.registerAdapter(JwstObservationGroupTreeRules.class, JwstObservationGroup.class);
        TinaDocumentTreeNode.registerAdapter(JwstPrincipalInvestigatorTreeRules.class, JwstPrincipalInvestigator.class);
        TinaDocumentTreeNode.registerAdapter(JwstProposalSpecificationTreeRules.class, JwstProposalSpecification.class);

        TinaDocumentTreeNode.registerAdapter(JwstReferenceStarFolderTreeRules.class, JwstReferenceStarFolder.class);
        TinaDocumentTreeNode.registerAdapter(JwstTargetsTreeInfo.class, JwstTargets.class);
        TinaDocumentTreeNode.registerAdapter(JwstFixedTargetFolderTreeRules.class, JwstFixedTargetFolder.class);
        TinaDocumentTreeNode.registerAdapter(JwstSolarSystemTargetFolderTreeRules.class, JwstSolarSystemTargetFolder.class);

        TinaDocumentTreeNode.registerAdapter(MsaObservationFolderTreeInfo.class, MsaObservationFolder.class);
        TinaDocumentTreeNode.registerAdapter(MsaContainerElementTreeInfo.class, MsaCatalogs.class);
        TinaDocumentTreeNode.registerAdapter(MsaContainerElementTreeInfo.class, MsaPlans.class);
        TinaDocumentTreeNode.registerAdapter(MsaFixedPositionElementTreeInfo.class, MsaSimplePlanner.class);
    }



    @SuppressWarnings("serial")
    public JwstProposalSpecification() {
        super();
        // Only the PDF action is handed to addExporter in this constructor. The remaining actions
        // are reached through getExportActions.
        addExporter(fExportPdf);
        // This exporter has two paths. exportFiles writes one script file per visit of each
        // qualifying observation. exportToWriter writes one script block per qualifying
        // observation into a single writer.
        fExportMOSS = new MossExporter(JWST_HEADER_PROVIDER) {

            @Override
            protected TinaDocument getDocument() {
                return JwstProposalSpecification.this;
            }

            @Override
            protected String getNothingExportedMessage() {
                // Text used when no observation has a solar system target; for example, a proposal
                // with only fixed targets exports nothing.
                return JwstProposalSpecification.this + " contains no Observations that use Solar System targets.";
            }

            @Override
            protected List<File> exportFiles(File aFile) {
                // Each visit's result is appended even when saveMOSSScript returns null or a file
                // that does not exist; only the console message depends on the file existing. The
                // list can therefore hold null entries.
                List<File> files = new Vector<File>();
                for (JwstObservation observation : getChildren(JwstObservation.class)) {
                    if (!(observation.getTarget() instanceof JwstSolarSystemTarget)) {
                        continue;
                    }
                    for (JwstVisit visit : observation.getVisits()) {
                        // The visit number selects which visit of the observation the script file
                        // is written for.
                        File file = observation.saveMOSSScript(aFile, visit.getNumber());
                        if (file != null && file.exists()) {
                            System.out.println("Exported " + getType() + " file for " + visit + " to " + file);
                        }
                        files.add(file);
                    }
                }
                return files;
            }

            @Override
            public void exportToWriter(PrintWriter aWriter, String aTitle, TinaExportActionImproved.HeaderProvider aProvider) {
                boolean exported = false;
                for (JwstObservation observation : getChildren(JwstObservation.class)) {
                    if (!(observation.getTarget() instanceof JwstSolarSystemTarget)) {
                        continue;
                    }
                    aWriter.append("\n==== MOSS Script for " + observation + " ====\n");
                    // Each block is headed by the observation's string form. The script text is
                    // fetched through fMossClient and the caller's header provider.
                    aWriter.append(observation.getMOSSScript(fMossClient, -1, aProvider));
                    exported = true;
                }
                // If no observation qualified, the writer is left untouched and a dialog reports
                // that instead.
                if (!exported) {
                    TinaOptionPane.showMessageDialog(null, this + " contains no Observations that use Solar System targets.");
                }
            }
        };

        // Writes visit coverage as CSV for the visits chosen from this document and the
        // controller's current selection.
        fExportVisitCoverage = new TinaExportActionImproved("Visit Coverage", "csv", JWST_HEADER_PROVIDER) {

            @Override
            protected TinaDocument getDocument() {
                return JwstProposalSpecification.this;
            }

            @SuppressWarnings("rawtypes")
            @Override
            public Class getHelperType() {
                // The helper type declared here is the type fExportHelper is cast to in
                // actionPerformed and exportToWriter.
                return VisitCoverageProvider.class;
            }

            // Inside the anonymous Runnable below, super refers to Runnable's superclass, not to
            // this action's. This method is the route back to
            // TinaExportActionImproved.actionPerformed.
            public void callParentActionPerformed(ActionEvent e) {
                super.actionPerformed(e);
            }

            // The coverage shapes are requested on the calling thread first. The standard export
            // is then queued with invokeLater, so it runs on the event dispatch thread after the
            // events already pending there.
            @Override
            public void actionPerformed(final ActionEvent e) {
                ((VisitCoverageProvider)fExportHelper).getSTCSCoverageShapes(null, null);

                // Do the super out of band
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        callParentActionPerformed(e);
                    }
                });
            }

            @Override
            public void exportToWriter(PrintWriter aWriter, String aTitle, TinaExportActionImproved.HeaderProvider aProvider) {
                // Visits come from both the document and the controller's current document
                // elements, so this needs a controller to be present.
                JwstVisitCoverageExporter.writeVisitCoverage(
                        aWriter,
                        JwstVisitCoverageExporter.getVisits(getDocument(), AbstractTinaController.getController().getContext().getCurrentDocumentElements()),
                        (VisitCoverageProvider)fExportHelper
                        );
            }
        };

        // Same coverage CSV as above. The export type key is "visitsToMast".
        fExportVisitCoverageToMast = new TinaExportActionImproved("Visit Positions/Coverage to MAST", "visitsToMast", JWST_HEADER_PROVIDER) {

            @Override
            protected TinaDocument getDocument() {
                return JwstProposalSpecification.this;
            }

            @SuppressWarnings("rawtypes")
            @Override
            public Class getHelperType() {
                return VisitCoverageProvider.class;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                ((VisitCoverageProvider)fExportHelper).getSTCSCoverageShapes(null, null);

                // Do the export out of band
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A "catalog…csv" temp file is created, filled through exportFile,
                            // then posted and shown by MastExporter. An IOException from any of
                            // these steps prints its trace and shows an error dialog, and then
                            // nothing is posted.
                            File theTempFile = File.createTempFile("catalog", ".csv");
                            exportFile(theTempFile);
                            new MastExporter().postAndShow(theTempFile);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            TinaOptionPane.showMessageDialog(null, ex.getMessage(),
                                    "Failed to send data to Mast.", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                });
            }

            @Override
            public void exportToWriter(PrintWriter aWriter, String aTitle, TinaExportActionImproved.HeaderProvider aProvider) {
                JwstVisitCoverageExporter.writeVisitCoverage(
                        aWriter,
                        JwstVisitCoverageExporter.getVisits(getDocument(), AbstractTinaController.getController().getContext().getCurrentDocumentElements()),
                        (VisitCoverageProvider)fExportHelper
                        );
            }
        };
        // The script exporter and the PDF view creator both receive this document.
        fExportToScript = new JwstAptScriptExporter(this, JWST_HEADER_PROVIDER);
        fPdfViewCreator = new JwstPdfViewCreator(this);

        // Add base Proposal Information Object
        setProposalInformation(new JwstProposalInformation());
        // The limited-access manager is built around this document.
        setLapManager(new JwstLimitedAccessParametersManager(this));

        // Targets, data requests and links become fixed children. The final fields dataFolder and
        // fLinksContainer cannot be replaced later, while the targets can be replaced through
        // setTargets.
        fTargets = new JwstTargets();
        dataFolder = new JwstDataRequestFolder();
        fLinksContainer = new JwstLinkContainer();
        add(fTargets, true);
        add(dataFolder, true);
        add(fLinksContainer, true);

        // Every new proposal starts in Phase I. setProposalPhase writes into the proposal
        // information, so this call has to follow setProposalInformation above, or
        // getProposalInformation would still be null here.
        setProposalPhase(ProposalPhase.PHASE1MODE);

        // Runs last, after the children, exporters, information object and manager are all in
        // place.
        Cosi.completeInitialization(this, JwstProposalSpecification.class);
    }


    /**
     * Conditions under which Visit Status should be returned/checked include:
     *      the STATUS_CHECK is not disabled
     *      this is a Phase II proposal
     */
    private boolean isStatusEnabled(){
        // Only the exact string "false" turns checking off. An unset property, "FALSE" or any
        // other value leaves it on. Even then, statuses are checked only for Phase II proposals.
        String checkingStr = System.getProperty("hst.status.checking");
        return !"false".equals(checkingStr) && isPhaseTwo();
    }


    /**
     * Returns null for a null ID, when the derived map is null, or when the ID is not in the map.
     */
    public JwstVisitStatus getLiveVisitStatus(final String aVisitId) {
        if (aVisitId != null) {
            Map<String, JwstVisitStatus> lvs = liveVisitStatus.get();
            if (lvs != null) {
                return lvs.get(aVisitId);
            }
        }
        return null;
    }

    /**
     * Returns the derived map as the property holds it. This may be null.
     */
    public Map<String, JwstVisitStatus> getLiveVisitStatus() {
        return liveVisitStatus.get();
    }

    /**
     * Returns the field itself rather than a copy, so changes made by callers change the saved
     * statuses.
     */
    public Map<String, JwstVisitStatus> getSavedVisitStatuses() {
        return savedVisitStatus;
    }


    /**
     * Replaces the contents instead of the map object. The final field keeps its identity, so
     * holders of the map see the new entries.
     */
    public void setSavedVisitStatuses(Map<String, JwstVisitStatus> aVisitStatusMap) {
        savedVisitStatus.clear();
        savedVisitStatus.putAll(aVisitStatusMap);
    }

    /**
     * Returns an empty TreeMap when there is no proposal ID or checking is disabled. Otherwise it
     * returns whatever the status server returns. A RemoteException is logged and rethrown as
     * IllegalStateException.
     */
    public Map<String, JwstVisitStatus> getVisitStatusResults(List<String> aVisitIds) {
        Integer proposalID = getProposalIDAsInteger();
        Map<String, JwstVisitStatus> results = new TreeMap<String, JwstVisitStatus>();
        if (proposalID != null && isStatusEnabled()) {
            try {
                MessageLogger.getInstance().writeDebug("JwstProposal", "Getting Visit Statuses for prop " + proposalID);
                results = APTServers.jwstStatus(false).lookupVisitStatuses(proposalID, aVisitIds);
            } catch (RemoteException e) {
                MessageLogger.getInstance().writeError("JwstProposal", "Couldn't connect to Status Server to get Visit_Status (exception: " + e.getMessage() + ")");
                throw new IllegalStateException("Error: Communications failure from Status Server", e);
            }
            // Now output the status info to the Log.. for debugging
            MessageLogger.getInstance().writeDebug("JwstProposal", "Visit Status Results for Proposal: " + proposalID);
            // Keys are copied into a TreeSet so the debug lines come out in visit-ID order,
            // whatever order the server map uses. ERROR statuses are logged as errors but are
            // still returned to the caller.
            TreeSet<String> visitIdSet = new TreeSet<String>();
            visitIdSet.addAll(results.keySet());
            for (String visitId : visitIdSet) {
                MessageLogger.getInstance().writeDebug("JwstProposal", "VisitId: " + visitId + " VisitStatus: " + results.get(visitId));
                if (results.get(visitId) == JwstVisitStatus.ERROR) {
                    MessageLogger.getInstance().writeError("JwstProposal",
                            "Error: APT got an ERROR status from the Status Server for Visit " + visitId +
                            ". Please verify that the Status Server is operating correctly."
                    );
                }
            }
        }
        return results;
    }

    @Override
    protected void propagateEditingMode(ProposalPhase aProposalPhase) {
        // Editing mode is forwarded only to the targets child.
        fTargets.propagateEditingMode(aProposalPhase);
    }


    @Override
    public void switchProposalPhase(){
        // Any phase other than PHASE1MODE switches to PHASE1MODE, so repeated calls alternate
        // between the two modes.
        if (getProposalPhase()== ProposalPhase.PHASE1MODE) setProposalPhase(ProposalPhase.PHASE2MODE);
        else setProposalPhase(ProposalPhase.PHASE1MODE);
    }

    @Override
    public void setProposalPhase(ProposalPhase aProposalPhase){
        // The phase is stored on the proposal information, not on this object. getProposalPhase
        // reads it back from there.
        getProposalInformation().setProposalPhase(aProposalPhase);
    }

    public void setProposalPhaseFromString(String aProposalPhase){
        getProposalInformation().setProposalPhaseFromString(aProposalPhase);
    }

    @Override
    public void setFile(File aFile) {
        // The current file is captured before delegating. For example, after saving as a.aptx and
        // then as b.aptx, getPreviousFile returns a.aptx.
        fPreviousFile = getFile();
        super.setFile(aFile);
    }

    public File getPreviousFile() {
        return fPreviousFile;
    }

    @Override
    public JwstProposalInformation getProposalInformation() {
        return (JwstProposalInformation)super.getProposalInformation();
    }

    public JwstDataRequestFolder getDataRequestFolder() {
        return dataFolder;
    }

    public JwstLinkContainer getLinkContainer() {
        return fLinksContainer;
    }

    @Override
    public List<String> getDocumentTypes() {
        // Appends the JWST observatory name and the current phase name to the list the superclass
        // builds.
        List<String> list = super.getDocumentTypes();
        list.add(ObservatoryName.JWST.toString());
        list.add(getProposalPhase().getName());
        return list;
    }

    @Override
    public void setProposalInformation(ProposalInformation aProposalInformation) {
        // A non-null JwstProposalInformation is required. Any other ProposalInformation subclass
        // is rejected with IllegalArgumentException.
        Preconditions.checkArgument(aProposalInformation != null && aProposalInformation instanceof JwstProposalInformation,
                aProposalInformation + " was the wrong type: " + aProposalInformation.getClass());
        // The old information is removed from the children before the replacement is added, so the
        // tree holds only one. When none has been set yet, the removal is skipped.
        if (getProposalInformation() != null) remove(getProposalInformation());
        super.setProposalInformation(aProposalInformation);
        add(getProposalInformation(), true);
    }

    public void setTargets(final JwstTargets aTargets) {
        // The old targets are removed from the children before the new ones are stored and added.
        remove(fTargets);
        fTargets = aTargets;
        add(fTargets, true);
    }

    @Override
    public String toString() {
        // Example: ID "1234", saved as prop.aptx, gives "JWST <phase> Proposal 1234 (prop.aptx)".
        // With no ID and no file it gives "Unsubmitted JWST <phase> Proposal (Unsaved)".
        String projectId = getProposalID();
        String proposalNumber = ((projectId == null || projectId.isEmpty()) ? "" : projectId + " ");
        String filename = ((fFile == null) ? "Unsaved" : getFile().getName());
        String thisProp = "JWST " + getProposalPhase() + " Proposal " +
                          proposalNumber + "(" + filename + ")";
        if (proposalNumber == "") // No proposal ID yet
            return "Unsubmitted " + thisProp;
        return thisProp;
    }

    @Override
    public JwstTargets getTargets() {
        return (JwstTargets)fTargets;
    }

    public List<JwstObservation> getObservations() {
          // Collects the JwstObservation instances through getChildren. Both program checks below
          // iterate over this list.
          List<JwstObservation> myObservations = getChildren(JwstObservation.class);
          return myObservations;
    }

    public boolean isExternalProgram() {
        // Returns true at the first observation whose template is not internal. Observations
        // without a template are skipped, and an empty proposal gives false. A mixed proposal
        // makes both this and isInernalProgram true.
        for (JwstObservation anObs: getObservations()) {
            if (anObs.getTemplate()==null) continue;
            if (!anObs.getTemplate().isInternal()) return true;
        }
        return false;
    }

    public boolean isInernalProgram() {
        for (JwstObservation anObs: getObservations()) {
            if (anObs.getTemplate()==null) continue;
            if (anObs.getTemplate().isInternal()) return true;
        }
        return false;
    }


    @Override
    public String getTypeName() {
        return "JWST Proposal Specification";
    }



    @Override
    public Element getDomElement() {
        // The JDOM root is named XMLNAME and filled by initializeDomElement.
        Element theRoot = new Element(XMLNAME);
        initializeDomElement(theRoot);
        return theRoot;
    }

    @Override
    public TinaExportAction[] getExportActions() {
        // Ten actions, with the PDF action first. fExportTargetConfirmation is not declared in
        // this class.
        return new TinaExportAction[] {fExportPdf,
                fExportSql,
                fExportTimes,
                fExportPointing,
                fExportToScript,
                fExportMOSS,
                fExportPreImages,
                fExportTargetConfirmation,
                fExportVisitCoverage,
                fExportVisitCoverageToMast};
    }

    @Override
    public Icon getIcon() {
        // Null if the icon failed to load in the static initializer.
        return sIcon;
    }



    /**
     * TODO -- we aren't supporting this feature in JWST
     */
    @Override
    public Object getStyledDocument(DocumentViewStyle aStyle, Object[] aInfo) throws IOException {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    /**
     * TODO -- we aren't supporting this feature in JWST
     */
    @Override
    public Object getStyledDocument(DocumentViewStyle aStyle, Object[] aInfo, Object aDisplayString) throws IOException {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    /**
     * TODO -- we aren't supporting this feature in JWST
     */
    @Override
    public void addFixedTarget(String aString, final Coords aCoords) {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public void removeNonCloneableData() {
        // Do nothing
    }

    @Override
    public void reportDifferences(File aDirectory, String aFileType) {
        // Write the change comparison file.
        String messageFileBasename = getProposalID() + ".msg";
        File outFile = new File(aDirectory, messageFileBasename);
        JwstChangeChecker.reportChangeMessages(outFile);
    }

    @Override
    public List<Diffable> getChildrenForDiff() {
        // The superclass list is copied first, so adding the links does not alter the list the
        // superclass returned. The links follow in JwstLink sort order.
        List<Diffable> result = Lists.newArrayList(super.getChildrenForDiff());
        result.addAll(getLinks());
        return result;
    }

    @Override
    public FileInterface getFileInterface() {
        return FileInterface.JAXB;
    }

    @Override
    public FILE_RETURN_CODE saveDocument(File aFile) {
        // Saving and loading each build a fresh JwstProposalFile with the default metadata
        // provider and return its result code.
        return (new JwstProposalFile(aFile, JwstProposalFile.DEFAULT_META_DATA_PROVIDER)).save(this);
    }

    @Override
    public FILE_RETURN_CODE loadDocument(File aFile) {
        return (new JwstProposalFile(aFile, JwstProposalFile.DEFAULT_META_DATA_PROVIDER)).load(this);
    }

    @Override
    public String getNameForDiagnostic() {
        // Gives "Proposal" with no ID, or "Proposal 1234" with one.
        String result = "Proposal";
        if (getProposalID() != null) {
            result += " " + getProposalID();
        }
        return result;
    }


    /**
     * Returns true if proposal can contain proprietary data.
     *
     * @return true if proposal can contain proprietary data
     */
    public boolean allowRestrictedUsed() {
        // JWST proposals never report that restricted data is allowed.
        return false;
    }


    @Override
    /** This returns the email address where the proposal acknowledgements should be sent, given to the observatory.
     *  <p>
     *  This email should be updated with the latest changes to the Principal Investigator email address.
     *  <p>
     *  For JWST this is the email address from the Phase 1 Proposal Information pane of the JwstProposalInformation
     *  of the JwstProposalSpecification.
     */
    public String getAcknowledgmentAddress() {
        // Reads the e-mail of the principal investigator held by the proposal information.
        return getProposalInformation().getPrincipalInvestigator().getEMail();
    }

    /**
     * JWST proposals are exported as one or two files.
     * <p>
     * The files are the APTX (submittable) proposal and, for Phase I
     * proposals, the attached PDF.
     */
    @Override
    public SubmittableFile[] getFilesToSubmit(final String aName, final int aNumber, final boolean aIsOnserver) {
        final String aptxFilename = getPhaseIISubmissionName(aNumber);
        final SubmittableFile submittableAptx = new SubmittableFile(getFile(), aptxFilename + ".aptx");

        // If it's Phase I add the pdf.
        if (getProposalPhase() == ProposalPhase.PHASE1MODE) {
            final File attachedPdf = getProposalInformation().getPdfAttachment();
            final SubmittableFile submittablePdf = new SubmittableFile(attachedPdf, aptxFilename + ".pdf");
            return new SubmittableFile[] { submittableAptx, submittablePdf };
        } else {
            return new SubmittableFile[] { submittableAptx };
        }
    }

    private String getPhaseIISubmissionName(final int aNumber) {
        // Name is "<proposal id>-JwstSubmission-" plus the last three digits of the zero-padded number
        final String phaseIISuffix = "000" + aNumber;
        // Worked examples for ID "1234": a number of 7 gives "0007", then "007", then
        // "1234-JwstSubmission-007". A number of 1234 gives "0001234", then "234", so numbers
        // above 999 wrap.
        final String phaseIISuffixFour = phaseIISuffix.substring(phaseIISuffix.length() - 3);
        final String aptxFilename = getProposalID().toString() + "-JwstSubmission-" + phaseIISuffixFour;
        return aptxFilename;
    }

    @Override
    public String getProposalCycle() {
        return getProposalInformation().getCycleAsString();
    }

    @Override
    public Integer getProposalIDAsInteger() {
        // Null when there is no proposal information or it holds no ID.
        if ((getProposalInformation() == null) || (getProposalInformation().getProposalID() == null)) {
            return null;
         } else return getProposalInformation().getProposalID();
    }

    @Override
    public String getProposalID() {
        // Unlike the integer form, this assumes the proposal information is already set.
        return getProposalInformation().getProposalIdAsString();
    }

    public Integer getDocumentID() {
        return getProposalIDAsInteger();
    }

    @Override
    public boolean supportsGuideStars() {
        return true;
    }


    @Override
    public ProposalPhase getProposalPhase() {
        return getProposalInformation().getProposalPhase();
    }

    @Override
    public String getProposalType() {
        // Returns an empty string instead of null when no proposal information exists.
        if(getProposalInformation()!=null) {
            return getProposalInformation().getCategoryAsString();
        }
        return "";
     }

    @Override
    public void setPhase1ID(String aPhase1ProposalID) {
        // A null ID is ignored. An ID equal to the current one is also left alone, so the
        // information is written only when the value really differs.
        if (aPhase1ProposalID == null) return;
        if (!aPhase1ProposalID.equals(getProposalID()))
            getProposalInformation().setProposalIdFromString(aPhase1ProposalID);
    }

    @Override
    public void clearPhase1ID() {
        // Clearing sets the ID on the proposal information to null.
        getProposalInformation().setProposalId(null);
    }




    @Override
    public JwstLimitedAccessParametersManager getLapManager() {
        return (JwstLimitedAccessParametersManager)super.getLapManager();
    }

    // Status stuff -----------------------------------------------------------
    private CosiDerivedProperty<Map<String, JwstVisitStatus>> liveVisitStatus =
            CosiDerivedProperty.createUninitializedProperty(VISIT_STATUSES, this, null, new VisitStatusCalculator(), 40);

    /**
     * The calculator starts from the saved map. When checking is enabled, it gathers the IDs of
     * all JwstVisit children and asks getVisitStatusResults for them. Any exception, including the
     * IllegalStateException raised on a server failure, keeps the saved map as the result. With
     * checking enabled but no proposal ID, the result is an empty map rather than the saved one.
     */
    private class VisitStatusCalculator implements Calculator<Map<String, JwstVisitStatus>> {

        @Override
        public Map<String, JwstVisitStatus> calculate() {
            Map<String, JwstVisitStatus> savedValue = getSavedVisitStatuses();
            Map<String, JwstVisitStatus> newValue = savedValue;
            if (isStatusEnabled()) {
                try {
                    List<String> visitIds = new ArrayList<String>();
                    for (JwstVisit aVisit : getChildren(JwstVisit.class)) {
                        visitIds.add(aVisit.getVisitId());
                    }
                    newValue = getVisitStatusResults(visitIds);
                } catch (Exception e) {
                    // Do nothing
                }
            }

            return newValue;
        }
    }

    /**
     * Statuses stored with the document. setSavedVisitStatuses refills this map, and the
     * calculator falls back on it.
     */
    private final CosiMap<String, JwstVisitStatus> savedVisitStatus = CosiMap.hashMap();
    // Status stuff ends ------------------------------------------------------



    @CosiConstraint // Fire a property change whenever the proposal ID changes
    private void fireProposalIDConstraint() {
        // The value read here is not used; the read is the only link between this method and the
        // proposal ID. The event carries null old and new values, so listeners must read the ID
        // again themselves.
        getProposalInformation().getProposalID();
        firePropertyChange(new PropertyChangeEvent(this, "Proposal ID", null, null));
    }

    // Propagates the editing mode with its own specific, high priority.
    @CosiConstraint(priority=0)
    private void propagateEditingModeConstraint() {
        // The current phase comes from the proposal information and is forwarded to the targets
        // through propagateEditingMode.
        propagateEditingMode(getProposalPhase());
    }



    /**
     * Get Links related to this Proposal
     */

    @SuppressWarnings("unchecked")
    @Override
    public SortedSet<JwstLink> getLinks() {
        // Links from every LinkProvider child are merged into a TreeSet. Links that compare equal
        // appear only once, and the result is sorted.
        List<LinkProvider> linkProviders = getChildren(LinkProvider.class);

        SortedSet<JwstLink> links = Sets.newTreeSet();
        for (@SuppressWarnings("rawtypes") LinkProvider linkProvider : linkProviders) {
            for (JwstLink link : (SortedSet<JwstLink>)linkProvider.getLinks()) {
                // This assertion is checked only when the JVM runs with assertions enabled.
                assert link != null : "JwstLinks should always be well-formed and non-null.";
                links.add(link);
            }
        }
        return links;
    }

    /** Export a pdf view of current proposal.
     */
    public File exportPdfFile(File aPdfFile) {

        // Any field edit still in progress is ended before the PDF is built.
        TinaFieldEditor.stopCurrentEditing();

        File pdfFile = aPdfFile;

        // If no file provided, use current file with ".pdf" extension, or force save
        if (pdfFile == null) {
            // With no file given and an unsaved proposal, the method warns and returns null. For a
            // proposal saved as /x/prop.aptx, the PDF goes to /x/prop.aptx.pdf.
            if (getFile() == null) {
                MessageLogger.getInstance().writeWarning(this, "Please save your proposal first", true);
                return null;
            }
            pdfFile = new File(getFile().getAbsolutePath() + ".pdf");
        }

        try {
            // On success, the file the creator returns replaces the requested one. If rendering
            // throws, the error is logged and the requested path is returned unchanged.
            pdfFile = getPdfFile(pdfFile);
        } catch (Exception ex) {
            MessageLogger.getInstance().writeError(this, "Filed to write PDF file " + pdfFile, true);
        }

        return pdfFile;

    }

    /** Place a pdf view of current proposal in the specified file. */
    private File getPdfFile(File aPdfFile) {
        return getPdfFile(aPdfFile, null, null);
    }

    /** Place a pdf view of current proposal in the specified file. */
    private final File getPdfFile(final File aPdfFile, final Object[] aOptions, final Object aInfo) {
        File thePdfFile = null;
        // Null options select the plain createPdfView overload. Otherwise the options and info are
        // passed through.
        if (aOptions == null) {
            thePdfFile = fPdfViewCreator.createPdfView(aPdfFile);
        } else {
            thePdfFile = fPdfViewCreator.createPdfView(aPdfFile, aOptions, aInfo);
        }
        return thePdfFile;
    }

    /** Get a temporary file containing a pdf view of current proposal. */
    public File getPdfFile() throws IOException {
        // The temp file is marked for deletion when the JVM exits. Rendering errors are not caught
        // here and reach the caller, unlike in exportPdfFile.
        File tempFile = File.createTempFile("APTProposal", ".pdf");
        tempFile.deleteOnExit();
        return getPdfFile(tempFile);
    }

    @Override
    public boolean isPdfExportLegal() {
        return true;    // JWST always allows PDF export
    }

    public boolean saveAsJar() {
        // Unset means jar mode. Otherwise Boolean.parseBoolean decides: "true" in any case gives
        // true, and anything else, such as "yes", gives false.
        String jarAPT = System.getProperty("apt.savemode.jar");
        // If not set, default to jar mode
        return jarAPT == null ? true : Boolean.parseBoolean(jarAPT);
    }


    public boolean isPhaseOne(){
        // Both phase checks read the phase stored on the proposal information, so at most one of
        // them is true at a time.
        if (getProposalInformation().getProposalPhase()== ProposalPhase.PHASE1MODE) return true;
        else return false;
    }

    public boolean isPhaseTwo(){
        if (getProposalInformation().getProposalPhase()== ProposalPhase.PHASE2MODE) return true;
        else return false;
    }

    @Override
    public APTSubmissionClient getSubmissionClient(boolean aAllowInteractive) {
        // The submission client is chosen by the "JWST" name and the current phase name, with the
        // interactive flag passed through.
        return APTServers.submission("JWST", getProposalPhase().getName(), aAllowInteractive, true);
    }

    @Override
    public String proposalActionBasedOnVersion(boolean aPhase1IsReleased) {
        // Returns "Continue" when there is no proposal information or no ID. Otherwise the
        // proposal information decides the action.
        String action = "Continue";
        JwstProposalInformation info = getProposalInformation();
        if ((info == null) || (info.getProposalID() == null))
            return action;
        return info.proposalActionBasedOnVersion(aPhase1IsReleased);
    }
}
