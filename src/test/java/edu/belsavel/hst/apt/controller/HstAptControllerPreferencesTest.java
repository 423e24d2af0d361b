package edu.belsavel.hst.apt.controller;

import static edu.belsavel.hst.apt.controller.HstAptControllerHelpAndRetrieveTest.find;
import static edu.belsavel.hst.apt.controller.HstAptControllerHelpAndRetrieveTest.menuItem;
import static edu.belsavel.hst.apt.controller.HstAptControllerHelpAndRetrieveTest.waitForWindow;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.GraphicsEnvironment;
import edu.belsavel.tina.model.TinaDocument;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
 * submission test mode, and the reload setting the program starts with, reopening the proposal
 * the first start had open).
 */
class HstAptControllerPreferencesTest {

    @TempDir
    Path fHome;

    /**
     * Starts the program (on the files given after the log folder), prints the HST tab's test mode
     * box, the reload setting the program started with and the open files, opens Edit >
     * Preferences, turns both over (step "toggle") and quits.
     */
    public static class Driver {
        /**
         * iArgs[0] is the step, iArgs[1] is the log folder, and the files to open follow.
         */
        public static void main(String[] iArgs) throws Exception {
            List<String> lArgs = new ArrayList<>(List.of("-quickload", "-Property", "logOutput=" + iArgs[1]));
            lArgs.addAll(Arrays.asList(iArgs).subList(2, iArgs.length));
            HstAptController.main(lArgs.toArray(new String[0]));
            HstAptController lController = HstAptController.getController();
            System.out.println("Reload=" + HstAptController.getTinaPreferences().getReloadOpenFiles());
            System.out.println("Open=" + lController.getTinaDocuments().stream().map(TinaDocument::getFile).toList());
            // invokeLater rather than invokeAndWait: a modal Preferences dialog would hold the
            // call until it closed, so this thread waits for the window instead.
            SwingUtilities.invokeLater(() -> menuItem(lController, "Edit", "Preferences...").doClick());
            JDialog lDialog = waitForWindow(JDialog.class, d -> "Preferences".equals(d.getTitle()));
            SwingUtilities.invokeAndWait(() -> {
                for (String lBox : new String[] {"Submission Client default to Test Mode", "Reload Proposal At Startup"}) {
                    JCheckBox lCheckBox = find(lDialog, JCheckBox.class, b -> lBox.equals(b.getText()));
                    System.out.println(lBox + "=" + lCheckBox.isSelected());
                    // With "toggle" each box is flipped. With any other step, such as "show", it
                    // is set to the value it already had.
                    lCheckBox.setSelected(lCheckBox.isSelected() != "toggle".equals(iArgs[0]));
                }
                find(lDialog, JButton.class, b -> "OK".equals(b.getText())).doClick();
            });
            // The child JVM is expected to end through Quit; drive waits up to 120 s for that.
            SwingUtilities.invokeLater(() -> menuItem(lController, "File", "Quit").doClick());
        }
    }

    /**
     * Every call uses the same home, so APT.session carries over from one start to the next. The
     * step names the output file, so the second "toggle" overwrites toggle.txt, which has already
     * been read by then.
     */
    private String drive(String iStep, String... iFiles) throws Exception {
        Path lOut = fHome.resolve(iStep + ".txt");
        List<String> lCommand = new ArrayList<>(List.of(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Duser.home=" + fHome, "-cp", System.getProperty("java.class.path"), Driver.class.getName(), iStep, fHome.resolve("logs").toString()));
        lCommand.addAll(List.of(iFiles));
        Process lProcess = new ProcessBuilder(lCommand)
                .directory(fHome.toFile()).redirectErrorStream(true).redirectOutput(lOut.toFile()).start();
        assertTrue(lProcess.waitFor(120, TimeUnit.SECONDS), "the program did not quit");
        return Files.readString(lOut);
    }

    @Test
    void aPreferenceSetInTheDialogIsSavedInTheSessionFileAndShownAtTheNextStart() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        assumeTrue(HstAptControllerStartTest.hasDocumentType(), "needs a document type");
        Path lProposal = fHome.resolve("reload.apt");
        try (InputStream lIn = getClass().getResourceAsStream("phase2.apt")) {
            Files.copy(lIn, lProposal);
        }
        // First start: both boxes are false, and toggling saves them as true with the proposal
        // still open.
        String lFirst = drive("toggle", lProposal.toString());
        assertTrue(lFirst.contains("Test Mode=false"), lFirst);
        String lSession = Files.readString(fHome.resolve("APT.session"));
        assertTrue(lSession.contains("ForceTest=\"true\"") && lSession.contains("<ReloadProposals>true<"), lSession);
        // Second start: it finds both true, reopens the proposal and toggles them back to false.
        String lSecond = drive("toggle");
        assertTrue(lSecond.contains("Test Mode=true") && lSecond.contains("Reload=true"), lSecond);
        assertTrue(lSecond.contains("Open=[" + lProposal + "]"), "the proposal open at Quit is reopened: " + lSecond);
        // The third start only shows the boxes, proving that the false values from the second
        // start were saved.
        String lThird = drive("show");
        assertTrue(lThird.contains("Test Mode=false") && lThird.contains("Reload=false"), lThird);
    }
}
