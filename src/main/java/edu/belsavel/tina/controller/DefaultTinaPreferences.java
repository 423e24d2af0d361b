/*
 * Stores the program's user settings in a java.util.prefs node and pushes several of them into
 * live parts of the program: the undo manager, the system mode, the HTTP proxy system properties,
 * the RMI socket factory and the analytics tracker. The constructor picks the node from the
 * tina.prefs system property or its argument, and may import a legacy XML settings file. It then
 * calls initialize, which reloads the recent-file and recent-ID lists and re-runs setters with the
 * stored values, so their side effects match the stored settings. The node and the conversion flag
 * are static, so all instances share whichever node the last constructor chose. Lists are kept as
 * numbered keys, written by putList and read by getList.
 */
package edu.belsavel.tina.controller;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.CosiSimulatedProperty;
import edu.belsavel.SystemProperties;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.tools.ChildrenMask;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.rmi.server.RMISocketFactory;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

import sun.rmi.transport.proxy.RMIHttpToCGISocketFactory;

public class DefaultTinaPreferences implements TinaPreferences {
    /**
     * Shared by all instances and replaced by each constructor. Every getter and setter goes
     * through getPreferences, so none may run before configurePreferences.
     */
    private static Preferences sPreferences = null;

    private static final String RELOAD_PROPOSALS = "ReloadProposals";
    private static final String FOLDER_AS_PROPOSAL = "FolderAsProposal";

    private static final String ENABLE_BACKUPS = "EnableBackups";
    private static final String SHOW_UNDO_STACK = "ShowUndoStack";
    private static final String UNDO_STACK_LIMIT = "UndoStackLimit";
    private static final String BROWSER_WIDTH = "BrowserWidth";
    private static final String BROWSER_HEIGHT = "BrowserHeight";
    private static final String BROWSER_X = "BrowserX";
    private static final String BROWSER_Y = "BrowserY";
    private static final String ENABLE_STATISTICS = "EnableStatistics";
    private static final String STATISTICS_DESTINATION = "StatisticsDestination";
    private static final String EDIT_V3_ANGLES = "ShowV3Angles";
    private static final String USE_HTTP_PROXY = "UseHTTPProxy";
    private static final String HTTP_PROXY_HOST = "HTTPProxyHost";
    private static final String HTTP_PROXY_PORT = "HTTPProxyPort";
    private static final String FORCE_HTTP = "ForceHTTP";
    private static final String ENABLE_MODE = "EnableBelsaVelFlags";
    private static final String BELSAVEL_MODE = "Mode";
    private static final String SUMMARIZE_DIAGS = "SummarizeDignostics";
    private static final String SHOW_DIAG_NAMES = "ShowDiagnosticNames";
    private static final String RECENT_FILE_PREFIX = "RecentFile";
    private static final String RECENT_PROP_ID_PREFIX = "RecentPropID";
    private static final String OPEN_FILE = "OpenFile";
    private static final String NUMBER_OF_EXPOSURES_BEFORE_WARNING = "NumberOfExposuresBeforeWarning";

    /**
     * In-memory copy of the recent-file list, newest first. addRecentFile caps it at 10 and writes
     * it back under RecentFile0, RecentFile1, ... on every change.
     */
    private final List<File> fRecentFiles = new ArrayList<>();
    private final List<String> fRecentPropIds = new ArrayList<>();

    private static final String CONVERTED = "Converted";
    /**
     * True once the legacy XML settings have been imported, or whenever an override node is in
     * use; while it is true, loadPreferencesOverrides does nothing in this class.
     */
    private static boolean sConverted = false;


    /**
     * Its starting value comes from the apt.diag.showname system property, but initialize replaces
     * it with the stored preference, which defaults to false.
     */
    private final CosiBoolean fShowDiagNames = new CosiBoolean(Boolean.getBoolean("apt.diag.showname"));

    private final CosiBoolean fSummarize = new CosiBoolean(false);

    /**
     * Kept only in memory and never written to the preferences node, so it starts at VISIBLE_ONLY
     * in each run.
     */
    private final CosiObject<ChildrenMask> fMaskForHeChildren = new CosiObject<>(ChildrenMask.VISIBLE_ONLY);

    public DefaultTinaPreferences() {
        this(System.getProperty("tina.prefs"));
    }

