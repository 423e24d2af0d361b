package edu.belsavel.hst.apt.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.util.HelpManager;
import edu.belsavel.tina.util.HelpSets;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.opc.OpcServer;

/**
 * The Help menu's help sets and web links and File > Retrieve from OPC, clicked in the main window
 * of the interactive start in this JVM (under Xvfb in the CI), as HstAptControllerWindowTest starts
 * it (the proposal served by the OPC stand-in); the web link in a child JVM, whose BROWSER command
 * records the page it is given.
 */
class HstAptControllerHelpAndRetrieveTest {

    /**
     * The program's controller; the start runs once in this JVM, with the switches
     * HstAptControllerWindowTest gives it, whichever of them starts it.
     */
    static HstAptController start() throws Exception {
        // The assumptions skip the test without a display or document type rather than failing it.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        assumeTrue(HstAptControllerStartTest.hasDocumentType(), "needs a document type");
        // main runs only once per JVM. Later calls, from any test class, reuse the controller it
        // left.
        if (HstAptController.getController() == null) {
            HstAptController.main(new String[] {"-quickload", "-debug", "ALL", "-Property", "feature.roman=true",
                    "-Property", "logOutput=" + Files.createTempDirectory("apt-logs")});
        }
        return HstAptController.getController();
    }

    static JMenuItem menuItem(HstAptController iController, String... iPath) {
        JMenuBar lBar = iController.getTinaBrowser().getJMenuBar();
        Component[] lItems = new Component[lBar.getMenuCount()];
        for (int i = 0; i < lItems.length; i++) {
            lItems[i] = lBar.getMenu(i);
        }
        JMenuItem lFound = null;
        for (String lName : iPath) {
            lFound = null;
            for (Component lItem : lItems) {
                // "Undo" also finds "Undo Paste"
                if (lItem instanceof JMenuItem && lFound == null && (lName.equals(((JMenuItem) lItem).getText())
                        || lName.matches("Undo|Redo") && ((JMenuItem) lItem).getText().startsWith(lName + " "))) {
                    lFound = (JMenuItem) lItem;
                }
            }
            assertNotNull(lFound, "no menu item " + lName);
            // A leaf has no children, so any further path name fails the assertNotNull above.
            lItems = lFound instanceof JMenu ? ((JMenu) lFound).getMenuComponents() : new Component[0];
        }
        return lFound;
    }

