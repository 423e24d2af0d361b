package edu.belsavel.jwst.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.AbstractTinaController.NewDocumentAction;
import edu.belsavel.tina.tools.DiagnosticSummary;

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

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.pcg.PcgServer;

/**
 * The JWST jobs of the start in batch mode (a child JVM, as the HST and Roman batch tests run it) over the proposal
 * JwstProposalSaveAndOpenTest makes, and the Errors and Warnings report of an observation with no target. The exports
 * (PDF, text/JSON, staff SQL) write what the proposal holds: the target's name and coordinates, the observation numbers.
 */
class JwstAptControllerBatchTest {

    @TempDir
    Path fDir;

    /**
     * The proposal made as a user makes it: File > New > JWST Proposal in the interactive start (in this JVM, as the
     * window tests start it), filled through the model on the event thread and saved as .aptx.
     */
    private File newProposal(String name) throws Exception {
        // The proposal is made through the interactive start, so without a display the test is
        // skipped rather than failed.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // The controller is started once per JVM. Later tests in the same JVM reuse it.
        if (HstAptController.getController() == null) {
            HstAptController.main(new String[] {"-quickload", "-Property", "logOutput=" + Files.createTempDirectory("apt-logs")});
        }
        HstAptController controller = HstAptController.getController();
        File file = fDir.resolve(name).toFile();
        // The model is filled on the event thread. invokeAndWait returns only after the file is
        // saved.
        SwingUtilities.invokeAndWait(() -> {
            NewDocumentAction<JwstProposalSpecification> jwst = controller.getNewDocumentAction(JwstProposalSpecification.class);
            JwstProposalSaveAndOpenTest.save(JwstProposalSaveAndOpenTest.fill(jwst.performCreation()), file);
        });
        return file;
    }