    /**
     * Order matters: initialize reads through the node chosen by configurePreferences, and
     * Cosi.completeInitialization runs last, after the fields hold their loaded values.
     */
    public DefaultTinaPreferences(final String iTinaPrefs) {
        configurePreferences(iTinaPrefs);
        initialize();
        Cosi.completeInitialization(this, DefaultTinaPreferences.class);
    }

    private void configurePreferences(String lTinaPrefs) {
        // A null value or "reset" uses the normal node. Any other value uses the separate default
        // node, and unless it is "default" it is taken as the path of an XML file to import. For
        // example, "reset" keeps the normal node, reads its Converted flag, then clears the node
        // and writes the flag back, so the flag survives the wipe.
        boolean lReset = "reset".equalsIgnoreCase(lTinaPrefs);
        boolean lDefault = "default".equalsIgnoreCase(lTinaPrefs);
        if (lReset || lTinaPrefs == null) {
            sPreferences = Preferences.userRoot().node("edu/belsavel/apt");
            TinaOptionPane.useNormalPreferences();
            sConverted = sPreferences.getBoolean(CONVERTED, false);
        } else { // we have an override, use it and don't load the old prefs
            sPreferences = Preferences.userRoot().node("edu/belsavel/apt/default");
            TinaOptionPane.useDefaultPreferences();
            if (!lDefault) {
                // The import runs before sConverted is set to true, because
                // loadPreferencesOverrides skips the file once it is true. A second instance built
                // in the same run therefore finds it true and imports nothing.
                loadPreferencesOverrides(lTinaPrefs);
            }
            sConverted = true;
        }
        // Clearing also runs for "default", so the default node starts empty each time. For
        // "reset" it wipes the user's stored settings and the option pane's don't-show keys.
        if (lReset || lDefault) {
            try {
                sPreferences.clear();
                sPreferences.putBoolean(CONVERTED, sConverted);
                TinaOptionPane.clearDontShowKeys();
            } catch (BackingStoreException ex) {
                // A failure is only logged, and construction continues with whatever the node
                // still holds.
                Logger.getLogger(DefaultTinaPreferences.class.getName()).log(Level.SEVERE, null, ex);
            }
       }
    }

    private void initialize() {
        reset();
        
        fRecentFiles.clear();
        fRecentFiles.addAll(getFileList(RECENT_FILE_PREFIX));

        fRecentPropIds.clear();
        fRecentPropIds.addAll(getList(RECENT_PROP_ID_PREFIX));

        // The getters run before their setters, so each setter receives the value already stored.
        // This makes the undo manager, system mode, proxy properties and RMI socket factory match
        // the stored settings from startup.
        setUndoStackVisible(isUndoStackVisible());
        // setUndoStackLimit returns early when the undo manager already has this limit, so an
        // unchanged limit keeps the current undo history.
        setUndoStackLimit(getUndoStackLimit());
        setMode(getMode());
        setUseHTTPProxy(getUseHTTPProxy());
        // With ForceHTTP stored as false, nothing is installed; if a socket factory is already
        // set, setForceHTTP shows its restart message here.
        setForceHTTP(getForceHTTP());

        // The stored values, false when never set, replace the in-memory starting values of
        // fSummarize and fShowDiagNames.
        setSummarizeDiagnostics(getBooleanPreference(SUMMARIZE_DIAGS));
        setShowDiagnosticNames(getBooleanPreference(SHOW_DIAG_NAMES));
    }

    /**
     * Hook for restoring default preferences; currently does nothing.
     */
    private void reset() {
    }

    @Override
    public void loadPreferencesOverrides(String iFilename) {
        // Skipped whenever shouldLoadOverrides reports false, which in this class means sConverted
        // is already true.
        if (shouldLoadOverrides()) {
            Logger.getLogger(DefaultTinaPreferences.class.getName()).log(Level.INFO, "Loading: " + iFilename);
            try {
                SAXBuilder builder = new SAXBuilder();
                // Do not resolve external entities from the preferences file.
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                Document lDoc = builder.build(new FileInputStream(iFilename));
                // initializeFromDom applies the settings one by one through the setters, so a
                // failure partway through leaves the earlier ones stored.
                initializeFromDom(lDoc.getRootElement());
            } catch (Exception ex) {
                // Any failure, such as a missing file, malformed XML or a non-numeric
                // UndoStackLimit, ends the import with a message dialog rather than an exception.
                TinaOptionPane.showMessageDialog(null,
                        "Error loading preferences from " + iFilename + ": " + ex.getMessage());
            }
        }
    }

