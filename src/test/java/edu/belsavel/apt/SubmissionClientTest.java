package edu.belsavel.apt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Submission tool in the program (started from its main, in this JVM, with an HST Phase II
 * proposal the program saved), in test mode, against the APT server started from its main and an
 * FTP server on this machine that it stores the submitted files on.
 */
class SubmissionClientTest {

    @TempDir
    Path fDir;

    /** An FTP server on the port whose anonymous user writes under the folder. */
    private static FtpServer ftpServer(int iPort, Path iRoot) throws Exception {
        // One listener on the given port, and a user manager created from a properties factory
        // with no file set. The anonymous user saved into that manager gets the folder as its home
        // and write permission, so uploads land where the assertions look, under
        // ftp/phase2-upload/test and ftp/upload/test.
        FtpServerFactory lFactory = new FtpServerFactory();
        ListenerFactory lListener = new ListenerFactory();
        lListener.setPort(iPort);
        lFactory.addListener("default", lListener.createListener());
        lFactory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        BaseUser lAnonymous = new BaseUser();
        lAnonymous.setName("anonymous");
        lAnonymous.setHomeDirectory(iRoot.toString());
        lAnonymous.setAuthorities(List.of(new WritePermission()));
        lFactory.getUserManager().save(lAnonymous);
        FtpServer lServer = lFactory.createServer();
        lServer.start();
        return lServer;
    }

