/*
 * Keeps one process-wide registry of preference groups, reached through getInstance. It maps each
 * group name to a Resources that is created on the first request and returned again on every later
 * one. Listeners are attached to that shared Resources, so a listener added before any value
 * exists still hears later changes. The directory method does not touch the groups: it only
 * computes and creates a path.
 */
package gov.nasa.gsfc.util;

import gov.nasa.gsfc.util.resources.DataContainerChangeListener;
import gov.nasa.gsfc.util.resources.Resources;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the user's preferences, in named groups ("General", display preferences ...), each a
 * {@link Resources}; listeners of a group are told when one of its values changes. Also names the
 * directory where per-user files (such as the message log) are written.
 */
public class PreferenceManager {

    private static final PreferenceManager sInstance = new PreferenceManager();

    private final Map<String, Resources> fGroups = new HashMap<String, Resources>();

    public static PreferenceManager getInstance() {
        return sInstance;
    }

    private PreferenceManager() {
    }

    /**
     * The user's preferences directory, ending with the file separator, created if it does not
     * exist yet: ".APTPreferences" in the user's home directory.
     */
    public String getPreferencesDirectory() {
        // Falls back to the working directory when user.home is unset; a home of /home/user gives
        // /home/user/.APTPreferences/ with the trailing separator.
        File directory = new File(System.getProperty("user.home", "."), ".APTPreferences");
        // Runs on every call, and a failure to create the directory is not reported here, so
        // callers get the path either way.
        directory.mkdirs();
        return directory.getPath() + File.separator;
    }

    /** The preferences of the group, empty until values are set in it. */
    public synchronized Resources getPreferences(String group) {
        // Synchronized because the HashMap is shared. The group name is passed to the Resources
        // constructor, and two calls with one name get the same instance.
        return fGroups.computeIfAbsent(group, Resources::new);
    }

    /** Tells the listener of every change to the values of the group. */
    public void addPreferenceListener(String group, DataContainerChangeListener listener) {
        getPreferences(group).addDataContainerChangeListener(listener);
    }
}
