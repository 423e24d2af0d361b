/*
 * Checks that the JWST status server reads program and visit tracks from a local PostgreSQL
 * database. Each test creates its table if it is absent, replaces the rows for program 4715 with
 * one known row, builds a StatusServerImpl from connection properties and asserts what a lookup
 * returns.
 */
package edu.belsavel.apt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import edu.belsavel.apt.jwst.StatusServer.JwstProgramTrack;
import edu.belsavel.apt.jwst.StatusServer.JwstVisitStatus;
import edu.belsavel.apt.jwst.StatusServerImpl;

import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The JWST status server's program track over the PPS database, here a table of the ASSIST
 * database on this machine (PostgreSQL, as the README sets it up).
 */
class JwstStatusServerTest {

    @Test
    void aProgramWithoutTargetAllocationHasNoneWhateverItsRepeatAllocation() throws Exception {
        // Deleting program 4715's rows first means reruns start from just the single inserted row,
        // whose target_allocation is null while repeat_allocation is 2.5.
        HstStatusServerTest.database("create table if not exists program_track (program int, observing_cycle int,"
                + " external_alloc numeric, internal_alloc numeric, parallel_alloc numeric, repeat_allocation float8,"
                + " target_allocation int, belsavel_edit_number int); delete from program_track where program = 4715;"
                + "insert into program_track values (4715, 4, 30, 0, 0, 2.5, null, 1)", "assist.sql");
        Properties lProps = new Properties();
        lProps.putAll(Map.of("apt.db.pps.server", "localhost", "apt.db.pps", "assist", "apt.db.pps.user", "apt",
                "apt.db.pps.pass", "apt", "apt.db.pps.type", "POSTGRESQL"));
        JwstProgramTrack lTrack = new StatusServerImpl(lProps).lookupProgramTrack(4715);
        assertEquals(2.5, lTrack.RepeatAllocation);
        // A SQL null target allocation must come back as null rather than as zero.
        assertNull(lTrack.TargetAllocation);
    }

    @Test
    void aPaddedVisitStatusIsReadAsItsName() throws Exception {
        // The char(16) column pads 'COMPLETED' with trailing spaces, so the lookup has to map the
        // padded text to the status.
        HstStatusServerTest.database("create table if not exists visit_track (program int, visit_id varchar(8),"
                + " visit_status char(16), number_of_pointings int, oss_version varchar(16), prd_version varchar(16));"
                + " delete from visit_track where program = 4715; insert into visit_track values (4715, '01', 'COMPLETED', 2, null, null)");
        Properties lProps = new Properties();
        lProps.putAll(Map.of("apt.db.pps.server", "localhost", "apt.db.pps", "assist", "apt.db.pps.user", "apt",
                "apt.db.pps.pass", "apt", "apt.db.pps.type", "POSTGRESQL"));
        assertEquals(JwstVisitStatus.COMPLETED, new StatusServerImpl(lProps).lookupVisitStatus(4715, "01"));
    }
}
