package edu.belsavel.apt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.belsavel.hst.apt.controller.HstAptController;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * "-nogui -export opportunities" of an HST proposal (cycle 34) run through the program start in a
 * child JVM, answered by the opportunity server of the APT server started from its main over the
 * ASSIST database on this machine (PostgreSQL, assist.sql).
 */
class OpportunityExportTest {

    @TempDir
    Path fDir;

    @Test
    void theExportWritesTheAvailableOpportunitiesOfTheLatestBaselinedParSet() throws Exception {
        // Par set T31 (baselined, the latest): two opportunities shown in APT for cycle 34, one hidden, one of cycle 33.
        HstStatusServerTest.database("delete from par_set where par_set_id = 'T31';"
                + "delete from par_opportunity where par_set_id = 'T31'; delete from opportunity_orbit where par_set_id = 'T31';"
                + "insert into par_set values ('T31', 'Y', '2999-01-01');"
                + "insert into par_opportunity values ('T31', '17001_1', 'NGC-188 field', 11.8, 85.25, 'available', 'Y', 34),"
                + " ('T31', '17001_2', 'M31 halo', 10.68, 41.27, 'available', 'Y', 34),"
                + " ('T31', '17001_3', 'hidden', 1, 2, 'available', 'N', 34), ('T31', '17001_4', 'last cycle', 3, 4, 'available', 'Y', 33);"
                + "insert into opportunity_orbit (par_set_id, prop_id, visit_id, opp_id, orbit_num, status, avail_vis_dur) values"
                + " ('T31', 17001, '01', '17001_1', 1, 'available', 2400), ('T31', 17001, '01', '17001_1', 3, 'available', 0),"
                + " ('T31', 17001, '02', '17001_2', 1, 'available', 3000)",
                "assist.sql");
        Process lServer = AptServerProcess.start(fDir, "-Dapt.db.server=localhost", "-Dapt.db=assist",
                "-Dapt.db.user=apt", "-Dapt.db.pass=apt", "-Dapt.db.type=POSTGRESQL");
        try {
            Path lProposal = fDir.resolve("phase2.apt");
            // The proposal is copied next to the export, in the folder where Opportunities.csv is
            // read below.
            try (InputStream lIn = HstAptController.class.getResourceAsStream("phase2.apt")) {
                Files.copy(lIn, lProposal);
            }
            // The child JVM uses the test's class path and its own user.home under the temp
            // folder. It finds the test server through apt.registry.port.
            Process lExport = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                    "-Duser.home=" + fDir.resolve("home"), "-cp", System.getProperty("java.class.path"),
                    HstAptController.class.getName(), "-nogui", "-Property", "logOutput=" + fDir.resolve("logs"),
                    "-Property", "apt.registry.port=" + AptServerProcess.port(), "-export", "opportunities", lProposal.toString())
                    .redirectErrorStream(true).redirectOutput(fDir.resolve("export.out").toFile()).start();
            // The result of waitFor is not checked. If the export is still running after 180 s,
            // exitValue throws IllegalThreadStateException.
            lExport.waitFor(180, TimeUnit.SECONDS);
            assertEquals(0, lExport.exitValue());
            // The header line is dropped and the rows are sorted, because only their content is
            // compared, not their order.
            List<String> lLines = Files.readAllLines(fDir.resolve("Opportunities.csv"), StandardCharsets.ISO_8859_1);
            // Visit durations are joined by orbit: 17001_1 has orbit 1 at 2400 and orbit 3 at 0,
            // giving "2400:0:0". The hidden and cycle 33 opportunities are left out.
            assertEquals(List.of("17001_1,NGC-188 field,11.8,85.25,,,,,,,,2400:0:0", "17001_2,M31 halo,10.68,41.27,,,,,,,,3000"),
                    lLines.subList(1, lLines.size()).stream().sorted().toList());
        } finally {
            AptServerProcess.stop(lServer);
        }
    }
}
