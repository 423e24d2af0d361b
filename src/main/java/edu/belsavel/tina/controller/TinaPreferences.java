/*
 * Declares the preference store contract, which extends the diagnostic preferences. Settings can
 * be read and written as generic string or boolean values keyed by name. Typed accessors cover
 * recent and open file lists, reload and backup flags, the undo stack, HTTP and proxy settings, a
 * ChildrenMask, mode, statistics and recent PropId entries.
 */
package edu.belsavel.tina.controller;

import edu.belsavel.tina.tools.ChildrenMask;
import edu.belsavel.util.diagnostics.DiagnosticPreferences;

import java.io.File;
import java.util.List;

public interface TinaPreferences extends DiagnosticPreferences {

    public static final String TINA_PREFS_PROPERTY = "tina.prefs";
    public static final String RESET = "reset";
    public static final String DEFAULT = "default";

    public void loadPreferencesOverrides(String iOverridesPath);

    /**
     * This generic name-keyed access sits alongside the typed accessors below, which cover fixed
     * settings.
     */
    public void setPreference(String iName, String iValue);

    public String getPreference(String iName);

    public void setBooleanPreference(String iName, boolean iValue);

    public boolean getBooleanPreference(String iName);

    public void addRecentFile(File iFile);

    public List<File> getRecentFiles();

    public void setOpenFiles(List<File> iFiles);

    public List<File> getOpenFiles();

    public boolean getReloadOpenFiles();

    public void setReloadOpenFiles(boolean iReload);

    boolean getFolderAsProposal();

    void setFolderAsProposal(boolean iFolderAsProposal);

    public boolean getEnableBackups();

    public void setEnableBackups(boolean iEnableBackups);

    public boolean isUndoStackVisible();

    public void setUndoStackVisible(boolean iVisible);

    public int getUndoStackLimit();

    public void setUndoStackLimit(int iLimit);

    boolean getForceHTTP();

    void setForceHTTP(boolean iForceHttp);

    public boolean getUseHTTPProxy();

    public void setUseHTTPProxy(boolean iUseProxy);

    public String getHTTPProxyHost();

    public void setHTTPProxyHost(String iHost);

    /**
     * Unlike the int undo stack limit and exposure count, the proxy port is passed as a String.
     */
    public String getHTTPProxyPort();

    public void setHTTPProxyPort(String iPort);

    public ChildrenMask getMaskForHeChildren();

    public void setMaskForHeChildren(ChildrenMask iMask);

    public String getMode();

    public void setMode(String iMode);

    public boolean getEnableMode();

    public void setEnableMode(boolean iEnable);

    public boolean getEnableStatistics();

    public void setEnableStatistics(boolean iEnable);

    /**
     * The statistics destination is a boolean, so only two destinations can be expressed.
     */
    public boolean getStatisticsDestination();

    public void setStatisticsDestination(boolean iDestination);

    public boolean getEditV3Angles();

    public void setEditV3Angles(boolean iEdit);

    public void addRecentPropId(String iPropId);

    public List<String> getRecentPropIds();

    public int getNumberOfExposuresBeforeWarning();

    public void setNumberOfExposuresBeforeWarning(int iNumber);
}
