package edu.belsavel.hst.apt.controller;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The interactive start, in this JVM: it needs a display (the CI runs the tests under Xvfb) and a
 * document type in the program.
 */
class HstAptControllerWindowTest {

    @TempDir
    Path fLogs;

    /**
     * Returns null when no menu item has this text. Entries that are not JMenuItems, such as
     * separators, are skipped.
     */
    private static JMenuItem findItem(JMenu iMenu, String iText) {
        for (Component lItem : iMenu.getMenuComponents()) {
            if (lItem instanceof JMenuItem && iText.equals(((JMenuItem) lItem).getText())) {
                return (JMenuItem) lItem;
            }
        }
        return null;
    }

    @Test
    void mainWindowOpensWithTheDebugEntriesAndTheCosiDebugView() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        assumeTrue(HstAptControllerStartTest.hasDocumentType(), "needs a document type");
        // This runs in the test's own JVM, and the test goes on after main returns. "-debug ALL"
        // is what the Debug entries are checked for.
        HstAptController.main(new String[] {"-quickload", "-debug", "ALL", "-Property", "feature.roman=true", "-Property", "logOutput=" + fLogs});

        // Takes the first visible frame whose class is named HstBrowser, or null, which the next
        // assertion reports.
        JFrame lBrowser = (JFrame) Arrays.stream(Frame.getFrames())
                .filter(f -> f.isVisible() && f.getClass().getSimpleName().equals("HstBrowser")).findFirst().orElse(null);
        assertNotNull(lBrowser, "the main window is shown");

        // If more than one menu is named Help, the last one is kept.
        JMenu lHelp = null;
        for (int i = 0; i < lBrowser.getJMenuBar().getMenuCount(); i++) {
            if ("Help".equals(lBrowser.getJMenuBar().getMenu(i).getText())) {
                lHelp = lBrowser.getJMenuBar().getMenu(i);
            }
        }
        assertNotNull(lHelp);
        assertNotNull(findItem(lHelp, "Debug"));
        JMenuItem lCosiDebug = findItem(lHelp, "Cosi Debug");
        assertNotNull(lCosiDebug);

        // The click runs on the event thread and completes before the open windows are checked.
        SwingUtilities.invokeAndWait(lCosiDebug::doClick);
        assertTrue(Arrays.stream(Window.getWindows()).anyMatch(
                w -> w.isVisible() && w instanceof Dialog && "Cosi Debug Tools".equals(((Dialog) w).getTitle())),
                "the CoSI debug view opens");

        // All windows are closed so none of them remain for later tests in the same JVM.
        for (Window lWindow : Window.getWindows()) {
            lWindow.dispose();
        }
    }
}
