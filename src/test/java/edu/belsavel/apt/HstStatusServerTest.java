package edu.belsavel.apt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.model.HstProposalPhase;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.Phase2ProposalInformation.Phase2ProposalSize;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.ocm.hst.HstConstraintManager;
import edu.belsavel.tina.controller.AbstractTinaController;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The HST status lookups of a proposal made in the program, answered by the status server of the
 * APT server started from its main over the ASSIST database on this machine (PostgreSQL, as the
 * README sets it up).
 */
class HstStatusServerTest {

    @TempDir
    Path fDir;

    /** Loads the shipped schemas into the ASSIST database on this machine, then runs the SQL there. */
    static void database(String iSql, String... iSchemas) throws Exception {
        // The test data sits in the same database, under the same login, that the APT server is
        // started with below.
        try (Connection lDb = DriverManager.getConnection("jdbc:postgresql://localhost:5432/assist", "apt", "apt");
                Statement lStatement = lDb.createStatement()) {
            // Schemas run in the order given and before the SQL, so the tables it deletes from and
            // inserts into exist. Each file goes through one execute call.
            for (String lName : iSchemas) {
                try (InputStream lSchema = HstStatusServerTest.class.getResourceAsStream("/edu/belsavel/hst/database/" + lName)) {
                    // A schema missing from the classpath gives a null stream, and this line fails
                    // with a NullPointerException.
                    lStatement.execute(new String(lSchema.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
            // Each script deletes its rows before inserting them, so the test can run again on the
            // same database.
            lStatement.execute(iSql);
        }
    }

    @Test
    void aPhaseTwoProposalsVisitGetsItsStatusFromTheStatusServer() throws Exception {
        // Visit 01 of proposal 4713 executed at 1980 + 1.4e9 s (2024-05-12) at roll 200 on the flight calendar.
        database("delete from su_track where prop_id = 4713; delete from wistat_sunit where sunit_id = '0471301';"
                + "delete from wbase_cat where base_name = 'GLOBAL'; delete from pm_constants;"
                + "insert into su_track (prop_id, visit_id, status) values (4713, '01', 'completed');"
                + "insert into wistat_sunit (sunit_id, ccl_name, ccl_vers, sunit_status, beg_tim, sched_roll)"
                + " values ('0471301', 'CAL24134', '1', 4, 1400000000, 200);"
                + "insert into wbase_cat values ('GLOBAL', 'CAL24134', '1'); insert into pm_constants values ('GLOBAL')",
                "assist.sql", "pmdb.sql");
        // The same database serves as both ASSIST and PMDB, which is why pmdb.sql was loaded into
        // it above.
        Process lServer = AptServerProcess.start(fDir, "-Dapt.db.server=localhost", "-Dapt.db=assist",
                "-Dapt.db.user=apt", "-Dapt.db.pass=apt", "-Dapt.db.type=POSTGRESQL", "-Dapt.db.pmdb.server=localhost",
                "-Dapt.db.pmdb=assist", "-Dapt.db.pmdb.user=apt", "-Dapt.db.pmdb.pass=apt", "-Dapt.db.pmdb.type=POSTGRESQL");
        String lStatus = System.getProperty(AbstractTinaController.STATUS_ENABLED);
        // clearProperty returns the old value, so one call both removes quickload for this test
        // and keeps it for the finally block.
        String lQuickLoad = System.clearProperty(HstAptController.QUICKLOAD_PROPERTY);
        try {
            // Cleared only while the lookups run. The finally block puts the old value back, and
            // only if there was one.
            System.clearProperty(AbstractTinaController.STATUS_ENABLED);
            HstAptController.OCM = HstConstraintManager.getInstance();
            HstProposalSpecification lProposal = new HstProposalSpecification();
            lProposal.setTinaDocument(lProposal);
            lProposal.setProposalPhase(HstProposalPhase.PHASE2MODE);
            VisitSpecification lVisit = lProposal.getVisits().createNewVisit();
            lProposal.getProposalInformation().setPhase2ID(4713);
            // As opening the proposal without -quickload does.
            lProposal.getVisits().lookupVisitStatus(false);
            assertEquals("completed", lVisit.getStatus());
            assertEquals(Double.valueOf(20), lVisit.getExecutionRoll());
            // beg_tim counts seconds from 1980, and getTime counts milliseconds from 1970. 3652
            // days × 86400 s = 315532800 s, so (1400000000 + 315532800) × 1000 = 1715532800000 ms.
            assertEquals((1400000000L + 315532800L) * 1000, lVisit.getExecutionDate().getTime());
        } finally {
            if (lStatus != null) {
                System.setProperty(AbstractTinaController.STATUS_ENABLED, lStatus);
            }
            if (lQuickLoad != null) {
                System.setProperty(HstAptController.QUICKLOAD_PROPERTY, lQuickLoad);
            }
            // Stopped in finally, so a failed assertion does not leave the server process running.
            AptServerProcess.stop(lServer);
        }
    }

    @Test
    void aPhaseTwoProposalGetsItsSizeAndCycleFromTheStatusServer() throws Exception {
        // Only assist.sql is needed here, so the schema is loaded directly rather than through
        // database().
        try (Connection lDb = DriverManager.getConnection("jdbc:postgresql://localhost:5432/assist", "apt", "apt");
                Statement lStatement = lDb.createStatement()) {
            try (InputStream lSchema = getClass().getResourceAsStream("/edu/belsavel/hst/database/assist.sql")) {
                lStatement.execute(new String(lSchema.readAllBytes(), StandardCharsets.UTF_8));
            }
            // Proposal 4712 (cycle 34, 60 orbits) continues 4700 (cycle 34, 20 orbits).
            lStatement.execute("delete from prop_track where prop_id in (4700, 4712);"
                    + "insert into prop_track (prop_id, cont_id, cycle, init_submit, belsavel_edit_number, curr_external_orbits)"
                    + " values (4700, 4712, 34, '2026-03-01', 0, 20), (4712, 0, 34, '2026-03-01', 2, 60)");
        }
        // Only the ASSIST connection is given; this test reads prop_track and nothing from PMDB.
        Process lServer = AptServerProcess.start(fDir, "-Dapt.db.server=localhost", "-Dapt.db=assist",
                "-Dapt.db.user=apt", "-Dapt.db.pass=apt", "-Dapt.db.type=POSTGRESQL");
        String lStatus = System.getProperty(AbstractTinaController.STATUS_ENABLED);
        try {
            System.clearProperty(AbstractTinaController.STATUS_ENABLED);
            HstAptController.OCM = HstConstraintManager.getInstance();
            HstProposalSpecification lProposal = new HstProposalSpecification();
            lProposal.setTinaDocument(lProposal);
            lProposal.setProposalPhase(HstProposalPhase.PHASE2MODE);
            // The cycle is set before the Phase II ID, because setting the ID is what triggers the
            // size lookup.
            lProposal.getProposalInformation().setCycle(34);
            // The Phase II ID, as the user enters it: the proposal's size comes from the status server.
            lProposal.getProposalInformation().setPhase2ID(4712);
            // The two prop_track rows add up: 20 + 60 = 80 orbits.
            assertEquals(Phase2ProposalSize.LARGE_CYCLE21,
                    lProposal.getProposalInformation().getPhase2Information().getPhase2ProposalSize(), "80 orbits in cycle 34");
            assertEquals(Integer.valueOf(34), APTServers.hstStatus(false).lookupCycleNumberFromDB(4712));
            assertEquals(Integer.valueOf(2), APTServers.hstStatus(false).lookupBelsaVelEditNumberFromDB(4712));
        } finally {
            if (lStatus != null) {
                System.setProperty(AbstractTinaController.STATUS_ENABLED, lStatus);
            }
            AptServerProcess.stop(lServer);
        }
    }
}
