/*
 * Declares the contract through which tools and modes reach the running application. It covers the
 * shared context, the root document element, edit support, the status bar, opening and saving
 * files, the session, selection changes, and lookups of loaded tools and plug-ins. Implementations
 * hold that shared state, and callers reach it only through these methods.
 */
package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.io.File;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JComponent;

public interface TinaController {
    public void initialize();
    public void setEnabled(boolean isEnabled);
    public TinaContext getContext();
    public TinaDocumentElement getRootDocumentElement();
    public TinaEditSupport getEditSupport();
    public void setStatusText(String text);
    /**
     * Each status bar component is passed together with the tool it belongs to, both when it is
     * added and when it is removed.
     */
    public void addStatusBarComponent(TinaToolController tool, JComponent component);
    public void removeStatusBarComponent(TinaToolController tool, JComponent component);
    public boolean openFile(File file);
    public void saveDocument();
    public File getTemporaryDirectory();
    public String[] getApplicationAcknowledgements();

    public String getApplicationName();
    public String getApplicationVersion();
    public String getApplicationShortVersion();

    public void setTaskManagementVisible(boolean visible);

    public Collection getLoadedPlugIns();

    public boolean isCSHEnabled();

    /**
     * The selection can be replaced, extended, toggled for one element, or set relative to an
     * anchor element.
     */
    public void setSelections(TinaDocumentElement[] elements);
    public void addSelections(TinaDocumentElement[] elements);
    public void toggleSelection(TinaDocumentElement element);
    public void selectFromAnchor(TinaDocumentElement element);
    public void addSelectionsFromAnchor(TinaDocumentElement element);

    public void clearSelectionsOfType(Class type);

    public void addDocument(TinaDocument document);

    /**
     * Enables updates to a document to be recorded outside of the Undo stack.
     */
    public void setIgnoreEdits(boolean ignoreEdits);

    public TinaSession getTinaSession();

    /**
     * @return    An error message if we could not open "instead", if true; otherwise null
     */
    public String loadLatestVersionOfDocument(boolean instead);

    /**
     * The Class argument fixes the element type of the returned Vector, so callers get typed tools
     * without casts.
     */
    public <T> Vector<T> getToolsOfType(Class<T> toolType);

    public String getStandardHeader(String id);
}
