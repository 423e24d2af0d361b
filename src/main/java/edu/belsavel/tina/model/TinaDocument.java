package edu.belsavel.tina.model;

import edu.belsavel.tina.controller.Statusable;
import edu.belsavel.util.diagnostics.DiagnosticMask;
import edu.belsavel.util.diagnostics.DiagnosticMaskProvider;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Properties;

import org.jdom2.Document;

/**
 * This interface represents the environment in which a set of data (to be)
 * stored in a file somewhere is related to a particular use. The assumptions
 * associated with a TinaDocument are:
 *  - A "jdom" based implementation
 *  - Someone wants some feedback based on what's being done to that data
 *
 * The latter begs the question "how should Tina be designed" and the answer comes
 * from those (users) which are to be the intended recipient of that feedback.
 *
 * The model associated with the feedback report available from apt (the
 * proposal collection system for the Hubble Space Telescope) has the following
 * characterizing attributes:
 *  - A set of errors and warnings, each of which have a description and a set
 *    of one or more locations associated with the description,
 *  - information must be available to identify parts of the source file which
 *    "caused" the error, and
 *  - the ability to display errors and warnings, and to react to changes in
 *    either (i.e. if an error is cleared we should be notified). Thus, I'm
 *    thinking observers
 *
 * Functionality:
 *  - Provides notification of changes in the four areas associated with
 *    any given type of document: jdom, errors, warnings and info. This
 *    implies that through the use of a proprietary interface, there will be
 *    a notion of a "TinaField" which can be related to a single element
 */
public interface TinaDocument extends TinaDocumentElement, DiagnosticMaskProvider, TinaDocumentIoInterface {
    public static final String ISCHANGED = "IsChanged";

    /**
     * These strings are display text as well as values, so changing the wording also changes what
     * they compare equal to.
     */
    public static final String CONTINUE = "Continue";
    public static final String DOWNLOAD = "Download Latest Version";
    public static final String ABORT = "Abort Submit";

    public static final String REFRESHEXPORTS = "Change the Export Menu";

    public static final String SAVE_AS_JAR_PROPERTY = "apt.savemode.jar";

    public enum ObservatoryName {HST, JWST, ROMAN}

    /**
     * Returns the associated JDOM document, if available,
     * as it illustrates current state
     *
     * @return Document current associated document
     */
    public Document getDom();

    /**
     * Sets/Changes associated file information
     */
    public void setFile(File iFile);

    /**
     * Tina document may appear in more than one form.  This is used to mark
     * that a document came from an import.
     */
    public void setImportedTextFile(File iFile);

    /**
     * @return the associated file.  Documents from imports which are different
     * than the original cannot be associated with a while but may still come from a file. This
     * method does not distinguish.
     */
    public File getFile();

    /**
     * Sets/Changes associated URL information, may be null if no URL is specified
     */
    public void setURL(URL aURL);

    /**
     * @return the associated URL.  Documents which have URLs may NOT have files
     * (e.g. CVS).
     */
    public URL getURL();

    /**
     * Provides access to the directory of the underlying file.
     *
     * @param debug Debug flag to raise a Dialog when error occurs on getting file. This
     *               can be useful when running from all as it can eliminate unnecessary annoyances
     *               when errors occur and there is no interaction directly involved in making the call.
     * @return Directory File which should exist based upon current directory structure. Returns
     *         null if the document is not stored in the local system.
     */
    public File getDirectory(boolean debug);

    /**
     * Provides access to the extension of the underlying file.
     *
     * @return File extension to be used for this TinaDocument;
     */
    public String getFilenameExtension();

    /**
     * Adds a listener to the list of objects interested in changes to this
     * document
     *
     * @param iListener object interested in changes to this document.
     */
    public void addTinaDocumentListener(TinaDocumentListener iListener);

    /**
     * Removes a listener from this of objects interested in changes to this
     * document
     *
     * @param iListener object interested in changes to this
     *                             document.
     */
    public void removeTinaDocumentListener(TinaDocumentListener iListener);

    /**
     * Sends a notification to all registered TinaDocumentListener that
     * this element has requested a new lead element. A TinaDocumentListener
     * is one of the major components of the main structure that determines
     * things like whether or not to redraw the visual representation associated
     * with this model on the screen.
     * @deprecated
     */
    @Deprecated
    public void fireLeadElementRequest(TinaDocumentElement iElement);

