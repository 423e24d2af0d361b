package edu.belsavel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Used for initializing system properties.
 */
public class SystemProperties {

    /**
     * Private empty constructor
     */
    private SystemProperties() {
    } // private constructor

    public static String DEVELOPER_MODE = "Developer";
    public static String BELSAVEL_MODE = "BelsaVel";
    public static String IPAC_MODE = "IPAC";

    private static boolean sLocked = false;
    private static boolean sDevMode = false;
    private static boolean sBelsaVelMode = false;
    private static boolean sIpacMode = false;

    /**
     * Set the mode to be either DEVELOPER_MODE or BELSAVEL_MODE; any other value leaves NO MODE SET.
     * Once the mode has been set with the lock flag, further calls have no effect. This is important
     * so we can protect the mode being set into BelsaVel accidentally
     *
     * Of course it won't protect against someone recompiling the code.
     *
     * @param mode the requested mode name
     * @param hammer whether to lock the mode against later changes
     * @return true if the mode was set as requested
     */
    public static boolean setMode(final String mode, final boolean hammer) {
        // Once locked, every call returns false and changes nothing, even a call naming the
        // current mode. While unlocked, an unrecognised name clears both flags, and a false hammer
        // leaves the next call free to change the mode.
        if (!sLocked) {
            // Names match ignoring case, so "developer" and "DEVELOPER" both set developer mode.
            sDevMode = DEVELOPER_MODE.equalsIgnoreCase(mode);
            sBelsaVelMode = BELSAVEL_MODE.equalsIgnoreCase(mode);
            sIpacMode = IPAC_MODE.equalsIgnoreCase(mode);
            sLocked = hammer;
            return sDevMode || sBelsaVelMode || sIpacMode;
        }
        return false;
    }

    /**
     * BelsaVel mode is treated as either "belsavel" OR "developer".
     */
    public static boolean isBelsaVelMode() {
        // Developer mode implies BelsaVel mode for every caller of this check.
        return sBelsaVelMode || sDevMode;
    }

    public static boolean isDeveloperMode() {
        return sDevMode;
    }

    /**
     * Turns BelsaVel mode on or off (as the command line's mode option does), unless the mode has
     * been locked.
     */
    public static void setBelsaVelMode(final boolean belsaVelMode) {
        if (!sLocked) {
            sBelsaVelMode = belsaVelMode;
        }
    }

    /**
     * IPAC mode is treated as either "ipac" OR "developer".
     */
    public static boolean isIpacMode() {
        return sIpacMode || sDevMode;
    }

    /**
     * Load a set of properties from the given property file and add these to the system properties,
     * unless they are already present.
     *
     * @param path
     */
    public static void loadSystemProperties(final String path) {
        // A leading "/" resolves from the classpath root, otherwise relative to this package. A
        // missing resource is skipped silently.
        final InputStream inputStream = SystemProperties.class.getResourceAsStream(path);
        if (inputStream != null) {
            try {
                final Properties props = new Properties();
                props.load(inputStream);
                for (final String key : props.stringPropertyNames()) {
                    // Values already set, for example with -D on the command line, win over the
                    // file.
                    if (System.getProperty(key) == null) {
                        System.setProperty(key, props.getProperty(key));
                    }
                }
            } catch (IOException ex) {
                Logger.getLogger(SystemProperties.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

}
