package edu.belsavel.apt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSaveAndOpenTest;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.mast.MastServer;

/**
 * Check for Duplications as the start registers it, on the NIRCam imaging observation of a JWST
 * proposal made with File > New (JwstProposalSaveAndOpenTest's): with the observation selected, the
 * tool writes the visit coverage table of its visit (one row per exposure pointing, the outline
 * on the sky from the View in Aladin tool) and sends it to the MAST portal, here its stand-in
 * (mast.host). The confirmation is answered as in a batch run.
 */
class DuplicationToolTest {

    @TempDir
    Path fDir;

    @Test
    void selectedObservationsCoverageGoesToMast() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Path lKeys = fDir.resolve("mast.p12");
        Process lKeytool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool",
                "-genkeypair", "-alias", "mast", "-keyalg", "RSA", "-storetype", "PKCS12", "-keystore", lKeys.toString(),
                "-storepass", "secret", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "2")
                .redirectErrorStream(true).start();
        lKeytool.getInputStream().readAllBytes();
        assertTrue(lKeytool.waitFor(60, TimeUnit.SECONDS) && lKeytool.exitValue() == 0);
        MastServer lMast = new MastServer(0, lKeys, "secret".toCharArray());
        lMast.start();
        System.setProperty("mast.host", "localhost:" + lMast.getPort());
        System.setProperty("javax.net.ssl.trustStore", lKeys.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        try {
            // The controller is shared across the JVM, and an earlier test may already have
            // started it.
            if (HstAptController.getController() == null) {
                HstAptController.main(new String[] {"-quickload", "-Property", "logOutput=" + Files.createTempDirectory("apt-logs")});
            }
            HstAptController lController = HstAptController.getController();
            // A one-element array lets the lambda on the event thread hand the observation back.
            JwstObservation[] lImaging = new JwstObservation[1];
            SwingUtilities.invokeAndWait(() -> lImaging[0] = JwstProposalSaveAndOpenTest.fill(
                    lController.getNewDocumentAction(JwstProposalSpecification.class).performCreation()).getObservations().get(0));
            DuplicationTool lTool = lController.getToolsOfType(DuplicationTool.class).get(0);
            SwingUtilities.invokeAndWait(() -> lController.getContext().setSelections(new TinaDocumentElement[] {lImaging[0]}));
            // Batch mode is set before the tool becomes active, because activating it raises the
            // confirmation.
            TinaOptionPane.sIsBatch = true;
            SwingUtilities.invokeAndWait(() -> lController.setActiveTool(lTool));
            // Waits for everything that activation queued on the event thread, including the
            // upload.
            SwingUtilities.invokeAndWait(() -> { });
        } finally {
            TinaOptionPane.sIsBatch = false;
            System.clearProperty("mast.host");
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            lMast.stop();
        }

        Map<String, String> lUploads = lMast.getUploads();
        assertEquals(1, lUploads.size(), "one table sent: " + lUploads.keySet());
        List<String> lRows = lUploads.values().iterator().next().lines().toList();
        assertEquals("APT ID,PI,Instrument,Template Name,Filter,Aperture,Aperture Radius,Exp Time,Target,Orient Used,RA Center Rot,Dec Center Rot,s_region",
                lRows.get(0));
        // The header alone would pass the loop below, so at least one data row is required.
        assertTrue(lRows.size() > 1, String.join("\n", lRows));
        for (String lRow : lRows.subList(1, lRows.size())) {
            // NGC-104 is at RA 6.022333, Dec -72.081444 (degrees)
            assertTrue(lRow.contains(",NIRCAM,NIRCam Imaging,") && lRow.contains(",NGC-104,0.0,6.022333,-72.081444,Polygon ICRS "), lRow);
        }
    }
}