    /** Clicks the button as the user does; the justification dialog the click raises is answered "Submit". */
    private static void click(AbstractButton iButton) throws Exception {
        // Clicking runs on the event thread, and the modal dialog the click opens blocks that
        // call. Only another thread can therefore see the dialog appear, so this one polls every
        // 100 ms. Its invokeLater tasks still run because a modal dialog keeps pumping events
        // while it blocks.
        Thread lAnswer = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                for (Window lWindow : Window.getWindows()) {
                    // Window.getWindows lists every window of this JVM, so the dialog is found
                    // without the tool handing out a reference to it.
                    if (lWindow instanceof SubmissionDiagnosticJustificationDialog && lWindow.isVisible()) {
                        // On the event thread, as the button's own click: the dialog hides before it records the choice.
                        SwingUtilities.invokeLater(() -> ((SubmissionDiagnosticJustificationDialog) lWindow).actionPerformed(
                                new java.awt.event.ActionEvent(lWindow, 0, "Submit")));
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt that arrives during the sleep ends the thread here; one that
                    // arrives between sleeps is caught by the loop condition.
                    return;
                }
            }
        });
        lAnswer.start();
        try {
            // invokeAndWait returns only once the click's whole handling has finished on the event
            // thread. The assertions after each click rely on this, since they check the results
            // right away.
            SwingUtilities.invokeAndWait(iButton::doClick);
        } finally {
            // The interrupt is in finally, so the watcher thread stops even when the click throws.
            lAnswer.interrupt();
        }
    }

    @Test
    void submitsAndResubmitsInTestModeAndSaysWhenTheServerCannotBeReached() throws Exception {
        // The tool's view and its dialogs are Swing windows, so the test is skipped without a
        // display.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // The folder is created up front, under the FTP root "ftp" that is passed below, so that
        // stored Phase II files have somewhere to go.
        Path lUpload = Files.createDirectories(fDir.resolve("ftp/phase2-upload/test"));
        // The same free port goes to the FTP server and, as apt.ftp.port, to the child APT server.
        int lFtpPort = AptServerProcess.freePort();
        FtpServer lFtp = ftpServer(lFtpPort, fDir.resolve("ftp"));
        // The registry port is passed to the program below as apt.registry.port.
        int lPort = AptServerProcess.port();
        Process lServer = AptServerProcess.start(fDir, "-Dapt.ftp.port=" + lFtpPort);
        // The resource is copied to a real file because openFile takes a File.
        Path lFile = fDir.resolve("phase2.apt");
        try (InputStream lIn = HstAptController.class.getResourceAsStream("phase2.apt")) {
            Files.copy(lIn, lFile);
        }
        // The batch flag and the status property are static JVM state, so both are saved for the
        // finally block.
        boolean lBatch = TinaOptionPane.sIsBatch;
        String lStatus = System.getProperty(AbstractTinaController.STATUS_ENABLED);
        try {
            HstAptController.main(new String[] {"-quickload", "-nostatus", "-Property", "apt.registry.port=" + lPort,
                    "-Property", "logOutput=" + fDir.resolve("logs")});
            // The controller is fetched after main returns; the later calls on it go through
            // invokeAndWait.
            HstAptController lController = HstAptController.getController();
            // File > Open (a file named on the command line would stay in the start's list for later starts in this JVM).
            SwingUtilities.invokeAndWait(() -> assertTrue(lController.openFile(lFile.toFile())));
            // The tool is found among the loaded plug-ins by type; orElseThrow fails the test if
            // it was not loaded.
            SubmissionClient lTool = (SubmissionClient) lController.getLoadedPlugIns().stream()
                    .filter(SubmissionClient.class::isInstance).findFirst().orElseThrow();
            HstProposalSpecification lProposal = (HstProposalSpecification) lTool.fCurrentDocument;
            assertNotNull(lProposal, "the opened proposal is the tool's document");
            // The Phase II ID, as the user enters it in the proposal information form.
            SwingUtilities.invokeAndWait(() -> lProposal.getProposalInformation().setPhase2ID(4711));
            // The PI's e-mail, as the address form (or ProPer) fills it, is the submission's notification address.
            SwingUtilities.invokeAndWait(() -> lProposal.getProposalInformation().getPrincipalInvestigator().setEMail("pi@example.edu"));
            // Dialogs answer themselves (the confirmations yes), and say what they show on the output.
            TinaOptionPane.sIsBatch = true;
            // The view is built, test mode is ticked and fireTestModeChanged is called in one
            // event-thread task, so no other event runs in between.
            SwingUtilities.invokeAndWait(() -> {
                lTool.getNewView(0);
                lTool.fTestMode.setSelected(true);
                lTool.fireTestModeChanged();
            });
            SubmissionClient.SubmissionView lView = lTool.fView;
            // The notification field shows the e-mail set on the PI just above.
            assertEquals("pi@example.edu", lView.fNotificationAddress.getText());

            click(lView.fButton);
            // The first submission of Phase II ID 4711 is expected to be stored as revision 001,
            // as 4711-Submission-001.apt, with a .submission-complete file of the same name beside
            // it.
            assertTrue(Files.exists(lUpload.resolve("4711-Submission-001.apt")), "the server holds the submitted file: " + lView.fLog.getText());
            assertTrue(Files.exists(lUpload.resolve("4711-Submission-001.submission-complete")));
            // One success is counted, and it switches the view so that only the resubmit button is
            // enabled.
            assertEquals(1, lView.fSubmissionData.getSuccessCounter());
            assertTrue(lView.fSubmitCount.getText().contains("The next submission will be a resubmission"), lView.fSubmitCount.getText());
            assertTrue(lView.fResubmitButton.isEnabled() && !lView.fButton.isEnabled());

            // The resubmission must be revision 002 and raise the counter to 2.
            click(lView.fResubmitButton);
            assertTrue(Files.exists(lUpload.resolve("4711-Submission-002.apt")), "the resubmission is the second revision: "
                    + java.util.Arrays.asList(lUpload.toFile().list()) + "\n" + lView.fLog.getText());
            assertEquals(2, lView.fSubmissionData.getSuccessCounter());

            // A Phase I proposal gets its ID from the (test) ID server, then is sent with its attachment and cover pages.
            Path lPhase1 = fDir.resolve("phase1.apt");
            try (InputStream lIn = HstAptController.class.getResourceAsStream("phase1.apt")) {
                Files.copy(lIn, lPhase1);
            }
            Path lPhase1Upload = Files.createDirectories(fDir.resolve("ftp/upload/test"));
            // The attachment is a minimal PDF holding just a header line and an end marker.
            Path lAttachment = Files.write(fDir.resolve("science.pdf"), "%PDF-1.4\n%%EOF\n".getBytes());
            // Opening a second file changes the tool's current document, which is read back on the
            // next line.
            SwingUtilities.invokeAndWait(() -> assertTrue(lController.openFile(lPhase1.toFile())));
            HstProposalSpecification lPhase1Proposal = (HstProposalSpecification) lTool.fCurrentDocument;
            SwingUtilities.invokeAndWait(() -> lPhase1Proposal.getProposalInformation().getPhase1Information().fAttachment.set(lAttachment.toFile()));
            // If the ID server assigns X, the files expected are X--1.apt and X--1.attachment.pdf
            // under upload/test, and the log must show "Assigned ID: X".
            click(lView.fButton);
            String lId = lPhase1Proposal.getPhase1ID();
            assertNotNull(lId, "the ID server gave the proposal an ID: " + lView.fLog.getText());
            assertTrue(lView.fLog.getText().contains("Assigned ID: " + lId), lView.fLog.getText());
            assertTrue(Files.exists(lPhase1Upload.resolve(lId + "--1.apt")) && Files.exists(lPhase1Upload.resolve(lId + "--1.attachment.pdf")),
                    String.valueOf(java.util.Arrays.asList(lPhase1Upload.toFile().list())));

            // No server: stopped, as ServerManagement stop leaves the registry.
            AptServerProcess.stop(lServer);
            // The counter is saved so the test can show that the failed resubmission adds no
            // success.
            int lSuccesses = lView.fSubmissionData.getSuccessCounter();
            PrintStream lOut = System.out;
            // In batch mode, option panes print what they show, so System.out is captured to catch
            // the off-line notice. Autoflush keeps each print visible in the buffer right away.
            ByteArrayOutputStream lShown = new ByteArrayOutputStream();
            System.setOut(new PrintStream(lShown, true));
            try {
                click(lView.fResubmitButton);
                // The event queue is flushed so that a notice posted late has been printed before
                // the buffer is read.
                SwingUtilities.invokeAndWait(() -> { });
            } finally {
                System.setOut(lOut);
            }
            assertTrue(lShown.toString().contains(ConnectionManager.OFFLINE_TEXT), lShown.toString());
            assertEquals(lSuccesses, lView.fSubmissionData.getSuccessCounter());
            // An unreachable server must be reported as off line, not through the generic failure
            // message in the log.
            assertFalse(lView.fLog.getText().contains("Submission failed due to an error"), lView.fLog.getText());

            // Started without -nostatus, the Phase II proposal's edit number is looked up first, which fails and
            // takes the program off line; the submission says so too.
            System.clearProperty(AbstractTinaController.STATUS_ENABLED);
            // Selecting the Phase II proposal makes it the tool's document again, which the next
            // line checks by identity.
            SwingUtilities.invokeAndWait(() -> lController.setSelections(new TinaDocumentElement[] {lProposal}));
            assertTrue(lTool.fCurrentDocument == lProposal);
            // The buffer is emptied so the assertion sees only this click's output.
            lShown.reset();
            System.setOut(new PrintStream(lShown, true));
            try {
                click(lView.fResubmitButton);
                SwingUtilities.invokeAndWait(() -> { });
            } finally {
                System.setOut(lOut);
            }
            assertTrue(lShown.toString().contains(ConnectionManager.OFFLINE_TEXT), lShown.toString());
        } finally {
            TinaOptionPane.sIsBatch = lBatch;
            // The property is put back only if it had a value before; otherwise it stays cleared,
            // as the test left it.
            if (lStatus != null) {
                System.setProperty(AbstractTinaController.STATUS_ENABLED, lStatus);
            }
            // This call is repeated here so the server also stops when an assertion failed before
            // the earlier stop.
            AptServerProcess.stop(lServer);
            lFtp.stop();
            // Every window of this JVM is disposed, so none outlive the test.
            for (Window lWindow : Window.getWindows()) {
                lWindow.dispose();
            }
        }
    }
}
