package edu.belsavel.tina.model;

import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.controller.Statusable;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.util.diagnostics.DiagnosticMask;

import java.beans.PropertyChangeEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Vector;

/**
 * Base document that is its own document element; file, export, save and load behaviour default to
 * no-ops or empty results.
 */
public abstract class AbstractTinaDocument extends AbstractTinaDocumentElement implements TinaDocument {

    private final java.util.UUID fDocumentUUID = java.util.UUID.randomUUID();

    @Override
    public java.util.UUID getUUID() {
        return fDocumentUUID;
    }


    protected File fFile;
    protected URL fURL;
    // Holds a list of TinaDocumentListeners that are registered on the
    // document.
    private final List<TinaDocumentListener> fDocumentListeners;
    // Flag to indicate the document has been changed from the saved state
    protected boolean fIsChanged;
    private final CosiBoolean fIsLoading;

    private List<Properties> fMetadata;
    private final DiagnosticMask fDiagnosticMask;
    private final CosiObject<LimitedAccessParametersManager> fLapManager;

    public AbstractTinaDocument() {
        // A document points to itself, so getTinaDocument on the document returns this object.
        fDocument.set(this);
        fFile = null;
        fURL = null;
        fDocumentListeners = new Vector<>();
        fIsChanged = false;
        fIsLoading = new CosiBoolean(Boolean.valueOf(false));
        fMetadata = new Vector<>();
        fDiagnosticMask = new DiagnosticMask();
        // No LAP manager is assigned here; one is supplied later through setLapManager.
        fLapManager = new CosiObject();
    }

    // Return a list of required export actions
    @Override
    public TinaExportAction[] getExportActions() {
        // A new empty array on every call; subclasses return the export actions they require.
        return new TinaExportAction[0];
    }

    /**
     * Return the file
     */
    @Override
    public File getFile() {
        return fFile;
    }

    /**
     * Return the URL
     */
    @Override
    public URL getURL() {
        return fURL;
    }

    @Override
    public String getFilenameExtension() {
        return "";
    }

    /**
     * Set the file
     */
    @Override
    public void setFile(File iFile) {
        fFile = iFile;
    }

    /**
     * Set the file when importing text
     */
    @Override
    public void setImportedTextFile(File iImportedTextFile) {
        // A null file leaves the current file unchanged.
        if (iImportedTextFile != null) {
            // Only the last dot-separated part is dropped. Example: "obs.v2.txt" gives "obs.v2"
            // plus "." plus the extension, in the same directory. "notes" keeps its whole name.
            // With the default empty extension the name ends in a dot.
            String[] lFilenameArray = iImportedTextFile.getName().split("\\.");
            String lFilename = lFilenameArray[0];
            for (int i = 1; i < lFilenameArray.length - 1; i++) {
                lFilename += "." + lFilenameArray[i];
            }
            setFile(new File(iImportedTextFile.getParentFile(), lFilename + "." + getFilenameExtension()));
        }
    }

    /**
     * Set the URL
     */
    @Override
    public void setURL(URL iURL) {
        fURL = iURL;
    }

    // Return the directory of the document's file, or null if there is no file
    @Override
    public File getDirectory(boolean iCreateIfNecessary) {
        // iCreateIfNecessary is ignored; no directory is ever created here.
        return fFile == null ? null : fFile.getParentFile();
    }

    // Return the changed status
    @Override
    public boolean isChanged() {
        return fIsChanged;
    }

    // Set the changed status
    @Override
    public void setChanged(boolean iChanged) {
        // The event fires only on a real change, so its old value is always the opposite of the
        // new one.
        if (iChanged != fIsChanged) {
            fIsChanged = iChanged;
            firePropertyChange(
                    new PropertyChangeEvent(this, "IsChanged", new Boolean(!iChanged), new Boolean(iChanged)), false);
        }
    }

    /**
     * Retrieve the document as a TinaDocument.
     */
    @Override
    public TinaDocument getTinaDocument() {
        // The cast holds because the constructor set fDocument to this.
        return (TinaDocument) fDocument.get();
    }

    /**
     * Establish the link from a document to itself.
     */
    @Override
    public void setTinaDocument(TinaDocument iDocument) {
        // Only null or this is accepted, and both leave the link unchanged; any other document is
        // rejected.
        if (iDocument != this && iDocument != null) {
            throw new IllegalArgumentException(
                    "Can't set document to be \"" + iDocument + "\" it already is \"" + this + "\"");
        }
    }

