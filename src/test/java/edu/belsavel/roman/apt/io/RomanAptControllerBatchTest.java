package edu.belsavel.roman.apt.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the program start in batch mode in a child JVM (as the HST batch tests do), with the Roman
 * feature on, over roman.apt: the program RomanProgramSaveAndOpenTest makes (M31 and M33, a pass
 * plan whose observation images M31 through a 2x2 mosaic, one survey step), re-saved by the
 * program with -forcesaves.
 */
class RomanAptControllerBatchTest {

    @TempDir
    Path fDir;

    private Path fProgram;

    @BeforeEach
    void copyProgram() throws Exception {
        fProgram = fDir.resolve("roman.apt");
        // A fresh copy before each test, since -forcesaves rewrites the file in place.
        try (InputStream in = getClass().getResourceAsStream("roman.apt")) {
            Files.copy(in, fProgram);
        }
    }

    private int run(String... switches) throws Exception {
        // user.home is moved under fDir; a preferences file written below home/.java/.userPrefs is
        // what the child reads.
        List<String> command = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Duser.home=" + fDir.resolve("home"), "-cp", System.getProperty("java.class.path"), HstAptController.class.getName(),
                "-nogui", "-Property", "feature.roman=true", "-Property", "logOutput=" + fDir.resolve("logs")));
        command.addAll(Arrays.asList(switches));
        command.add(fProgram.toString());
        // Errors are merged into out.txt, which every failure message points to.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(fDir.resolve("out.txt").toFile()).start();
        assertTrue(process.waitFor(180, TimeUnit.SECONDS), "the start did not end");
        return process.exitValue();
    }

    private String text(String file) throws Exception {
        Path path = fDir.resolve(file);
        assertTrue(Files.exists(path), file + " was not written; see " + fDir.resolve("out.txt"));
        // Exports other than PDF are read as UTF-8 text.
        if (!file.endsWith(".pdf")) {
            return Files.readString(path, StandardCharsets.UTF_8);
        }
        PdfReader reader = new PdfReader(path.toString());
        StringBuilder text = new StringBuilder();
        // PdfReader numbers pages from 1 through getNumberOfPages.
        for (int i = 1; i <= reader.getNumberOfPages(); i++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, i)).append('\n');
        }
        reader.close();
        return text.toString();
    }

    private void assertWrote(String file, String... lines) throws Exception {
        String text = text(file);
        for (String line : lines) {
            assertTrue(text.contains(line), file + " lacks \"" + line + "\":\n" + text);
        }
    }

    @Test
    void forceSavesReSaveTheProgramInTheCurrentFormat() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        String before = Files.readString(fProgram);

        assertEquals(0, run("-forcesaves"), "exit code, see " + fDir.resolve("out.txt"));

        String after = Files.readString(fProgram);
        // n entries split the text into n + 1 parts, so one more part means exactly one more
        // HistoryEntry.
        assertEquals(before.split("<HistoryEntry ").length + 1, after.split("<HistoryEntry ").length, "one more save in the history");
        // Apart from the history, the re-saved file must match; this assumes each HistoryEntry
        // sits on a line of its own.
        assertEquals(before.replaceAll("(?m)^\\s*<HistoryEntry .*\n", ""), after.replaceAll("(?m)^\\s*<HistoryEntry .*\n", ""));
    }

    @Test
    void batchExportWritesEachRomanExportType() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");

        // One run writes several exports, listed with commas.
        assertEquals(0, run("-export", "pdf,pointing,sim"), "exit code, see " + fDir.resolve("out.txt"));
        assertWrote("roman.pdf", "(1) M31 RA: 00 42 44.3000", "(2) M33 RA: 01 33 50.9000", "2 Rows x 2 Columns (4 tiles)",
                "1 1 M31 F129 IM_60_6_S Mosaic 1 NONE NONE 4");
        // The four tiles of the 2x2 mosaic, each with its pointing offset.
        assertWrote("roman.pointing", "Total Visits: 4", "Observation 1",
                "1         1     137.99343   -1678.63085", "4         1      1523.284     720.66091");
        // One exposure per tile around M31 (RA 10.68, Dec 41.27), named after the target of its observation (the pass
        // plan takes Multiple Fixed Targets).
        assertWrote("roman.sim.ecsv", "# %ECSV 1.0", "11.206684 41.486489 0.000000 F129 1 260 1 1 1 1 1 1 60.000000 M31\n",
                "10.692922 40.821205 0.000000 F129 1 122 1 1 1 1 4 1 60.000000 M31\n");

        // Staff mode adds the SQL and times exports.
        assertEquals(0, run("-mode", "BelsaVel", "-export", "sql,times"), "exit code, see " + fDir.resolve("out.txt"));
        assertWrote("roman.sql", "values ( 0, 1, 1, 'M31', 'FIXED' )", "values ( 0, 1, 2, 'M33', 'FIXED' )",
                "'00 42 44.3000', '+41 16 9.00'", "rows, columns, slew_back_to_start ) values ( 0, 1, 1, 4, 6.4, 4.1, 0.0, 0.0, 2, 2, 'N' )");
        assertWrote("roman.times", "Total Visits: 4", "Survey plan charged time(h):");

        // The approved SQL (the program's limited resources) is written for a program that has
        // its ID; -nostatus, as the status server that then gives its orients is outside.
        Files.writeString(fProgram, Files.readString(fProgram)
                .replace("<ProgramPhase>Draft</ProgramPhase>", "<ProgramPhase>Draft</ProgramPhase><ProgramID>1234</ProgramID>")
                .replace("<IncludesCalibrations>false", "<IncludesCalibrations>true"));
        assertEquals(0, run("-nostatus", "-mode", "BelsaVel", "-export", "approved"), "exit code, see " + fDir.resolve("out.txt"));
        assertWrote("roman.approved.sql", "resource ) values ( 1234, 'populated during program creation', 'INCLUDES_CALIBRATIONS' )");

        // IPAC mode (the mode preference, enabled) adds the observation summary.
        Path preferences = fDir.resolve("home/.java/.userPrefs/edu/belsavel/apt/prefs.xml");
        Files.createDirectories(preferences.getParent());
        // The preference file uses java.util.prefs's XML map format.
        Files.writeString(preferences, "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n"
                + "<!DOCTYPE map SYSTEM \"http://java.sun.com/dtd/preferences.dtd\">\n<map MAP_XML_VERSION=\"1.0\">\n"
                + "<entry key=\"EnableBelsaVelFlags\" value=\"true\"/>\n<entry key=\"Mode\" value=\"IPAC\"/>\n</map>\n");
        // No -mode switch: IPAC mode comes from the preference written above.
        assertEquals(0, run("-nostatus", "-export", "summary"), "exit code, see " + fDir.resolve("out.txt"));
        assertWrote("roman.summary.xml", "<FixedTarget ID=\"1 M31\">", "<Coordinates RA=\"10.684584\" Dec=\"41.269165\"/>",
                "<Observation Target=\"1 M31\" ObservingMode=\"IMAGING\" OpticalElement=\"F129\" TotalSecondsExposing=\"240\"");
    }

    @Test
    void aDiffExportWithoutProgramChangesKeepsTheTargetOfOpportunityActivations() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // The program as exported before: nothing at the program level has changed since.
        Path before = fDir.resolve("before.apt");
        // An identical copy, so the diff finds no change at the program level.
        Files.copy(fProgram, before);

        assertEquals(0, run("-mode", "BelsaVel", "-export", "sql", "-diff", before.toString()), "exit code, see " + fDir.resolve("out.txt"));

        // The execution plan rows are replaced; the program's rows, which are not written again, stay.
        String sql = text("roman.sql");
        assertTrue(sql.contains("delete from execution_plan where program = 0 and execution_plan in (1)"), sql);
        // The program's rows are not written again, so its activations must not be deleted.
        assertFalse(sql.contains("delete from target_of_opportunity_activations"), sql);
    }
}
