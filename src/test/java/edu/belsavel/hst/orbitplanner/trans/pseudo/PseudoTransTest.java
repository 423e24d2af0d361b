package edu.belsavel.hst.orbitplanner.trans.pseudo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.hst.orbitplanner.OrbitPlannerVisitImpl;
import edu.belsavel.hst.orbitplanner.tdf.TdfProcessor;
import edu.belsavel.hst.orbitplanner.trans.TransClient;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlanner_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.Trans;
import edu.belsavel.orbitplanner.OrbitPlannerPreferences;
import edu.belsavel.orbitplanner.OrbitPlannerServantImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * `PseudoTrans :port N :iorfile F` in its own JVM serves the Orbit Planner's Trans client: the
 * client reads the server's reference from F, hands it the planner, and a search places the
 * acquisition and an exposure in the visit's orbit.
 */
class PseudoTransTest {

    @Test
    void servesTheOrbitPlannerClient(@TempDir Path dir) throws Exception {
        String home = System.getProperty("user.home");
        System.setProperty("user.home", dir.toString());
        try {
            TdfProcessor.setPreferences(new OrbitPlannerPreferences(dir.resolve("OrbitPlanner.prop").toString()));
        } finally {
            System.setProperty("user.home", home);
        }
        Path ior = dir.resolve("trans.ior");
        Process server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), PseudoTrans.class.getName(), ":port", "0", ":iorfile", ior.toString())
                .redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
        try {
            for (int i = 0; i < 300 && !Files.exists(ior); i++) {
                Thread.sleep(100);
            }
            TransClient client = new TransClient(new String[0], ior.toString(), false);
            assertTrue(client.isAlive(), Files.readString(dir.resolve("out.txt")));
            Trans trans = client.trans();
            assertEquals("PseudoTrans 1.0", trans.getTransVersion());

            OrbitPlannerServantImpl servant = new OrbitPlannerServantImpl("12345", null, null);
            trans.initializeTrans("12345", "1");
            trans.setOrbitPlannerServer(new OrbitPlanner_Tie(servant));
            trans.fullTransSearch();

            OrbitPlannerVisitImpl visit = servant.getVisitImpl();
            assertEquals(1, visit.numOrbits());
            assertEquals(1, visit.getDiagnosticSet().size());
            visit.writeTvDesc(dir.toString());
            String description = Files.readString(dir.resolve("12345-.tv-desc"));
            assertTrue(description.contains(":type \"pcs-acq\"\n :sub-type \"acq\"\n :start-offset 0\n :duration 390"), description);
            assertTrue(description.contains(":type \"exposure\"\n :start-offset 390"), description);
        } finally {
            server.destroy();
        }
    }
}
