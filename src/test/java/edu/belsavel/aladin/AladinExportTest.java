package edu.belsavel.aladin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import edu.belsavel.hst.apt.controller.HstAptController;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.dss.DssServer;

/**
 * "-nogui -export target-confirmation,exposure-coverage" through the program start in a child JVM,
 * on the HST Phase II proposal with two fixed targets and a POS TARG exposure on each: the Aladin
 * tool lent to the exports makes one confirmation chart per target (sky images from the DSS
 * stand-in, named by dss.url) and one coverage row per exposure copy, its aperture outline on the
 * sky. "-export mosaic-tile-targets" on that proposal with a 2x2 mosaic on M31 added (mosaic.apt).
 */
class AladinExportTest {

    @TempDir
    Path fDir;

    @Test
    void targetConfirmationAndExposureCoverage() throws Exception {
        // The charts and outlines are drawn through Aladin, which needs a display.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        DssServer lDss = new DssServer(0);
        lDss.start();
        try {
            export("twotargets.apt", "twotargets.apt", "target-confirmation,exposure-coverage", "-Property", "dss.url=http://localhost:" + lDss.getPort() + "/dss");
        } finally {
            lDss.stop();
        }

        // The closing popup prints as its text in a batch run, not as the scroll pane that holds it.
        String lOut = Files.readString(fDir.resolve("out.txt"));
        assertTrue(lOut.contains("Message: Exported Target Confirmation Charts:") && !lOut.contains("javax.swing.JScrollPane"), lOut);
        // The proposal has no ID yet: the charts are named "target_<n>", the coverage "null_...".
        for (String[] lChart : new String[][] {{"target_1.pdf", "NGC-188"}, {"target_2.pdf", "M31"}}) {
            PdfReader lReader = new PdfReader(fDir.resolve(lChart[0]).toString());
            String lText = PdfTextExtractor.getTextFromPage(lReader, 1);
            lReader.close();
            assertTrue(lText.contains(lChart[1]), lChart[0] + ": " + lText);
        }
        List<String> lCoverage = Files.readAllLines(fDir.resolve("null_exposure_coverage.csv"), StandardCharsets.UTF_8);
        // One header and one row for each of the two exposures.
        assertEquals(3, lCoverage.size(), String.join("\n", lCoverage));
        assertTrue(lCoverage.get(1).startsWith("01.001,") && lCoverage.get(1).contains(",NGC-188,")
                && lCoverage.get(1).contains(",11.866700,85.255000,Polygon ICRS "), lCoverage.get(1));
        assertTrue(lCoverage.get(2).startsWith("02.001,") && lCoverage.get(2).contains(",M31,")
                && lCoverage.get(2).contains(",10.684700,41.269000,Polygon ICRS "), lCoverage.get(2));
        // Four vertices of each outline in the catalog.
        assertEquals(1 + 8, Files.readAllLines(fDir.resolve("null_coverage_catalog.csv")).size());
    }

