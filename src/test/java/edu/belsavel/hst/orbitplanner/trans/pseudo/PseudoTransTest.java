package edu.belsavel.hst.orbitplanner.trans.pseudo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.hst.orbitplanner.OrbitPlannerVisitImpl;
import edu.belsavel.hst.orbitplanner.tdf.TdfProcessor;
import edu.belsavel.hst.orbitplanner.trans.TransClient;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ExposureSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlanner_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.Trans;
import edu.belsavel.orbitplanner.OrbitPlannerPreferences;
import edu.belsavel.orbitplanner.OrbitPlannerServantImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.omg.CORBA.Any;
import org.junit.jupiter.api.io.TempDir;

/**
 * `PseudoTrans :port N :iorfile F` in its own JVM serves the Orbit Planner's Trans client: the
 * client reads the server's reference from F, hands it the planner and sends a visit's exposures
 * as the Orbit Planner's mapper does; a search places them with their own numbers, counts and
 * times into as many orbits of the visibility as they need, and sends the visit's tic data.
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
        // PseudoTrans runs in its own JVM with this classpath. Port 0 lets the system pick a free
        // port. Both output streams go to out.txt for failure messages.
        Process server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), PseudoTrans.class.getName(), ":port", "0", ":iorfile", ior.toString())
                .redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
        try {
            // Waits up to 300 × 100 ms = 30 s for the reference file. If it never appears, the
            // isAlive check fails and shows the server output.
            for (int i = 0; i < 300 && !Files.exists(ior); i++) {
                Thread.sleep(100);
            }
            TransClient client = new TransClient(new String[0], ior.toString(), false);
            assertTrue(client.isAlive(), Files.readString(dir.resolve("out.txt")));
            Trans trans = client.trans();
            assertEquals("PseudoTrans 1.0", trans.getTransVersion());

            OrbitPlannerServantImpl servant = new OrbitPlannerServantImpl("12345", null, null);
            // Visit 02 (object id 7): exposure 1, 4 x 2500 s; exposure 2, 2 x 1200 s.
            trans.initializeTrans("12345", "7");
            trans.setOrbitPlannerServer(new OrbitPlanner_Tie(servant));
            trans.makeVisitSpec("7").visitNumber("02");
            // Exposure 2 is sent before exposure 1, with spec ids 12 and 11. The plan and tic data
            // must follow the originalExp numbers, with exposure 1's times listed first.
            for (String[] exposure : new String[][] {{"12", "2", "2", "1200"}, {"11", "1", "4", "2500"}}) {
                ExposureSpec spec = trans.makeExposureSpec(exposure[0], "7");
                spec.originalExp(exposure[1]);
                spec.numbOfExp(Integer.parseInt(exposure[2]));
                // The time per exposure travels as a CORBA Any holding a double, made by the
                // client's static ORB.
                Any time = TransClient.sStaticOrb.create_any();
                time.insert_double(Double.parseDouble(exposure[3]));
                spec.timePerExposure(time);
            }
            trans.fullTransSearch();

            OrbitPlannerVisitImpl visit = servant.getVisitImpl();
            // Each 2500 s copy takes an orbit of its own (orbits 1 to 4), while both 1200 s copies
            // share orbit 5.
            assertEquals(5, visit.numOrbits(), "one orbit for each 2500 s exposure, the 1200 s ones together");
            assertTrue(visit.ticData().contains(":number-of-orbits 5 ") && visit.ticData().contains("(2500.0 2500.0 2500.0 2500.0 1200.0 1200.0)"),
                    visit.ticData());
            visit.writeTvDesc(dir.toString());
            String description = Files.readString(dir.resolve("12345-02.tv-desc")).replace("\n", "");
            // Orbit 1 opens with a 390 s acquisition, and exposure 1 starts right after it at
            // offset 390.
            assertTrue(description.contains(":orbit 1 :visit \"02\" :type \"pcs-acq\" :sub-type \"acq\" :start-offset 0 :duration 390"), description);
            assertTrue(description.contains(":orbit 1 :visit \"02\" :exposure 1 :type \"exposure\" :start-offset 390 :exp-time 2500.0 :duration 2500"), description);
            assertTrue(description.contains(":orbit 5 :visit \"02\" :exposure 2 :type \"exposure\" :start-offset 1690 :exp-time 1200.0 :duration 1200 :layer 0 :copy-num 2"),
                    description);

            // A third copy of exposure 2 needs a sixth orbit; the plan replaces the earlier one.
            trans.getExposureSpec("12").numbOfExp(3);
            trans.fullTransSearch();
            assertEquals(1, servant.getVisits().size());
            assertEquals(6, servant.getVisitImpl().numOrbits());
        } finally {
            server.destroy();
        }
    }
}