    protected boolean shouldLoadOverrides() {
        return !sConverted;
    }

    protected static Preferences getPreferences() {
        // Returns null until a constructor has run configurePreferences.
        return sPreferences;
    }

    @Override
    public void addRecentFile(File file) {
        /*
         * Ensure the file is at the front of the list, and that the list doesn't
         * exceed some maximum length.
         */

        fRecentFiles.remove(file);
        // Removing first prevents duplicates: with [a, b, c], adding b gives [b, a, c]. Matching
        // uses File.equals, which compares path names, so two spellings of one path count as
        // different entries.
        fRecentFiles.add(0, file);

        // When an insert makes 11 entries, index 10 (the oldest) is dropped, leaving 10.
        while (fRecentFiles.size() > 10) {
            fRecentFiles.remove(10);
        }

        // Persisted at once; putList also removes any stored entries beyond the new length.
        putFileList(fRecentFiles, RECENT_FILE_PREFIX);
    }

    @Override
    public List<File> getRecentFiles() {
        // Returns a copy, so callers cannot change the list this object keeps.
        return new ArrayList<>(fRecentFiles);
    }

    @Override
    public void addRecentPropId(String prop_id) {
        /*
         * Ensure the id is at the front of the list, and that the list doesn't
         * exceed some maximum length.
         */

        fRecentPropIds.remove(prop_id);
        // Uses the same front insertion and cap of 10 as addRecentFile, persisted under
        // RecentPropID0, RecentPropID1, ...
        fRecentPropIds.add(0, prop_id);

        while (fRecentPropIds.size() > 10) {
            fRecentPropIds.remove(10);
        }

        putList(fRecentPropIds, RECENT_PROP_ID_PREFIX);
    }

    @Override
    public List<String> getRecentPropIds() {
        return new ArrayList<>(fRecentPropIds);
    }

    /**
     * Size of the browser window when the program quit.
     */
    public void setBrowserSize(Dimension iSize) {
        // Only stored; no method in this class reads these keys back.
        getPreferences().putInt(BROWSER_WIDTH, iSize.width);
        getPreferences().putInt(BROWSER_HEIGHT, iSize.height);
    }

    /**
     * Screen position of the browser window when the program quit.
     */
    public void setBrowserLocation(Point iLocation) {
        getPreferences().putInt(BROWSER_X, iLocation.x);
        getPreferences().putInt(BROWSER_Y, iLocation.y);
    }

    @Override
    public void setOpenFiles(List<File> files) {
        putFileList(files, OPEN_FILE);
    }

    @Override
    public List<File> getOpenFiles() {
        return getFileList(OPEN_FILE);
    }

    private void putFileList(List<File> iFiles, String iPrefName) {
        // Lists.transform gives a lazy view, so each absolute path is computed only when putList
        // iterates over it.
        List<String> lFilePaths = Lists.transform(iFiles, new Function<File, String>() {
            @Override
            public String apply(File lFile) {
                return lFile.getAbsolutePath();
            }
        });

        putList(lFilePaths, iPrefName);
    }

    private List<File> getFileList(String iPrefName) {
        List<String> lFilePaths = getList(iPrefName);
        // Also a lazy view, over the fresh list from getList; each File is built when that element
        // is read, and initialize copies the results into fRecentFiles.
        return Lists.transform(lFilePaths, new Function<String, File>() {
            @Override
            public File apply(String iPath) {
                return new File(iPath);
            }
        });
    }

    /**
     * Saves the supplied list in multiple string-valued preferences,
     * using pref names derived from iPrefName. If there are more
     * preferences than list items, then the extra preferences are
     * removed.
     *
     * @param iItems A non-null List of strings.
     * @param iPrefName The base preference name used when saving Strings.
     */
    protected void putList(List<String> iItems, String iPrefName) {
        // Keys are the prefix plus a counter starting at 0; for example, three items under
        // RecentFile become RecentFile0, RecentFile1 and RecentFile2.
        int index = 0;
        for (String lItem : iItems) {
            getPreferences().put(iPrefName + index++, lItem);
        }

        // Remove leftover entries beyond the end of the list.
        while (getPreferences().get(iPrefName + index, null) != null) {
            getPreferences().remove(iPrefName + index++);
        }
    }

