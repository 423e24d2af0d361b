/*
 * Declares the settings kept between sessions as a kind of TinaDocument. They include recent and
 * open files, the file chooser's directory, feature switches, and HTTP proxy options. A
 * firePreferencesChanged method is included for announcing changes.
 */
package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocument;

import java.io.File;
import java.util.Vector;

/**
 * This class is responsible for maintaining the settings that Tina needs to
 * remember from one session to another.
 */
public interface TinaSession extends TinaDocument {
    public static final String TINA_SESSION_PROPERTY = "tina.nosession";

    public static final String PREFERENCE_CHANGED = "Preference Changed";

    public void clear();

    public void addRecentFile(File file);

    /**
     * Recent and open files are added one at a time and read back as Vectors.
     */
    public Vector<File> getRecentFiles();

    public void addOpenFile(File file);

    public Vector<File> getOpenFiles();

    public void setFileChooserCurrentDirectory(File file);

    public File getFileChooserCurrentDirectory();

    public boolean getReloadOpenFiles();

    public void setReloadOpenFiles(boolean reloadOpenFiles);

    public boolean getFolderAsDocument();

    public void setFolderAsDocument(boolean folderAsDocument);

    public boolean getEnableBackups();

    public void setEnableBackups(boolean enableBackups);

    public boolean getEnableUndoStack();

    public void setEnableUndoStack(boolean enableUndoStack);

    public boolean getEnableCSH();

    public void setEnableCSH(boolean enableCSH);

    public boolean getForceHTTP();

    public void setForceHTTP(boolean forceHTTP);

    public boolean getUseHTTPProxy();

    public void setUseHTTPProxy(boolean useHTTPProxy);

    /**
     * The proxy host and port are both held as strings, so this interface does not check the port
     * as a number.
     */
    public String getHTTPProxyHost();

    public void setHTTPProxyHost(String httpProxyHost);

    public String getHTTPProxyPort();

    public void setHTTPProxyPort(String httpProxyPort);

    public void firePreferencesChanged();

    public boolean getShowHiddenHeElements();

    public void setShowHiddenHeElements(boolean showHiddenHeElements);
}
