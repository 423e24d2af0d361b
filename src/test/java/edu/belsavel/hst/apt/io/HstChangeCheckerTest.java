package edu.belsavel.hst.apt.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import edu.belsavel.hst.apt.controller.HstAptController;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The change check of the start's batch mode, -nogui -diff base.apt new.apt [-dbupdate -test]:
 * proposal 12345 loses visit 03 and gains visit 02. The report goes to "&lt;Phase II ID&gt;.msg"
 * beside the new file; with -dbupdate the change-tracking tables of the PostgreSQL database that
 * .ci/run starts on this machine (role apt, database assist) get the visits' rows.
 */
class HstChangeCheckerTest {

    // Saved by this APT (AptVersion): a file of unknown version loads with an error, exit status 100.
    private static final String BASE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<HSTProposal Phase2ID=\"12345\" Phase=\"Phase II\" AptVersion=\"Version 18.0\">\n"
            + "  <Visits><Visit Number=\"01\"/><Visit Number=\"03\"/></Visits>\n"
            + "</HSTProposal>\n";

    /**
     * NEW swaps visit 03 for visit 02. Visit 01 is in both files, so it is unchanged and must not
     * appear in the report.
     */
    private static final String NEW = BASE.replace("<Visit Number=\"03\"/>", "<Visit Number=\"02\"/>");

    @TempDir
    Path fDir;

    /**
     * Both files are written again on every run. The argument order is -diff, the base file, any
     * extra switches, and the new file last.
     */
    private String[] runDiff(String... iMoreArgs) throws Exception {
        Files.write(fDir.resolve("base.apt"), BASE.getBytes(StandardCharsets.UTF_8));
        Files.write(fDir.resolve("new.apt"), NEW.getBytes(StandardCharsets.UTF_8));
        // The apt.db.* properties point the child at the same local PostgreSQL database, role and
        // password that dbUpdateWritesTheVisitRows connects with.
        List<String> lCommand = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Duser.home=" + fDir, "-Dapt.db.server=localhost", "-Dapt.db=assist", "-Dapt.db.user=apt",
                "-Dapt.db.pass=apt", "-Dapt.db.type=POSTGRESQL",
                "-cp", System.getProperty("java.class.path"), HstAptController.class.getName(),
                "-nogui", "-quickload", "-nostatus", "-diff", fDir.resolve("base.apt").toString()));
        lCommand.addAll(Arrays.asList(iMoreArgs));
        lCommand.add(fDir.resolve("new.apt").toString());
        Path lOut = fDir.resolve("out.txt");
        Process lProcess = new ProcessBuilder(lCommand).redirectErrorStream(true).redirectOutput(lOut.toFile()).start();
        assertTrue(lProcess.waitFor(180, TimeUnit.SECONDS), "the start did not end");
        // The report is named after Phase2ID 12345 and written in fDir, beside new.apt. If it is
        // missing, the child's output becomes the failure message.
        Path lReport = fDir.resolve("12345.msg");
        String lOutput = new String(Files.readAllBytes(lOut), StandardCharsets.UTF_8);
        assertTrue(Files.exists(lReport), lOutput);
        // Returns the exit status, the report text and the child's output.
        return new String[] {String.valueOf(lProcess.exitValue()), new String(Files.readAllBytes(lReport), StandardCharsets.UTF_8), lOutput};
    }

    @Test
    void diffWritesTheChangeReport() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        String[] lRun = runDiff();
        assertEquals("0", lRun[0], lRun[2]);
        String lReport = lRun[1];
        assertTrue(lReport.startsWith("Change checking information for 12345, Rev. 0"), lReport);
        // Each change entry follows a blank line and is indented by one space, its fields by two.
        assertTrue(lReport.contains("\n\n New Visit\n  Visit ID: 02"), lReport);
        assertTrue(lReport.contains("\n\n Deleted Visit\n  Visit ID: 03"), lReport);
        assertFalse(lReport.contains("Visit ID: 01"), lReport);
        assertFalse(lReport.contains("DB update failed"), lReport);
    }

    @Test
    void dbUpdateWritesTheVisitRows() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        try (Connection lDb = DriverManager.getConnection("jdbc:postgresql://localhost:5432/assist", "apt", "apt");
                Statement lStatement = lDb.createStatement()) {
            try (InputStream lSchema = getClass().getResourceAsStream("/edu/belsavel/hst/database/assist.sql")) {
                // The whole schema script runs in one execute before every run of this test.
                lStatement.execute(new String(lSchema.readAllBytes(), StandardCharsets.UTF_8));
            }
            // The earlier check-in of visit 03.
            lStatement.execute("delete from proposals_processing where prop_id = 12345;"
                    + "delete from su_track where prop_id = 12345;"
                    + "insert into proposals_processing (prop_id, entity_type, visit_id, target_number, link_set_id, entity_deleted)"
                    + " values (12345, 'V', '03', 0, '', 'N');"
                    + "insert into su_track (prop_id, visit_id, status) values (12345, '03', 'implementation')");

            // The earlier rows of proposal 12345 were deleted above, so only the rows inserted
            // here and the ones this run writes are left.
            String[] lRun = runDiff("-dbupdate", "-test");
            assertEquals("0", lRun[0], lRun[2]);
            assertFalse(lRun[1].contains("DB update failed"), lRun[1]);

            // Visit 02 gets a new row marked N, and the row of visit 03 is kept but marked deleted
            // (Y).
            assertEquals("[V 02 N, V 03 Y]", rows(lStatement,
                    "select entity_type || ' ' || visit_id || ' ' || entity_deleted from proposals_processing where prop_id = 12345"));
            // One su_track row is expected: its sunit_id is the proposal id 12345 followed by the
            // visit id 02.
            assertEquals("[1234502 implementation Y]", rows(lStatement,
                    "select sunit_id || ' ' || status || ' ' || active_flag from su_track where prop_id = 12345"));
        }
    }

    /**
     * A TreeSet sorts the rows, so the result does not depend on the database's order, and
     * collapses duplicates into one. A NULL value, which || in PostgreSQL yields when any operand
     * is NULL, makes TreeSet.add throw NullPointerException.
     */
    private static String rows(Statement iStatement, String iQuery) throws Exception {
        TreeSet<String> lRows = new TreeSet<>();
        try (ResultSet lResult = iStatement.executeQuery(iQuery)) {
            while (lResult.next()) {
                lRows.add(lResult.getString(1));
            }
        }
        return lRows.toString();
    }
}
