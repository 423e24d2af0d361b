package edu.belsavel.hst.apt.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.awt.GraphicsEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs "-nogui -export" through the program start in a child JVM (as HstAptControllerStartTest
 * does) over an HST Phase I and a Phase II proposal, each with the fixed target NGC-188 (the Phase
 * II one also with a visit and an exposure on it; both files were saved by the program itself),
 * for every HST export type that needs no outside server, and checks what each exporter wrote
 * next to the proposal.
 */
class HstAptControllerExportTest {

    @TempDir
    Path fDir;

    /**
     * Copies the proposal into the temporary folder, exports the types there (with the switches
     * given before) and returns the exit code.
     */
    private int export(String iProposal, String iTypes, String... iSwitches) throws Exception {
        Path lProposal = fDir.resolve(iProposal);
        try (InputStream lIn = getClass().getResourceAsStream(iProposal)) {
            // REPLACE_EXISTING is needed because the same proposal is exported more than once in
            // one test.
            Files.copy(lIn, lProposal, StandardCopyOption.REPLACE_EXISTING);
        }
        // The child runs on this JVM's own java and class path. user.home points into the
        // temporary folder so the child reads and writes no settings in the real home.
        List<String> lCommand = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Duser.home=" + fDir.resolve("home"),
                "-cp", System.getProperty("java.class.path"), HstAptController.class.getName(),
                "-nogui", "-Property", "logOutput=" + fDir.resolve("logs")));
        lCommand.addAll(Arrays.asList(iSwitches));
        // Extra switches go before "-export types file", which stays last.
        lCommand.addAll(Arrays.asList("-export", iTypes, lProposal.toString()));
        // stderr is merged into <proposal>.out, which the exit-code messages name.
        Process lProcess = new ProcessBuilder(lCommand).redirectErrorStream(true)
                .redirectOutput(fDir.resolve(iProposal + ".out").toFile()).start();
        // After 180 s the assertion fails, and exitValue() is only read once the child has ended.
        assertTrue(lProcess.waitFor(180, TimeUnit.SECONDS), "the start did not end");
        return lProcess.exitValue();
    }

    private String text(String iFile) throws Exception {
        Path lFile = fDir.resolve(iFile);
        assertTrue(Files.size(lFile) > 0, iFile + " is empty");
        if (!iFile.endsWith(".pdf")) {
            // ISO-8859-1 decodes any byte, so output that is not valid UTF-8 still yields text to
            // search.
            return new String(Files.readAllBytes(lFile), StandardCharsets.ISO_8859_1);
        }
        PdfReader lReader = new PdfReader(lFile.toString());
        StringBuilder lText = new StringBuilder();
        // PDF pages are numbered from 1. A newline between pages keeps page text from running
        // together.
        for (int i = 1; i <= lReader.getNumberOfPages(); i++) {
            lText.append(PdfTextExtractor.getTextFromPage(lReader, i)).append('\n');
        }
        lReader.close();
        return lText.toString();
    }

    private void assertWrote(String iFile, String... iLines) throws Exception {
        String lText = text(iFile);
        for (String lLine : iLines) {
            assertTrue(lText.contains(lLine), iFile + " lacks \"" + lLine + "\":\n" + lText);
        }
    }

    @Test
    void batchExportWritesEachHstExportType() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // Both fixtures hold the same target, so one target line serves both .targets exports.
        String lTargetLine = "NGC-188,00 47 28.0000,+85 15 18.00";

        assertEquals(0, export("phase2.apt", "pdf,pro,prop,targets"), "exit code, see " + fDir.resolve("phase2.apt.out"));
        // Map.of gives no iteration order, so each file is checked on its own.
        for (Map.Entry<String, String[]> lExpected : Map.of(
                "phase2.pdf", new String[] {"(1) NGC-188", "WFC3/UVIS, ACCUM, UVIS"},
                "phase2.pro", new String[] {"HUBBLE SPACE TELESCOPE OBSERVING PROGRAM", "TARGET LIST", "NGC-188"},
                "phase2.prop", new String[] {"Target_Name: NGC-188", "Config: WFC3/UVIS", "Time_Per_Exposure: 300.0 S",
                        "Optional_Parameters: \n"},
                "phase2.targets", new String[] {lTargetLine}).entrySet()) {
            assertWrote(lExpected.getKey(), lExpected.getValue());
        }

        assertEquals(0, export("phase1.apt", "pdf,tac pdf,targets"), "exit code, see " + fDir.resolve("phase1.apt.out"));
        assertWrote("phase1.pdf", "Target Summary:", "NGC-188", "Number of investigators: 1");
        assertWrote("phase1.tac.pdf", "Target Summary:", "NGC-188");
        // "tac pdf" writes phase1.tac.pdf. It must share the target summary with the plain PDF but
        // not the investigator count.
        assertFalse(text("phase1.tac.pdf").contains("Number of investigators"), "the TAC PDF names no investigators");
        assertWrote("phase1.targets", lTargetLine);

        // Staff mode adds exports; these need no server.
        assertEquals(0, export("phase2.apt", "implementation,tdf", "-mode", "BelsaVel"), "exit code, see " + fDir.resolve("phase2.apt.out"));
        assertWrote("phase2.implementation", "Implementation-only report for Unsubmitted HST Phase II Proposal");
        // Its exposure with New Obset set, by name under its visit.
        assertEquals(0, export("phase2obset.apt", "implementation", "-mode", "BelsaVel"), "exit code, see " + fDir.resolve("phase2obset.apt.out"));
        assertWrote("phase2obset.implementation", "Visit 01:\n  Exposure 1 (Visit 01): New Obset");
        assertWrote("phase2.tdf", "(define-target :targname \"NGC-188\" :type \"FIXED\"",
                "(define-exposure :visit-number \"01\" :exp \"011\" :targname \"NGC-188\" :config \"WFC3/UVIS\"");
        assertEquals(0, export("phase1.apt", "osf", "-mode", "BelsaVel"), "exit code, see " + fDir.resolve("phase1.apt.out"));
        // The "osf" type writes phase1.osf.sql, not phase1.osf.
        assertWrote("phase1.osf.sql", "values (null, 1, 'NGC-188', 'F',");
    }
}