    /**
     * Polls only showing windows, 200 times at 50 ms (10 s), and returns null on timeout.
     */
    static <T extends Window> T waitForWindow(Class<T> iType, Predicate<T> iTest) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window lWindow : Window.getWindows()) {
                if (iType.isInstance(lWindow) && lWindow.isShowing() && iTest.test(iType.cast(lWindow))) {
                    return iType.cast(lWindow);
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    void theHelpMenuOpensEachHelpSetAtItsTitlePage() throws Exception {
        HstAptController lController = start();
        List<String[]> lEntries = new ArrayList<>(Arrays.asList(
                new String[] {"Call for Proposals", "Phase I Call for Proposals"},
                new String[] {"HST Primer", "HST Primer"},
                new String[] {"Phase II Proposal Instructions", "Phase II Instructions"}));
        for (String lInstrument : new String[] {"ACS", "COS", "FGS", "NICMOS", "STIS", "WFC3"}) {
            lEntries.add(new String[] {lInstrument + " Instrument Handbook", "Instrument Help", lInstrument});
        }
        // the start loads two help sets on threads of its own; a click while one loads shows nothing
        for (Thread lThread : Thread.getAllStackTraces().keySet()) {
            // Each loader thread found by name is given up to 60 s to finish.
            if (lThread.getName().endsWith("Helpset Loader Thread")) {
                lThread.join(60000);
            }
        }
        for (String[] lEntry : lEntries) {
            // Example: {"ACS Instrument Handbook", "Instrument Help", "ACS"} clicks Help >
            // Instrument Help > ACS and waits for a frame titled "ACS Instrument Handbook".
            JMenuItem lItem = menuItem(lController, concat("Help", Arrays.copyOfRange(lEntry, 1, lEntry.length)));
            SwingUtilities.invokeAndWait(lItem::doClick);
            Frame lHelp = waitForWindow(Frame.class, f -> lEntry[0].equals(f.getTitle()));
            assertNotNull(lHelp, "the help window of " + lEntry[0] + " opens");
            // Each help window is disposed so help windows do not pile up over the loop.
            lHelp.dispose();
        }
        // and the help sets that form buttons (Address FAQ, Resubmit, Aladin Phase 1 FAQ) ask for
        for (String lSet : new String[] {HelpSets.HSTFAQandBugs, HelpSets.SUBMISSION, HelpSets.ALADIN_PHASE_1_FAQ}) {
            assertNotNull(HelpManager.getInstance().getHelpSet(lSet), lSet);
        }
    }

    private static String[] concat(String iFirst, String[] iRest) {
        String[] lAll = new String[iRest.length + 1];
        lAll[0] = iFirst;
        System.arraycopy(iRest, 0, lAll, 1, iRest.length);
        return lAll;
    }

    @Test
    void retrieveOpensThePublishedProposalServedByTheWebHost(@TempDir Path iDir) throws Exception {
        HstAptController lController = start();
        try (InputStream lIn = getClass().getResourceAsStream("phase2.apt")) {
            // The file is named 12345.apt because 12345 is the number typed into the dialog.
            Files.copy(lIn, iDir.resolve("12345.apt"));
        }
        OpcServer lServer = new OpcServer(iDir, 0);
        lServer.start();
        try {
            System.setProperty(HstAptController.WEB_HOST_PROPERTY, "localhost:" + lServer.getPort());
            JMenuItem lRetrieve = menuItem(lController, "File", "Retrieve from OPC...");
            // invokeLater, because the dialog is shown from inside the click and would hold an
            // invokeAndWait.
            SwingUtilities.invokeLater(lRetrieve::doClick);
            JDialog lDialog = waitForWindow(JDialog.class, d -> "Retrieve Proposal".equals(d.getTitle()));
            assertNotNull(lDialog, "the proposal number is asked for");
            SwingUtilities.invokeAndWait(() -> {
                find(lDialog, JTextField.class, t -> true).setText("12345");
                find(lDialog, JButton.class, b -> "OK".equals(b.getText())).doClick();
            });
            TinaDocument lDocument = null;
            // Waits up to 400 × 50 ms (20 s) for a current document with a URL. The assertion
            // below then checks it came from the server.
            for (int i = 0; i < 400 && lDocument == null; i++) {
                Thread.sleep(50);
                TinaDocument lCurrent = lController.getContext().getCurrentDocument();
                lDocument = lCurrent != null && lCurrent.getURL() != null ? lCurrent : null;
            }
            assertNotNull(lDocument, "the retrieved proposal is opened");
            assertEquals("http://localhost:" + lServer.getPort() + "/observing/phase2-public/12345.apt", lDocument.getURL().toString());
        } finally {
            // The server is stopped and the property cleared even when an assertion fails, since
            // both would outlive the test.
            lServer.stop();
            System.clearProperty(HstAptController.WEB_HOST_PROPERTY);
        }
    }

    /** Starts the program with the given switches, clicks Help > Roadmap and quits. */
    public static class RoadmapDriver {
        public static void main(String[] iArgs) throws Exception {
            HstAptController.main(iArgs);
            SwingUtilities.invokeAndWait(() -> menuItem(HstAptController.getController(), "Help", "Roadmap").doClick());
            // Quit is queued with invokeLater so the program can end the child JVM while main
            // returns.
            SwingUtilities.invokeLater(() -> menuItem(HstAptController.getController(), "File", "Quit").doClick());
        }
    }

    /** The browser launcher runs the BROWSER command where the desktop cannot browse (as under Xvfb). */
    @Test
    void aHelpWebLinkOpensInTheBrowserAtTheWebHost(@TempDir Path iDir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        assumeTrue(HstAptControllerStartTest.hasDocumentType(), "needs a document type");
        // Where the desktop can browse, the BROWSER command is not run and nothing would be
        // recorded, so the test is skipped.
        assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
        Path lOpened = iDir.resolve("opened.txt");
        Path lBrowser = iDir.resolve("browser");
        // The script appends the page it receives to opened.txt. The test is skipped if the script
        // cannot be made executable.
        Files.writeString(lBrowser, "#!/bin/sh\necho \"$1\" >> " + lOpened + "\n");
        assumeTrue(lBrowser.toFile().setExecutable(true));
        ProcessBuilder lBuilder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + iDir,
                "-cp", System.getProperty("java.class.path"), RoadmapDriver.class.getName(), "-quickload",
                "-Property", "logOutput=" + iDir.resolve("logs"), "-Property", "apt.web.host=localhost:8123")
                .directory(iDir.toFile()).redirectErrorStream(true).redirectOutput(iDir.resolve("out.txt").toFile());
        lBuilder.environment().put("BROWSER", lBrowser.toString());
        assertTrue(lBuilder.start().waitFor(120, TimeUnit.SECONDS), "the program did not quit");
        // The script may still be writing after the child JVM exits, so the file is polled for up
        // to 5 s.
        for (int i = 0; i < 100 && !Files.exists(lOpened); i++) {
            Thread.sleep(50);
        }
        assertEquals("http://localhost:8123/apt/external/help/roadmap.html", Files.readString(lOpened).trim(),
                Files.readString(iDir.resolve("out.txt")));
    }

    /**
     * Depth-first in component order, testing the root itself first. Returns the first match, or
     * null if none.
     */
    static <T extends Component> T find(Component iRoot, Class<T> iType, Predicate<T> iTest) {
        if (iType.isInstance(iRoot) && iTest.test(iType.cast(iRoot))) {
            return iType.cast(iRoot);
        }
        if (iRoot instanceof java.awt.Container) {
            for (Component lChild : ((java.awt.Container) iRoot).getComponents()) {
                T lFound = find(lChild, iType, iTest);
                if (lFound != null) {
                    return lFound;
                }
            }
        }
        return null;
    }
}
