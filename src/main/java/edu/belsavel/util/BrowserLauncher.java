package edu.belsavel.util;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Opens URLs and files in the user's browser or viewer, using java.awt.Desktop where it is
 * supported and external commands otherwise.
 */
public class BrowserLauncher {

    /**
     * Probed in this order when BROWSER is unset; the first one found is used.
     */
    private static final String[] UNIX_BROWSERS = {
            "firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape"
    };

    /**
     * Opens a browser to the specified url.
     *
     * @param url          URL to open
     * @param errorPopups  Show error popup messages?
     */
    public static void openURL(String url, boolean errorPopups) {

        // Errors are reported through MessageLogger, not thrown; errorPopups is passed on as its
        // popup flag.
        try {
            openURL(url);

        } catch (URISyntaxException e) {
            // Only the Desktop path builds a URI, so only that path can raise this.
            msgPopup("Malformed URL:\n" + url, e, errorPopups);

        } catch (IOException e) {
            msgPopup("There was a problem opening:\n" + url + "\n" +
                    "You may be able to work around this by entering" + "\n" +
                    "the URL directly into your web browser.", e, errorPopups);
        }
    }

    private static void openURL(String urlStr) throws URISyntaxException, IOException {

        if (desktopSupports(Desktop.Action.BROWSE)) {
            URI      uri     = new URI(urlStr);
            Desktop  desktop = Desktop.getDesktop();
            desktop.browse(uri);

        } else {
            openUrlWithoutDesktop(urlStr);
        }
    }

    private static void openUrlWithoutDesktop(String urlStr)  throws IOException  {

        // BROWSER is run as a single command name, without any argument splitting.
        String browser = System.getenv("BROWSER");
        if (browser == null) {
            // Extract the browser from the path by looking
            //  for one of several known names and seeing
            //  if that file name exists in the path.
            for(int i=0; i<UNIX_BROWSERS.length && browser == null; i++) {
                try {
                    // An exit status of 0 from which means the name is on the path. Any failure to
                    // run which counts as not found.
                    if (Runtime.getRuntime().exec(
                         new String[] {"which", UNIX_BROWSERS[i]}).waitFor() == 0 ) {
                        browser = UNIX_BROWSERS[i];
                    }
                } catch (Exception e) {
                    // This particular browser not found.
                }
            }
        }
        if (browser == null) {
            throw new BrowserLauncherException("Environment variable BROWSER is not defined and no known browsers were found.");
        }
        try {
            // The browser is started without waiting, so its own errors are not seen here.
            Runtime.getRuntime().exec(new String[] {browser, urlStr});
        } catch (IOException ioe) {
            // For file: URLs the failure is reported as a missing viewer instead of the raw exec
            // error.
            if (urlStr.startsWith("file:")) {
                throw new BrowserLauncherException("Please ensure that a suitable application is installed to view this file type.");
            } else {
                throw ioe;
            }
        }
    }

    /**
     * Opens the given file.
     *
     * @param f           File to open
     * @param showPopups  Show popups for errors.
     */
    public static void openFile(File f, boolean showPopups) {
        try {
            openFile(f);

        } catch (BrowserLauncherException e) {
            // No browser or viewer could be found to open the file.
            msgPopup("There was a problem opening file:\n" + f, e, showPopups);
        
        } catch (Exception e) {
            msgPopup("There was a problem opening file:\n" + f +
                    "\nPlease ensure that a suitable application is installed to view this file type.", e, showPopups);

        }
    }

    private static void openFile(File f) throws IOException, URISyntaxException {
        try {
            // File.toURI escapes spaces, so the URL stays one token when this single command
            // string is split on whitespace.
            if (isWindows()) {
                URL u = f.getCanonicalFile().toURI().toURL();
                Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + u);
                return;
            }
            if (desktopSupports(Desktop.Action.OPEN)) {
                Desktop.getDesktop().open(f);
                return;
            }
        } catch (MalformedURLException mue) {
            // Fall back to opening the file as a URL below.
        } catch (IOException ioe) {
            // Fall back to opening the file as a URL below.
        }
        // Reached when neither platform path applies, or when one failed with a URL or IO error.
        // The file then goes through openURL as a file: URL.
        openURL(f.getCanonicalFile().toURI().toURL().toString());
    }

    private static boolean desktopSupports(Desktop.Action act) {
        return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(act);
    }

    private static boolean isWindows() {
        String os = System.getProperty("os.name");
        return os.startsWith("Windows");
    }

    private static void msgPopup(String msg, Exception e, boolean showPopup) {
        String msg2 = msg + "\n" + e.getMessage();
        MessageLogger.getInstance().writeError(BrowserLauncher.class, msg2, showPopup);
    }

    /**
     * Extends IOException so openURL callers catch it along with other IO errors, while openFile
     * can tell it apart and skip its extra hint.
     */
    private static class BrowserLauncherException extends IOException {
        private BrowserLauncherException(String msg) {
            super(msg);
        }
    }

}