    public void setLapManager(LimitedAccessParametersManager iLapManager) {
        fLapManager.set(iLapManager);
    }

    /**
     * Return the LapManager for this document.
     */
    @Override
    public LimitedAccessParametersManager getLapManager() {
        return fLapManager.get();
    }

    /*
     * ************************************** document listener methods
     */

    // Adds a TinaDocumentListener to this document
    @Override
    public final void addTinaDocumentListener(TinaDocumentListener iListener) {
        fDocumentListeners.add(iListener);
    }

    // Removes a TinaDocumentListener from this document
    @Override
    public final void removeTinaDocumentListener(TinaDocumentListener iListener) {
        fDocumentListeners.remove(iListener);
    }

    // Make a lead element request
    @Override
    @Deprecated
    public void fireLeadElementRequest(TinaDocumentElement iElement) {
        // Listeners must not add or remove document listeners from inside requestLeadElement; the
        // Vector iterator is fail-fast.
        for (TinaDocumentListener lListener : fDocumentListeners) {
            lListener.requestLeadElement(iElement);
        }
    }

    /*
     * Pass an event up the container hierarchy to force a reset of the export
     * menu.
     */
    public void fireExportActionChange() {
        // The old value is null; the new value carries the current export actions.
        firePropertyChange(new PropertyChangeEvent(this, "Change the Export Menu", null, getExportActions()));
    }

    // Default implementation of the list of known document subtypes. Subclasses
    // may supply a more reasonable list.
    @Override
    public List<String> getDocumentTypes() {
        // A new empty list on each call, so callers may change it freely.
        List<String> docTypes = new Vector<String>();
        return docTypes;
    }

    // Run All Tools default true
    @Override
    public boolean getRunAllToolsSupported() {
        return true;
    }

    @Override
    public void documentOpened() {
    }

    @Override
    public void documentSaved() {
    }

    // Default implementation of a version action. Subclasses may return a more
    // reasonable value.
    @Override
    public String proposalActionBasedOnVersion(boolean isSubmitting) {
        return "Continue";
    }

    @Override
    public abstract Integer getDocumentID();

    /**
     * Data that tools keep with this document, by tool and data name.
     */
    private final Map<String, byte[]> fToolData = new HashMap<>();

    @Override
    public void registerData(String iToolName, String iDataName, InputStream iInputStream) {
        try {
            fToolData.put(iToolName + "/" + iDataName, iInputStream.readAllBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Optional<InputStream> lookupToolData(String iToolName, String iDataName) {
        return Optional.ofNullable(fToolData.get(iToolName + "/" + iDataName)).map(ByteArrayInputStream::new);
    }

    /**
     * Documents whose visit planning results may be cached say so.
     */
    @Override
    public boolean useVpCaching() {
        return false;
    }

    /**
     * Return the isLoading flag, to indicate the document is in the midst of
     * loading
     */
    @Override
    public boolean isLoading() {
        return fIsLoading.get();
    }

    /**
     * Set the isLoading flag
     *
     * @param iIsLoading
     */
    @Override
    public void setIsLoading(boolean iIsLoading) {
        fIsLoading.set(iIsLoading);
    }

    @Override
    public FileInterface getFileInterface() {
        return FileInterface.JDOM;
    }

    @Override
    public FILE_RETURN_CODE saveDocument(File iFile) {
        // The default save and load report success without touching the file.
        return FILE_RETURN_CODE.RET_SUCCESS;
    }

    @Override
    public FILE_RETURN_CODE loadDocument(File file) {
        return FILE_RETURN_CODE.RET_SUCCESS;
    }

    @Override
    public List<Properties> getMetadata() {
        // Returns the live list; changes made by callers change the document's metadata.
        return fMetadata;
    }

    @Override
    public void initializeNewDocument() {
    }

    @Override
    public DiagnosticMask getDiagnosticMask() {
        return fDiagnosticMask;
    }

    // No-op by default
    @Override
    public void executeExporterAsTool(String iExporterName) {

    }

    // No-op by default
    @Override
    public void executeExporter(String iExporterName) {

    }

    @Override
    public Statusable.StatusIssue getExporterStatusIssue(String iExporterName) {
        return null;
    }

    @Override
    public edu.belsavel.tina.model.ProposalPhase getProposalPhase() {
        return null;
    }

    @Override
    public boolean supportsUnicode() {
        return true;
    }
}
