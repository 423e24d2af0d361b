/*
 * Checks that the proposal size query, run on a connection it does not own, sums the orbits of a
 * proposal and its same-cycle relatives and closes every statement it creates before returning.
 * The schema script is loaded into a local PostgreSQL database and two linked rows are planted.
 * The real connection is then wrapped in a dynamic proxy that forwards each call and records any
 * Statement it hands back. Afterwards the test checks how many statements were recorded and
 * whether each is closed.
 */
package edu.belsavel.apt.hst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The status server's proposal size query over the ASSIST database on this machine (PostgreSQL, as
 * the README sets it up), on the long-lived connection the server hands it.
 */
class ProposalSizeQueryTest {

    @Test
    void theQueryClosesItsStatementsOnceItHasAnswered() throws Exception {
        // Filled by the proxy handler with every statement made through the wrapped connection,
        // including any the query leaves open.
        List<Statement> lPrepared = new ArrayList<>();
        try (Connection lDb = DriverManager.getConnection("jdbc:postgresql://localhost:5432/assist", "apt", "apt");
                Statement lStatement = lDb.createStatement()) {
            // The whole schema script is read as UTF-8 and run as one string through a single
            // execute call.
            try (InputStream lSchema = getClass().getResourceAsStream("/edu/belsavel/hst/database/assist.sql")) {
                lStatement.execute(new String(lSchema.readAllBytes(), StandardCharsets.UTF_8));
            }
            // Proposal 4812 (cycle 34, 60 orbits) continues 4800 (cycle 34, 20 orbits).
            lStatement.execute("delete from prop_track where prop_id in (4800, 4812);"
                    + "insert into prop_track (prop_id, cont_id, cycle, init_submit, belsavel_edit_number, curr_external_orbits)"
                    + " values (4800, 4812, 34, '2026-03-01', 0, 20), (4812, 0, 34, '2026-03-01', 2, 60)");
            // The connection, noting each statement prepared on it.
            Connection lConnection = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class},
                    (iProxy, iMethod, iArgs) -> {
                        // Every call goes on to the real connection, so the query works against
                        // the real database and the proxy only observes.
                        Object lResult = iMethod.invoke(lDb, iArgs);
                        // Only Statement results are recorded; other return values pass through
                        // untouched.
                        if (lResult instanceof Statement lMade) {
                            lPrepared.add(lMade);
                        }
                        return lResult;
                    });
            // 80 is the 60 orbits of 4812 plus the 20 of 4800, whose cont_id is 4812 and whose
            // cycle, 34, matches.
            assertEquals(80, new ProposalSizeQuery(lConnection, 4812).getOrbitsForProposalAndThisCycleRelatives());
            // The query must make exactly four statements, so a change in how many it creates
            // fails here even if all of them are closed.
            assertEquals(4, lPrepared.size());
            for (Statement lMade : lPrepared) {
                assertTrue(lMade.isClosed(), "statement closed once the size is known");
            }
        }
    }
}
