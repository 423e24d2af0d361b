package edu.belsavel.hst.apt.controller;

import static edu.belsavel.hst.apt.controller.HstAptControllerHelpAndRetrieveTest.find;
import static edu.belsavel.hst.apt.controller.HstAptControllerHelpAndRetrieveTest.menuItem;
import static edu.belsavel.hst.apt.controller.HstAptControllerHelpAndRetrieveTest.waitForWindow;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Edit > Preferences in two interactive starts after one another, each in a child JVM with the
 * same home folder: the first ticks the HST tab's submission test mode and quits, the second
 * finds it ticked.
 */
class HstAptControllerPreferencesTest {

    @TempDir
    Path fHome;

    /** Starts the program, opens Edit > Preferences, ticks the test mode box (or prints it) and quits. */
    public static class Driver {
        public static void main(String[] iArgs) throws Exception {
            HstAptController.main(new String[] {"-quickload", "-Property", "logOutput=" + iArgs[1]});
            HstAptController lController = HstAptController.getController();
            SwingUtilities.invokeLater(() -> menuItem(lController, "Edit", "Preferences...").doClick());
            JDialog lDialog = waitForWindow(JDialog.class, d -> "Preferences".equals(d.getTitle()));
            SwingUtilities.invokeAndWait(() -> {
                JCheckBox lTestMode = find(lDialog, JCheckBox.class, b -> "Submission Client default to Test Mode".equals(b.getText()));
                System.out.println("ForceTest=" + lTestMode.isSelected());
                lTestMode.setSelected(lTestMode.isSelected() || "set".equals(iArgs[0]));
                find(lDialog, JButton.class, b -> "OK".equals(b.getText())).doClick();
            });
            SwingUtilities.invokeLater(() -> menuItem(lController, "File", "Quit").doClick());
        }
    }

    private String drive(String iStep) throws Exception {
        Path lOut = fHome.resolve(iStep + ".txt");
        Process lProcess = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Duser.home=" + fHome, "-cp", System.getProperty("java.class.path"), Driver.class.getName(), iStep, fHome.resolve("logs").toString())
                .directory(fHome.toFile()).redirectErrorStream(true).redirectOutput(lOut.toFile()).start();
        assertTrue(lProcess.waitFor(120, TimeUnit.SECONDS), "the program did not quit");
        return Files.readString(lOut);
    }

    @Test
    void aPreferenceSetInTheDialogIsSavedInTheSessionFileAndShownAtTheNextStart() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        assumeTrue(HstAptControllerStartTest.hasDocumentType(), "needs a document type");
        String lFirst = drive("set");
        assertTrue(lFirst.contains("ForceTest=false"), lFirst);
        String lSession = Files.readString(fHome.resolve("APT.session"));
        assertTrue(lSession.contains("ForceTest=\"true\""), lSession);
        String lSecond = drive("show");
        assertTrue(lSecond.contains("ForceTest=true"), lSecond);
    }
}
