package edu.belsavel.tina.controller;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.model.TinaImportAction;
import edu.belsavel.tina.queries.QueryManager;
import edu.belsavel.tina.tools.HierarchicalEditor;
import edu.belsavel.tina.view.TinaBrowser;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.differences.DifferenceManager;

import java.io.File;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * The TinaController interface corresponds to the Controller from MVC. Every
 * Tool that makes up a Tina application implements this interface to allow
 * communication between these disparate Tools.
 */
public interface TinaController extends TinaActionPerformer, TinaContextListener {

    /**
     * Called once to prepare the controller before it is used.
     */
    public void initialize();

    /**
     * Shuts the controller down; a TinaQuitListener registered through addTinaQuitListener handles
     * requests to close the application.
     */
    public void quit();

    /**
     * Completely disable or enable the controller. When disabled the controller
     * cannot be interacted with. This is mainly used to activate/ deactivate a
     * window based on modal dialogs.
     */
    public void setEnabled(boolean iValue);

    /**
     * Return the context for active window. This may be null if there is no active
     * document or window.
     */
    public TinaContext getContext();

    /**
     * Return the root document element.
     */
    public TinaDocumentElement getRootDocumentElement();

    /**
     * Returns the edit support whose owner receives cut, copy, paste, duplicate, delete and
     * ungroup commands.
     */
    public TinaEditSupport getEditSupport();

    /**
     * Set the text of the controller's StatusBar.
     */
    public void setStatusText(String iText);

    /**
     * Map a File to a string representation that can be used to set the status text
     * while importing the file.
     */
    public void setCurrentlyImportingFile(File iFile);

    /**
     * Add a component to a Tool's status bar.
     */
    public void addStatusBarComponent(TinaToolController iTool, JComponent iComponent);

    /**
     * Remove a component from a Tool's status bar.
     */
    public void removeStatusBarComponent(TinaToolController iTool, JComponent iComponent);

    /**
     * Open a TinaDocument from the file found at LocationName
     */
    public boolean openFile(File iLocationName);

    /**
     * Save the currently open Tina Document.
     */
    public boolean saveDocument();

    /**
     * Save the given document rather than the currently open one.
     */
    public boolean saveDocument(TinaDocument iDoc);

    /**
     * Saves the document under a name the user picks; true when it was saved.
     */
    public boolean saveAsDocument(TinaDocument iDoc, boolean iRemoveImportedData);

    /**
     * Return a directory to use for storing temporary files.
     */
    public File getTemporaryDirectory();

    /**
     * Returns the acknowledgement text lines shown for the application.
     */
    public String[] getApplicationAcknowledgements();

    /**
     * Returns the name of the application.
     */
    public String getApplicationName();

    /**
     * Returns the version of the application.
     */
    public String getApplicationVersion();

    /**
     * Returns the detailed version of the application.
     */
    public String getApplicationDetailedVersion();

    /**
     * Returns the version of the application.
     */
    public String getApplicationShortVersion();

    /**
     * Set whether the Task Management Dialog is visible or not.
     */
    public void setTaskManagementVisible(boolean iVisible);

    /**
     * Get a list of all the plug-ins that have been loaded.
     */
    public Collection getLoadedPlugIns();

    /**
     * Set the selection set to the given selection.
     */
    public void setSelections(TinaDocumentElement[] iSelections);

    /**
     * Add an array of TinaDocumentElement to the selections.
     */
    public void addSelections(TinaDocumentElement[] iSelection);

    /**
     * Toggle a TinaDocumentElement in the selection set. If it is already selected
     * it will be unselected.
     */
    public void toggleSelection(TinaDocumentElement iElement);

    /**
     * add elements part of group containing iElement without changing the selections
     * of the context.
     */
    public void selectFromAnchor(TinaDocumentElement iAnchor);

    /**
     * Make a selection to mirror the lead object selection. For example if the lead
     * object is a target out of 5 targets in its group, all 5 targets should
     * selected.
     * 
     * @param iAnchor
     */
    public void addSelectionsFromAnchor(TinaDocumentElement iAnchor);

    /**
     * Remove any existing selections of class iClass. Useful for cleaning up
     * selections of a class.
     * 
     * @param iClass
     *            Class to be removed
     */
    public void clearSelectionsOfType(Class iClass);

    /**
     * Adds a document to the set of open documents. Fires propertyChange event.
     * 
     * @param iDocument
     *            TinaDocument to be added.
     */
    public void addDocument(TinaDocument iDocument);

    /**
     * Indicate whether an edit on the current document should be ignored. This can
     * be used to avoid feedback.
     */
    public void setIgnoreEdits(boolean iValue);