    /**
     * Starts the program in a child JVM with this JVM's java and class path. user.home is moved
     * under the temporary directory so the child's settings stay there. Output and errors go to
     * out.txt, which the assertion messages point to. Returns the exit code.
     */
    private int run(String... arguments) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Duser.home=" + fDir.resolve("home"), "-cp", System.getProperty("java.class.path"), HstAptController.class.getName(),
                "-nogui", "-Property", "logOutput=" + fDir.resolve("logs")));
        command.addAll(Arrays.asList(arguments));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(fDir.resolve("out.txt").toFile()).start();
        // A start that hangs fails after 180 s instead of blocking the test run.
        assertTrue(process.waitFor(180, TimeUnit.SECONDS), "the start did not end");
        return process.exitValue();
    }

    /**
     * Reads the proposal XML held inside the .aptx.
     */
    private static String xml(File aptx) throws Exception {
        try (InputStream in = AbstractTinaController.getProposalStreamFromAPTFile(aptx)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void forceSavesReSaveTheProposal() throws Exception {
        File file = newProposal("proposal.aptx");
        // split gives one more part than there are entries, for the text before the first one. Two
        // entries give three parts. Only the difference is compared. \d+ accepts whatever
        // namespace prefix number the writer chose.
        int saves = xml(file).split("<ns\\d+:HistoryEntry ").length;

        assertEquals(0, run("-forcesaves", file.toString()), "exit code, see " + fDir.resolve("out.txt"));

        assertEquals(saves + 1, xml(file).split("<ns\\d+:HistoryEntry ").length, "one more save in the history");
        // The re-saved file still opens with both observations.
        assertEquals(2, JwstProposalSaveAndOpenTest.open(file).getObservations().size());
    }

    @Test
    void importXmlMakesAProposalOfAnXmlFile() throws Exception {
        File saved = newProposal("saved.aptx");
        // The schema makes a target's DecUncertainty optional: a file written by hand may leave it out.
        Path xml = Files.writeString(fDir.resolve("proposal.xml"), xml(saved).replaceAll("<ns\\d+:DecUncertainty [^>]*>[^<]*</ns\\d+:DecUncertainty>", ""));
        // Checks that the replacement matched. Otherwise the import would quietly run on the
        // unchanged file.
        assertFalse(Files.readString(xml).contains("DecUncertainty"));

        // The imported proposal is written as proposal.aptx next to proposal.xml, which is the
        // file opened below.
        assertEquals(0, run("-import", "xml", "-forcesaves", xml.toString()), "exit code, see " + fDir.resolve("out.txt"));

        JwstProposalSpecification imported = JwstProposalSaveAndOpenTest.open(fDir.resolve("proposal.aptx").toFile());
        assertEquals("NGC-104", imported.getTargets().getFixedTargets().get(0).getName());
        assertEquals("00 24 5.3600 -72 04 53.20", imported.getTargets().getFixedTargets().get(0).getCoordinatesAsString());
        assertEquals(List.of(1, 2), imported.getObservations().stream().map(JwstObservation::getNumber).toList());
    }

    @Test
    void operationalPdfNamesTheTargetAndTheObservations() throws Exception {
        File file = newProposal("proposal.aptx");

        // The export is written next to the input as proposal.oper.pdf.
        assertEquals(0, run("-export", "oper pdf", file.toString()), "exit code, see " + fDir.resolve("out.txt"));

        PdfReader reader = new PdfReader(fDir.resolve("proposal.oper.pdf").toString());
        StringBuilder text = new StringBuilder();
        // PdfReader numbers pages from 1.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
        }
        for (String shown : List.of("(1) NGC-104 RA: 00 24 5.3600", "Dec: -72 04 53.20", "Observation 1", "Observation 2")) {
            assertTrue(text.toString().contains(shown), shown + " in\n" + text);
        }
    }

    @Test
    void pointingJsonHoldsEachObservationsTargetAndCoordinates() throws Exception {
        File file = newProposal("proposal.aptx");

        assertEquals(0, run("-export", "pointing.json", file.toString()), "exit code, see " + fDir.resolve("out.txt"));

        JsonArray observations = JsonParser.parseString(Files.readString(fDir.resolve("proposal.pointing.json"))).getAsJsonArray();
        assertEquals(List.of(1, 2), observations.asList().stream().map(o -> o.getAsJsonObject().get("observation").getAsInt()).toList());
        JsonObject target = observations.get(1).getAsJsonObject().getAsJsonArray("targets").get(0).getAsJsonObject();
        assertEquals("NGC-104", target.get("target_name").getAsString());
        // 00h24m05.36s is 1445.36 s of time, or 0.401489 h; times 15 gives 6.022333 degrees.
        assertEquals(6.022333, target.get("ra").getAsDouble(), 1e-6);
        // -(72 + 4/60 + 53.2/3600) = -(72 + 0.066667 + 0.014778) = -72.081444 degrees.
        assertEquals(-72.081444, target.get("dec").getAsDouble(), 1e-6);
    }

    @Test
    void staffSqlInsertsTheTargetAndTheObservations() throws Exception {
        File file = newProposal("proposal.aptx");

        assertEquals(0, run("-mode", "BelsaVel", "-export", "sql", file.toString()), "exit code, see " + fDir.resolve("out.txt"));

        String sql = Files.readString(fDir.resolve("proposal.sql"));
        // The rows are matched as exact text, so the coordinates' number format is part of what is
        // checked.
        for (String row : List.of("values ( 0, 1, 'UNKNOWN', 0, '', 'NGC-104', 'FIXED' )",
                "values ( 0, 1, 6.022333333333333, -72.08144444444446, '00 24 5.3600', '-72 04 53.20', 0.1, 0.1 )",
                "insert into observation ( program, observation, plib_revision ) values ( 0, 1, 0 )",
                "insert into observation ( program, observation, plib_revision ) values ( 0, 2, 0 )")) {
            assertTrue(sql.contains(row), row);
        }
    }

    /** Runs the batch tools (the Visit Planner asks the PCG stand-in) and then the export, as the README says. */
    private String runAllAndExport(String type) throws Exception {
        File file = newProposal("proposal.aptx");
        // Port 0 lets the system pick a free port; getPort gives the one taken.
        PcgServer pcg = new PcgServer(0);
        try {
            assertEquals(0, run("-Property", "pcg.url=http://localhost:" + pcg.getPort() + "/pcg", "-runall", "-export", type, file.toString()),
                    "exit code, see " + fDir.resolve("out.txt"));
        } finally {
            // Stopped in finally so a failing run does not leave the server listening.
            pcg.stop();
        }
        return Files.readString(fDir.resolve("proposal." + type));
    }

    @Test
    void absoluteSuitabilityHoldsTheWindowsOfEachVisit() throws Exception {
        String report = runAllAndExport("absolute_suitability");

        // The number of parts minus one counts the heading. Two visits, one per observation, give
        // two.
        assertEquals(2, report.split("Union of Total Absolute Constraint Time Windows").length - 1, report);
        assertFalse(report.contains("No schedulability data"), report);
    }

    @Test
    void smartAccountingChainsTheVisitsOnOneTarget() throws Exception {
        String report = runAllAndExport("smart_accounting");

        // Both observations look at NGC-104: one sequence, the second visit charged the slew from the first.
        assertTrue(report.matches("(?s).*\\n +001:001 +\\d+ +\\d+ +NGC-104\\n +002:001 +\\d+ +\\d+ +NGC-104\\n.*"), report);
        assertFalse(report.contains("Sequence   2:"), report);
    }

    @Test
    void errorsAndWarningsNameAnObservationWithoutATarget() {
        // Runs in this JVM with no controller or display.
        JwstProposalSpecification proposal = JwstProposalSaveAndOpenTest.makeProposal();
        JwstObservationGroup group = proposal.getDataRequestFolder().getObservationGroups().get(0);
        // The new observation has no target. The proposal already has two observations, so this
        // one is Observation 3.
        JwstObservation untargeted = group.observationCreationAction.makeInstance();
        group.add(untargeted, true);

        String report = DiagnosticSummary.getTextReportSummary(DiagnosticSummary.ReportFormat.ASCII, null, proposal, false);

        assertTrue(report.contains("Observation 3"), report);
        // Lowercased so the check does not depend on how the report capitalises the word.
        assertTrue(report.toLowerCase().contains("target"), report);
    }
}
