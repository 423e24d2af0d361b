/*
 * Connects macOS application events (opening files, quit, preferences, about) and the Dock badge
 * to the program, through the com.apple.eawt API. Each method first checks that the system is a
 * Mac, then registers a handler that forwards the event to a Swing Action or to the controller.
 * Each registration records a flag that callers can query afterwards. Any Throwable from the Apple
 * API is caught, which leaves the matching flag false.
 */
package edu.belsavel.tina.controller;

import com.apple.eawt.AboutHandler;
import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;
import com.apple.eawt.OpenFilesHandler;
import com.apple.eawt.PreferencesHandler;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;

import edu.belsavel.apt.tracking.AnalyticsTracker;

import java.io.File;
import java.util.List;

import javax.swing.Action;

public class OSIntegration {

    /**
     * Set by setController and read by the open-files handler.
     */
    private static TinaController sController;

    /**
     * Becomes true on the first open-files event and stays true.
     */
    private static boolean sOpenFilesCalled = false;

    private static boolean sQuitHandled = false;

    private static boolean sPreferencesHandled = false;

    private static boolean sAboutHandled = false;

    public static void setController(final TinaController iController) {
        sController = iController;
    }

    private static boolean isMacOSX() {
        // Tested against the os.name system property; on other systems every method here does
        // nothing.
        return System.getProperty("os.name").startsWith("Mac");
    }

    /**
     * On Mac OS X, registers a handler that opens files sent to the application by the system.
     */
    public static void setOpenFilesHandler() {
        if (isMacOSX()) {
            try {
                Application.getApplication().setOpenFileHandler(new OpenFilesHandler() {

                    @Override
                    public void openFiles(AppEvent.OpenFilesEvent ofe) {
                        sOpenFilesCalled = true;
                        AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.APT_MENU, "Open...");
                        // Needs setController to have been called first; otherwise opening throws.
                        // The Maven Central build of this API gives a raw list; it holds Files.
                        for (File lFile : (List<File>) ofe.getFiles()) {
                            sController.openFile(lFile);
                        }
                    }
                });
            } catch (Throwable t) {
            }
        }
    }

    public static boolean wasOpenFilesCalled() {
        return sOpenFilesCalled;
    }

    public static void setQuitHandler(final Action iAction) {
        if (isMacOSX()) {
            try {
                Application.getApplication().setQuitHandler(new QuitHandler() {

                    @Override
                    public void handleQuitRequestWith(AppEvent.QuitEvent qe, QuitResponse qr) {
                        // The system quit is cancelled first, so the application ends only if
                        // iAction itself exits. The action's name is sent to analytics before the
                        // action runs.
                        qr.cancelQuit();
                        AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.APT_MENU, (String)iAction.getValue(Action.NAME));
                        iAction.actionPerformed(null);
                    }

                });
                // Set only after registration succeeds; a Throwable from the Apple API, such as a
                // missing class, leaves it false.
                sQuitHandled = true;
            } catch (Throwable t) {
            }
        }
    }

    public static boolean isQuitHandled() {
        return sQuitHandled;
    }

    public static void setPreferencesHandler(final Action iAction) {
        if (isMacOSX()) {
            try {
                Application.getApplication().setPreferencesHandler(new PreferencesHandler() {

                    @Override
                    public void handlePreferences(AppEvent.PreferencesEvent pe) {
                        // Unlike the quit and about handlers, this one sends no analytics event.
                        iAction.actionPerformed(null);
                    }
                });
                sPreferencesHandled = true;
            } catch (Throwable t) {
            }
        }
    }

    public static boolean isPreferencesHandled() {
        return sPreferencesHandled;
    }

    public static void setAboutHandler(final Action iAction) {
        if (isMacOSX()) {
            try {
                Application.getApplication().setAboutHandler(new AboutHandler() {

                    @Override
                    public void handleAbout(AppEvent.AboutEvent ae) {
                        AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.APT_MENU, (String)iAction.getValue(Action.NAME));
                        iAction.actionPerformed(null);
                    }
                });
                sAboutHandled = true;
            } catch (Throwable t) {
            }
        }
    }

    public static boolean isAboutHandled() {
        return sAboutHandled;
    }

    public static void setBadge(String iBadge) {
        if (isMacOSX()) {
            try {
                // Sets the text badge on the Dock icon; any failure is ignored.
                Application.getApplication().setDockIconBadge(iBadge);
            } catch (Throwable t) {
            }
        }
    }

}
