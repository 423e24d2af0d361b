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
 * Edit > Preferences in three interactive starts after one another, each in a child JVM with the
 * same home folder: each start finds what the one before set in the dialog (the HST tab's
 * submission test mode, and the reload setting the program starts with).
 */
class HstAptControllerPreferencesTest {

    @TempDir
    Path fHome;

    /**
     * Starts the program, prints the HST tab's test mode box and the reload setting the program
     * started with, opens Edit > Preferences, turns both over (step "toggle") and quits.
     */
    public static class Driver {
        public static void main(String[] iArgs) throws Exception {
            HstAptController.main(new String[] {"-quickload", "-Property", "logOutput=" + iArgs[1]});
            HstAptController lController = HstAptController.getController();
            System.out.println("Reload=" + HstAptController.getTinaPreferences().getReloadOpenFiles());
            SwingUtilities.invokeLater(() -> menuItem(lController, "Edit", "Preferences...").doClick());
            JDialog lDialog = waitForWindow(JDialog.class, d -> "Preferences".equals(d.getTitle()));
            SwingUtilities.invokeAndWait(() -> {
                for (String lBox : new String[] {"Submission Client default to Test Mode", "Reload Proposal At Startup"}) {
                    JCheckBox lCheckBox = find(lDialog, JCheckBox.class, b -> lBox.equals(b.getText()));
                    System.out.println(lBox + "=" + lCheckBox.isSelected());
                    lCheckBox.setSelected(lCheckBox.isSelected() != "toggle".equals(iArgs[0]));
                }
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
        String lFirst = drive("toggle");
        assertTrue(lFirst.contains("Test Mode=false"), lFirst);
        String lSession = Files.readString(fHome.resolve("APT.session"));
        assertTrue(lSession.contains("ForceTest=\"true\"") && lSession.contains("<ReloadProposals>true<"), lSession);
        String lSecond = drive("toggle");
        assertTrue(lSecond.contains("Test Mode=true") && lSecond.contains("Reload=true"), lSecond);
        String lThird = drive("show");
        assertTrue(lThird.contains("Test Mode=false") && lThird.contains("Reload=false"), lThird);
    }
}