    /**
     * Retrieves a List of Strings stored as multiple string-valued preferences,
     * using pref names derived from iPrefName.
     *
     * @param iPrefName The base preference name.
     * @return A non-null List of Strings.
     */
    protected List<String> getList(String iPrefName) {
        List<String> lStrings = new ArrayList<>();
        int index = 0;
        String lString;
        // Reads prefix0, prefix1, ... in order and stops at the first key that is missing or holds
        // an empty value, so entries after such a gap are not returned.
        while (!(lString = getPreferences().get(iPrefName + index++, "")).isEmpty()) {
            lStrings.add(lString);
        }
        return lStrings;
    }

    @Override
    public boolean getReloadOpenFiles() {
        return getPreferences().getBoolean(RELOAD_PROPOSALS, false);
    }

    @Override
    public void setReloadOpenFiles(boolean reload) {
        getPreferences().putBoolean(RELOAD_PROPOSALS, reload);
    }

    @Override
    public boolean getFolderAsProposal() {
        return getPreferences().getBoolean(FOLDER_AS_PROPOSAL, false);
    }

    @Override
    public void setFolderAsProposal(boolean folderAsProposal) {
        getPreferences().putBoolean(FOLDER_AS_PROPOSAL, folderAsProposal);
    }

    @Override
    public boolean getEnableBackups() {
        // Backups count as enabled when the key was never set.
        return getPreferences().getBoolean(ENABLE_BACKUPS, true);
    }

    @Override
    public void setEnableBackups(boolean iEnableBackups) {
        getPreferences().putBoolean(ENABLE_BACKUPS, iEnableBackups);
    }

    @Override
    public boolean isUndoStackVisible() {
        return getPreferences().getBoolean(SHOW_UNDO_STACK, false);
    }

    @Override
    public void setUndoStackVisible(boolean iUndoStackVisible) {
        // The undo manager is updated before the value is stored.
        TinaUndoManager.getInstance().setUndoStackVisible(iUndoStackVisible);
        getPreferences().putBoolean(SHOW_UNDO_STACK, iUndoStackVisible);
    }

    @Override
    public void setUndoStackLimit(int iLimit) {
        // An unchanged limit returns without writing the preference or touching the undo history.
        if (TinaUndoManager.getInstance().getLimit() == iLimit) {
            return;
        }
        // Any change to the limit drops all current undo edits before the new limit applies.
        TinaUndoManager.getInstance().discardAllEdits();
        TinaUndoManager.getInstance().setLimit(iLimit);
        getPreferences().putInt(UNDO_STACK_LIMIT, iLimit);
    }

    @Override
    public int getUndoStackLimit() {
        // Returns -1 when no limit has been stored.
        return getPreferences().getInt(UNDO_STACK_LIMIT, -1);
    }

    @Override
    public String getMode() {
        return getPreferences().get(BELSAVEL_MODE, "");
    }

    @Override
    public void setMode(String mode) {
        // The mode is always stored, but SystemProperties receives it only while the
        // EnableBelsaVelFlags flag is on. setEnableMode only stores that flag, so turning it on
        // later does not apply the stored mode by itself.
        getPreferences().put(BELSAVEL_MODE, mode);
        if (getEnableMode()) {
            SystemProperties.setMode(mode, false);
        }
    }

    @Override
    public boolean getEnableMode() {
        return getPreferences().getBoolean(ENABLE_MODE, false);
    }

    @Override
    public void setEnableMode(boolean enabled) {
        getPreferences().putBoolean(ENABLE_MODE, enabled);
    }

    @Override
    public boolean getUseHTTPProxy() {
        return getPreferences().getBoolean(USE_HTTP_PROXY, false);
    }

    @Override
    public void setUseHTTPProxy(boolean iUseHTTPProxy) {
        // Stores the flag first, then re-runs both setters with the stored host and port, so the
        // http.proxyHost and http.proxyPort system properties follow the new flag.
        getPreferences().putBoolean(USE_HTTP_PROXY, iUseHTTPProxy);
        setHTTPProxyHost(getHTTPProxyHost());
        setHTTPProxyPort(getHTTPProxyPort());
    }

    @Override
    public String getHTTPProxyHost() {
        return getPreferences().get(HTTP_PROXY_HOST, "");
    }

    @Override
    public void setHTTPProxyHost(String host) {
        getPreferences().put(HTTP_PROXY_HOST, host);
        // With the proxy off, http.proxyHost is set to an empty string, while the host preference
        // is still kept.
        System.setProperty("http.proxyHost", (getUseHTTPProxy()) ? host : "");
    }