    /** A Phase I target is charted at its Provisional Coordinates. */
    @Test
    void phaseOneTargetConfirmation() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        DssServer lDss = new DssServer(0);
        lDss.start();
        try {
            export("phase1.apt", "/edu/belsavel/hst/apt/controller/phase1.apt", "target-confirmation", "-Property", "dss.url=http://localhost:" + lDss.getPort() + "/dss");
        } finally {
            lDss.stop();
        }
        PdfReader lReader = new PdfReader(fDir.resolve("target_1.pdf").toString());
        String lText = PdfTextExtractor.getTextFromPage(lReader, 1);
        lReader.close();
        assertTrue(lText.contains("Target 1 (NGC-188)") && lText.contains("00:47:28.0000 +85:15:18.00"), lText);
    }

    /** A JWST proposal not approved (imported from twojwst.xml) charts each of its two targets at its coordinates. */
    @Test
    void jwstTargetConfirmation() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        DssServer lDss = new DssServer(0);
        lDss.start();
        try {
            export("twojwst.xml", "twojwst.xml", "target-confirmation", "-Property", "dss.url=http://localhost:" + lDss.getPort() + "/dss",
                    "-import", "xml", "-forcesaves");
        } finally {
            lDss.stop();
        }
        PdfReader lReader = new PdfReader(fDir.resolve("target_2.pdf").toString());
        String lText = PdfTextExtractor.getTextFromPage(lReader, 1);
        lReader.close();
        assertTrue(lText.contains("Target 2 (NGC-346)") && lText.contains("00:59:5.0000 -72:10:38.00"), lText);
    }

    @Test
    void mosaicTileTargets() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        export("mosaic.apt", "mosaic.apt", "mosaic-tile-targets");

        // One target per tile visit (03 to 06; the mosaic is the third element of Visits), placed
        // from M31 (00 42 44.328 +41 16 8.40) by its tile's POS TARG (72.9" on each axis, at the
        // UVIS aperture's 45 degrees to the sky at orient 0): 103.1" south, west, east, north.
        List<String> lTargets = Files.readAllLines(fDir.resolve("Mosaic-3-tiles.targets"), StandardCharsets.UTF_8)
                .stream().filter(l -> l.startsWith("M31-")).toList();
        // Only name, RA and Dec are compared. For example, 103.1" west at Dec +41.27 degrees is
        // 103.1 / 15 / cos(41.27) ≈ 9.14 s of RA, so 44.328 becomes about 35.18. 103.1" south is
        // 1' 43.1", so 16' 8.40" becomes 14' 25.3".
        assertEquals(List.of("M31-V03,00 42 44.3280,+41 14 25.31", "M31-V04,00 42 35.1838,+41 16 8.38",
                "M31-V05,00 42 53.4722,+41 16 8.38", "M31-V06,00 42 44.3280,+41 17 51.49"),
                lTargets.stream().map(l -> String.join(",", List.of(l.split(",")).subList(0, 3))).toList());
    }

    /**
     * Both exports on a proposal whose two exposures have 2 iterations (copies 1 and 2 in the file),
     * with a 1x2 mosaic on M31 (iterations.apt): every copy gets a row, placed as its copy 1, and
     * each tile a target 72.9" from M31 along the UVIS aperture's 45 degrees.
     */
    @Test
    void exposuresOfTwoIterationsAndMosaic() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        export("iterations.apt", "iterations.apt", "exposure-coverage,mosaic-tile-targets");

        List<String> lCoverage = Files.readAllLines(fDir.resolve("null_exposure_coverage.csv"), StandardCharsets.UTF_8);
        // The first 8 characters hold the exposure number and the copy, for example "01.001,1".
        assertEquals(List.of("01.001,1", "01.001,2", "02.001,1", "02.001,2"),
                lCoverage.subList(1, lCoverage.size()).stream().map(l -> l.substring(0, 8)).toList());
        // Copy 2 of the first exposure matches copy 1 in every column after the copy.
        assertEquals(lCoverage.get(1).substring(8), lCoverage.get(2).substring(8));
        List<String> lTargets = Files.readAllLines(fDir.resolve("Mosaic-3-tiles.targets"), StandardCharsets.UTF_8)
                .stream().filter(l -> l.startsWith("M31-")).toList();
        // 72.9" along 45 degrees is about 51.55" on each axis. So V03 sits at 16' 8.40" - 51.55" =
        // 15' 16.85", and V04 at 16' 59.94".
        assertEquals(List.of("M31-V03,00 42 48.8991,+41 15 16.85", "M31-V04,00 42 39.7549,+41 16 59.94"),
                lTargets.stream().map(l -> String.join(",", List.of(l.split(",")).subList(0, 3))).toList());
    }

    /**
     * "-nogui -export iExports" of the resource iResource, copied to iName in the test's folder, through
     * the program start in a child JVM with the given extra switches; its output goes to out.txt.
     */
    private void export(String iName, String iResource, String iExports, String... iSwitches) throws Exception {
        Path lProposal = fDir.resolve(iName);
        try (InputStream lIn = getClass().getResourceAsStream(iResource)) {
            // A name without a leading "/" is looked up in this class's package. Files.copy fails
            // if the file exists, which the fresh TempDir of each test avoids.
            Files.copy(lIn, lProposal);
        }
        // The child runs on the same java and classpath as the test. user.home points into the
        // test folder so the run keeps its settings there.
        List<String> lCommand = new ArrayList<>(List.of(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Duser.home=" + fDir.resolve("home"), "-cp", System.getProperty("java.class.path"),
                HstAptController.class.getName(), "-nogui", "-Property", "logOutput=" + fDir.resolve("logs")));
        lCommand.addAll(List.of(iSwitches));
        lCommand.addAll(List.of("-export", iExports, lProposal.toString()));
        // Standard error is merged into out.txt, which the tests read back.
        Process lProcess = new ProcessBuilder(lCommand).redirectErrorStream(true).redirectOutput(fDir.resolve("out.txt").toFile()).start();
        assertTrue(lProcess.waitFor(180, TimeUnit.SECONDS), "the start did not end");
        assertEquals(0, lProcess.exitValue(), "exit code, see " + fDir.resolve("out.txt"));
    }
}