    /**
     * Indicates if changes have occurred to the document which have not been saved
     */
    public boolean isChanged();

    /**
     * Set changed to true (indicating this document has been modified off of
     * disk or false to indicate that this document has not been modified.
     * It is important to note that this document, after being set, will fire
     * off notification of this event through TinaDocumentListeners' objects
     */
    public void setChanged(boolean iChanged);

    /**
     * Utility to find a particular export action, and execute it.
     * @param iExporterName
     */
    public void executeExporterAsTool(final String iExporterName);
    public void executeExporter(final String iExporterName);
    Statusable.StatusIssue getExporterStatusIssue(String iExporterName);

    /**
     * Method which will return an array of viable TinaDocumentActions
     * which should be presented to the user for usage.
     * <p/>
     * Contents of this array, and resulting behavior of actions in this
     * array may vary between releases.
     */
    public TinaExportAction[] getExportActions();

    /**
     * Responsible for removing any non-cloneable data from the model,
     * such as listeners, in preparation for a block of clones
     */
    public void removeNonCloneableData();

    /**
     * Get a list of Documents supported by this file.
     * The type should match that which shows up in the export list, so that if a user selects that field after clicking "new"
     * the user can create that type of Document.
     */
    public List<String> getDocumentTypes();

    /**
     * Indicates whether running all tools is supported.
     */
    public boolean getRunAllToolsSupported();

    /**
     * The document is open and in a frame, perform extra functions
     */
    public void documentOpened();

    /**
     * Perform extra functions after document is saved.
     */
    public void documentSaved();

    /**
     * If true, return a string indicting action is based on verison.
     * If false, return a blank string.
     *
     * @param iIncludeFiledOnInformation If true, a string containing a description is returned. If false an empty string is returned
     */
    String proposalActionBasedOnVersion(boolean iIncludeFiledOnInformation);

    /**
     * This is null until the user has saved it.
     */
    Integer getDocumentID();

    /**
     * Are we currently loading a new document?
     */
    public boolean isLoading();

    /**
     * Paired with isLoading. ObjectChooser notes that getSelectedValue does not return the
     * selection UID during a load.
     */
    public void setIsLoading(boolean iIsLoading);

    /**
     * Tells which binding, JDOM or JAXB, reads and writes this document.
     */
    public FileInterface getFileInterface();

    /*
     * FILE_RETURN_CODE comes from TinaDocumentIoInterface. A caller that tests only for
     * RET_SUCCESS will treat RET_SUCCESS_WITH_ISSUE as a failure.
     */
    public FILE_RETURN_CODE saveDocument(File iFileName);

    public FILE_RETURN_CODE loadDocument(File iFile);

    public List<Properties> getMetadata();

    public void initializeNewDocument();

    public boolean saveAsJar();

    /** The identity of this document in this session (distinct for every document made). */
    java.util.UUID getUUID();

    String getAptVersion();

    // Mask used to filter adding and removing of diagnostics.
    public DiagnosticMask getDiagnosticMask();

    public edu.belsavel.tina.model.ProposalPhase getProposalPhase();


    /**
     * toString returns the display name, for example "Phase I", while valueOf and name() still use
     * PHASE1MODE. Match display text against getName, not valueOf.
     */
    enum ProposalPhase {
        PHASE1MODE("Phase I"),
        PHASE2MODE("Phase II");

        private final String name;

        ProposalPhase(String iName) {
            name = iName;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /*
     * Return true if the system in any way supports unicode characters.
     */
    boolean supportsUnicode();

    /**
     * Told when this document becomes the current document; by default nothing happens.
     */
    public default void documentActivated() {
    }

    /**
     * Whether the document is saved as a zip archive rather than plain XML; plain by default.
     */
    public default boolean saveAsZip() {
        return false;
    }

    /**
     * Runs the named batch action (-Property tina.actionTypes) on this document; a document that
     * knows no actions reports every name as unrecognized.
     */
    public default void doAction(String iAction) {
        MessageLogger.getInstance().writeWarning(this, "Unrecognized action: " + iAction.trim());
    }
}