    @Override
    public String getHTTPProxyPort() {
        return getPreferences().get(HTTP_PROXY_PORT, "");
    }

    @Override
    public void setHTTPProxyPort(String iHTTPProxyPort) {
        getPreferences().put(HTTP_PROXY_PORT, iHTTPProxyPort);
        // With the proxy off, http.proxyPort becomes 80, and the stored port is kept for later
        // use.
        System.setProperty("http.proxyPort", (getUseHTTPProxy()) ? iHTTPProxyPort : "80");
    }

    @Override
    public boolean getForceHTTP() {
        return getPreferences().getBoolean(FORCE_HTTP, false);
    }

    @Override
    public void setForceHTTP(boolean iForceHTTP) {
        getPreferences().putBoolean(FORCE_HTTP, iForceHTTP);
        try {
            // RMISocketFactory lets the factory be set only once per JVM, so switching off while
            // one is set can only ask for a restart. Switching on installs the HTTP-to-CGI
            // factory; if one is already set, the resulting IOException is caught and only the
            // preference changes.
            if (!iForceHTTP && RMISocketFactory.getSocketFactory() != null) {
                TinaOptionPane.showMessageDialog(null, "Please quit and restart this application for this change to take effect.");
            } else if (iForceHTTP) {
                RMISocketFactory.setSocketFactory(new RMIHttpToCGISocketFactory());
            }
        } catch (IOException ex) {
        }
    }

    @Override
    public ChildrenMask getMaskForHeChildren() {
        return (ChildrenMask) fMaskForHeChildren.get();
    }

    @Override
    public void setMaskForHeChildren(ChildrenMask iShouldShow) {
        fMaskForHeChildren.set(iShouldShow);
    }

    @Override
    public boolean getShowDiagnosticNames() {
        // Read from the in-memory property, not the node; the setter keeps both in step.
        return (Boolean) fShowDiagNames.get();
    }

    @Override
    public void setShowDiagnosticNames(boolean iShowDiagNames) {
        getPreferences().putBoolean(SHOW_DIAG_NAMES, iShowDiagNames);
        fShowDiagNames.set(iShowDiagNames);
    }

    @Override
    public boolean getSummarizeDiagnostics() {
        // Also read from memory; setSummarizeDiagnostics writes the node and the property
        // together.
        return (Boolean) fSummarize.get();
    }

    @Override
    public void setSummarizeDiagnostics(boolean iSummarizeDiags) {
        getPreferences().putBoolean(SUMMARIZE_DIAGS, iSummarizeDiags);
        fSummarize.set(iSummarizeDiags);
    }