    /**
     * Load the latest version of a document in order to compare this to the current
     * version of the document.
     */
    public String loadLatestVersionOfDocument(boolean inc);

    /**
     * @return a vector of the tools that have been loaded of the specified Type.
     */
    public <T> Vector<T> getToolsOfType(Class<T> iType);

    /**
     * Find the tool with the given name. Names do not have to be unique so the
     * first match will be returned.
     */
    public TinaToolController getToolByName(String iName);

    /**
     * Return the meta data that will be inserted as a header in all formatted
     * output for this controller.
     */
    public String getStandardHeader(String iStylePath);

    /**
     * Return a list of the actions required to create a TinaDocument.
     * 
     */
    public List<AbstractTinaController.NewDocumentAction> getNewDocumentActions();

    /**
     * The action that creates documents of the given class; null if there is none.
     */
    public <T extends TinaDocument> AbstractTinaController.NewDocumentAction<T> getNewDocumentAction(Class<T> iDocumentClass);

    /**
     * Return a list of the actions required to import a TinaDocument.
     * 
     * @return a list of the actions required to import a TinaDocument.
     */
    public List<TinaImportAction> getDocumentIndependentImportActions();

    /**
     * return a list of all the actions that can be used to export a Tina document.
     */
    public List<TinaExportAction> getAllExportActions(TinaDocument iDoc);

    /**
     * The exports the application offers for any document, which documents add to their own.
     */
    public List<TinaExportAction> getGenericExportActions(TinaDocument iDoc);

    /**
     * The settings kept from one run to the next.
     */
    public TinaSession getTinaSession();

    /**
     * Sets the active tool to the tool given by the parameter. This causes this
     * tool to become toolbar and the menu bar to update and the status bar of the
     * active tool to be made the status bar of this tool.
     */
    public void setActiveTool(TinaToolController iToolController);

    /**
     * Sets the active tool to the tool given by the parameter. This causes this
     * tool to become toolbar and the menu bar to update and the status bar of the
     * active tool to be made the status bar of this tool. If iForce is true, then
     * the tool will be activated then deactivated.
     */
    public void setActiveTool(TinaToolController iToolController, boolean iForce);

    /**
     * Returns the query manager used by the tools of this controller.
     */
    public QueryManager getQueryManager();

    /**
     * Returns the tracker that mode bar buttons and other actions report usage to.
     */
    public AnalyticsTracker getAnalyticsTracker();

    /**
     * Returns the hierarchical editor shared by the tools.
     */
    public HierarchicalEditor getHierarchicalEditor();

    /**
     * Return a header provider that provide a header for export.
     */
    public TinaExportActionImproved.HeaderProvider getHeaderProvider();

    /**
     * Compute the combined file of current and proposed trees
     */
    public TinaDocument getDiffWithProposal();

    /**
     * Toggles the enables / disabled state of the differences.
     */
    public void toggleDifferences();

    /**
     * Turns the differences on or off.
     */
    public void toggleDifferences(boolean iGoDiff);

    /**
     * Method to initiate this mode when the diff action is performed from some
     * other mode. Also used internally to initiate diff mode from the toggle diff
     * and refresh given baseline or else computing the diff now. Needs context to
     * determine if doc or current tree is the baseline.
     *
     * @param iElement1
     * @param iElement2
     */
    public DifferenceManager diffMode(TinaDocumentElement iElement1, TinaDocumentElement iElement2);

    /**
     * Shows the given diagnostic in the diagnostic browser.
     */
    public void revealDiagnostic(Diagnostic iDiagnostic);

    /**
     * @return The browser window.
     */
    public TinaBrowser getTinaBrowser();

    /**
     * Given an URL, TinaController tries to load it (and whatever documents are
     * associated with that URL) into its internal representation.
     *
     * openURL should be used when a TinaController is presenting a custom GUI to
     * the user or whenever a session Id is needed.
     *
     * @param iURL
     *            the URL to be obtained
     * @todo consider whether to display error dialogs.
     * @return true if successful
     */
    public boolean openURL(URL iURL);

    /**
     * Close the active document / window and optionally save the changes to disk.
     */
    public boolean closeCurrentDocument(boolean iSaveChanges);

    /**
     * Reports whether DG mode is on; toggleDGMode flips it.
     */
    public boolean isDGMode();

    /**
     * Flips DG mode on or off.
     */
    public void toggleDGMode();

    /**
     * Register a TinaQuitListener to handle requests to close the application.
     * Replaces any previous registration so that only one listener is registered at
     * a time.
     */
    public void addTinaQuitListener(TinaQuitListener iListener);

}