    @Deprecated
    protected void initializeFromDom(Element iElement) {
        // A Mode attribute on the root turns the mode flag on first, so that setMode passes the
        // mode on to SystemProperties.
        Attribute lAttribute = iElement.getAttribute("Mode");
        if (lAttribute != null) {
            setEnableMode(true);
            setMode(lAttribute.getValue());
        }

        // Each RecentFile child goes through addRecentFile, which puts it at the front, so
        // children a, b, c end up as [c, b, a], and at most 10 remain.
        Iterator lIter = iElement.getChildren(RECENT_FILE_PREFIX).iterator();
        while (lIter.hasNext()) {
            addRecentFile(new File(((Element) lIter.next()).getText()));
        }

        lIter = iElement.getChildren(OPEN_FILE).iterator();
        List<File> lOpenFiles = new ArrayList<>();
        while (lIter.hasNext()) {
            lOpenFiles.add(new File(((Element) lIter.next()).getText()));
        }
        // The open-file list is replaced as a whole, even when there are no OpenFile children, in
        // which case the stored entries are removed.
        setOpenFiles(lOpenFiles);

        Element lElement = iElement.getChild(RELOAD_PROPOSALS);
        if (lElement != null) {
            setReloadOpenFiles(Boolean.parseBoolean(lElement.getText()));
        }

        lElement = iElement.getChild(FOLDER_AS_PROPOSAL);
        if (lElement != null) {
            setFolderAsProposal(Boolean.parseBoolean(lElement.getText()));
        }

        lElement = iElement.getChild(SHOW_UNDO_STACK);
        if (lElement != null) {
            setUndoStackVisible(Boolean.parseBoolean(lElement.getText()));
        }

        lElement = iElement.getChild(UNDO_STACK_LIMIT);
        if (lElement != null) {
            // Integer.parseInt throws on non-numeric text, which stops the rest of the import.
            setUndoStackLimit(Integer.parseInt(lElement.getText()));
        }

        lElement = iElement.getChild(ENABLE_STATISTICS);
        if (lElement != null) {
            setEnableStatistics(Boolean.parseBoolean(lElement.getText()));
        }

        lElement = iElement.getChild(STATISTICS_DESTINATION);
        if (lElement != null) {
            setStatisticsDestination(Boolean.parseBoolean(lElement.getText()));
        }

        lElement = iElement.getChild(ENABLE_BACKUPS);
        if (lElement != null) {
            setEnableBackups(Boolean.parseBoolean(lElement.getText()));
        }

        // Handled before the host and port, so their setters already see the new proxy flag.
        lElement = iElement.getChild(USE_HTTP_PROXY);
        if (lElement != null) {
            setUseHTTPProxy(Boolean.parseBoolean(lElement.getText()));
        }

        lElement = iElement.getChild(HTTP_PROXY_HOST);
        if (lElement != null) {
            setHTTPProxyHost(lElement.getText());
        }

        lElement = iElement.getChild(HTTP_PROXY_PORT);
        if (lElement != null) {
            setHTTPProxyPort(lElement.getText());
        }

        lElement = iElement.getChild(FORCE_HTTP);
        if (lElement != null) {
            setForceHTTP(Boolean.parseBoolean(lElement.getText()));
        }

        // Each DontShowKey child is added to the option pane's don't-show keys.
        lIter = iElement.getChildren("DontShowKey").iterator();
        while (lIter.hasNext()) {
            TinaOptionPane.addDontShowKey(((Element) lIter.next()).getText());
        }

        // mark the fact that we've converted from the XML-based prefs to the new "virtual" prefs.
        getPreferences().putBoolean("Converted", true);
    }

    @Override
    public boolean getEnableStatistics() {
        return getPreferences().getBoolean(ENABLE_STATISTICS, true);
    }

    @Override
    public void setEnableStatistics(boolean iEnabled) {
        // The tracker is told before the value is stored; statistics count as enabled when the key
        // was never set.
        AnalyticsTracker.enable(iEnabled);
        getPreferences().putBoolean(ENABLE_STATISTICS, iEnabled);
    }

    @Override
    public boolean getStatisticsDestination() {
        return getPreferences().getBoolean(STATISTICS_DESTINATION, false);
    }

    @Override
    public void setStatisticsDestination(boolean iEnabled) {
        getPreferences().putBoolean(STATISTICS_DESTINATION, iEnabled);
    }

    /**
     * Paired with the ShowV3Angles key: the getter reports each read to it and the setter reports
     * each write, since the value itself lives only in the node.
     */
    private final CosiSimulatedProperty fV3AnglePrefChanged = new CosiSimulatedProperty();

    @Override
    public boolean getEditV3Angles() {
        fV3AnglePrefChanged.valueAccessed();
        return getPreferences().getBoolean(EDIT_V3_ANGLES, false);
    }

    @Override
    public void setEditV3Angles(boolean iEnabled) {
        getPreferences().putBoolean(EDIT_V3_ANGLES, iEnabled);
        fV3AnglePrefChanged.valueChanged();
    }

    @Override
    public void setPreference(String name, String value) {
        getPreferences().put(name, value);
    }

    @Override
    public String getPreference(String name) {
        // Generic access by raw key in the same node; returns null for a key that was never set.
        return getPreferences().get(name, null);
    }

    @Override
    public void setBooleanPreference(String name, boolean value) {
        getPreferences().putBoolean(name, value);
    }

    @Override
    public boolean getBooleanPreference(String name) {
        // Returns false for a key that was never set.
        return getPreferences().getBoolean(name, false);
    }

    @Override
    public int getNumberOfExposuresBeforeWarning() {
        // Defaults to 100 when never set.
        return getPreferences().getInt(NUMBER_OF_EXPOSURES_BEFORE_WARNING, 100);
    }

    @Override
    public void setNumberOfExposuresBeforeWarning(int iMaxNumberOfExposures) {
        getPreferences().putInt(NUMBER_OF_EXPOSURES_BEFORE_WARNING, iMaxNumberOfExposures);
    }
}
