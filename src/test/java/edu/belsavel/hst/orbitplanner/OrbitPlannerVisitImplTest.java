package edu.belsavel.hst.orbitplanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.hst.orbitplanner.tdf.TdfProcessor;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposure;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberUnusedVis;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerDiagnostic;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerVisit;
import edu.belsavel.orbitplanner.OrbitPlannerPreferences;
import edu.belsavel.orbitplanner.OrbitPlannerServantImpl;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A visit planned by Trans is saved as a display cache and read back for the DG view and for
 * visits that are not current; the reloaded visit must describe the same plan.
 */
class OrbitPlannerVisitImplTest {

    @Test
    void savedVisitReloadsWithTheSamePlanAndDiagnostics(@TempDir Path dir) throws Exception {
        // The planner's preferences are read first, as the Orbit Planner does; their folder goes
        // under the temporary directory.
        String home = System.getProperty("user.home");
        // Restoring user.home in finally keeps the temporary folder from leaking into later tests.
        System.setProperty("user.home", dir.toString());
        try {
            TdfProcessor.setPreferences(new OrbitPlannerPreferences(dir.resolve("OrbitPlanner.prop").toString()));
        } finally {
            System.setProperty("user.home", home);
        }

        OrbitPlannerServantImpl servant = new OrbitPlannerServantImpl("12345", null, null);
        // "01" does not become the visit number. None is set, so the file is 12345-.tv-desc and
        // :visit is "".
        OrbitPlannerVisitImpl visit = new OrbitPlannerVisitImpl("01", servant);
        visit.orbitDuration(5400);
        visit.numOrbits(2);

        // An exposure that runs past the end of orbit 1, and an overrun in orbit 2.
        OrbitMemberExposure exposure = visit.makeOrbitMemberExposure();
        exposure.setOrbitNumber(1);
        // With 5400 s orbits, a start at 5000 plus 1000 s ends at 6000, 600 s past the end of
        // orbit 1.
        exposure.startOffset(5000);
        exposure.duration(1000);
        exposure.setExposureNum(3);
        exposure.setCopyNum(1);
        exposure.setExposureTime(900.0);
        exposure.setSubtype("science");
        OrbitMemberUnusedVis unused = visit.makeOrbitMemberUnusedVis();
        unused.setOrbitNumber(2);
        unused.startOffset(600);
        unused.duration(300);
        unused.isOverrun(true);
        OrbitPlannerDiagnostic diagnostic = visit.makeOrbitPlannerDiagnostic();
        diagnostic.setType("Exposure");
        diagnostic.setText("Exposure 3 does not fit in the orbit");
        diagnostic.setSeverity(OrbitPlannerDiagnostic.WARNING);

        // The reloaded visit is built from the first visit's DOM element, so both must write the
        // same description.
        OrbitPlannerVisitImpl reloaded = new OrbitPlannerVisitImpl("01", servant, visit.getDomElement());

        Path saved = Files.createDirectory(dir.resolve("saved"));
        Path read = Files.createDirectory(dir.resolve("read"));
        visit.writeTvDesc(saved.toString());
        reloaded.writeTvDesc(read.toString());
        String description = Files.readString(saved.resolve("12345-.tv-desc"));
        assertEquals(description, Files.readString(read.resolve("12345-.tv-desc")));
        // The exposure is split at the orbit end: 400 s in orbit 1, 600 s from the start of orbit 2.
        assertTrue(description.contains(":orbit 2\n :visit \"\"\n :exposure 3"), description);
        // The part in orbit 2 starts at offset 0 and lasts 6000 - 5400 = 600 s. Its exp-time stays
        // the full 900.0.
        assertTrue(description.contains(":start-offset 0\n :exp-time 900.0\n :duration 600"), description);

        // Two members were made, so there are two nodes; the split at the orbit end shows only in
        // the description.
        assertEquals(2, reloaded.getNodeList().getSize());
        // Only the unused span marked isOverrun counts.
        assertEquals(1, reloaded.getNumOverruns());
        OrbitPlannerDiagnosticImpl reloadedDiagnostic = (OrbitPlannerDiagnosticImpl) reloaded.getDiagnosticSet().iterator().next();
        // The WARNING severity is written as "Warning", followed by the type and then the text.
        assertEquals("Warning Exposure: Exposure 3 does not fit in the orbit", reloadedDiagnostic.toDGString());
        assertEquals(true, reloadedDiagnostic.isComplete());
    }

    @Test
    void aMemberStartingAtTheOrbitEndIsDescribedInTheNextOrbitOnly(@TempDir Path dir) throws Exception {
        usePreferencesIn(dir);
        OrbitPlannerVisitImpl visit = new OrbitPlannerVisitImpl("01", new OrbitPlannerServantImpl("12345", null, null));
        visit.orbitDuration(5400);
        visit.numOrbits(2);
        OrbitMemberUnusedVis unused = visit.makeOrbitMemberUnusedVis();
        unused.setOrbitNumber(1);
        // A start of 5400, exactly the orbit duration, puts the member wholly at offset 0 of orbit
        // 2. No zero-length part may be left in orbit 1.
        unused.startOffset(5400);
        unused.duration(300);

        visit.writeTvDesc(dir.toString());
        String description = Files.readString(dir.resolve("12345-.tv-desc"));
        assertTrue(description.contains(":orbit 2\n :visit \"\"\n :type \"Unused vis.\"\n :start-offset 0\n :duration 300"), description);
        assertFalse(description.contains(":duration 0"), description);
    }

    @Test
    void aDeletedVisitIsReportedAsTheVisitThatWasAdded(@TempDir Path dir) {
        usePreferencesIn(dir);
        OrbitPlannerServantImpl servant = new OrbitPlannerServantImpl("12345", null, null);
        List<Object> visits = new ArrayList<>();
        servant.addPropertyChangeListener(OrbitPlannerServantImpl.VISITS,
                e -> visits.add(e.getNewValue() != null ? e.getNewValue() : e.getOldValue()));

        OrbitPlannerVisit visit = servant.makeOrbitPlannerVisit("01");
        servant.deleteOrbitPlannerVisit(visit);

        assertEquals(2, visits.size());
        // The deletion must report the very object the addition reported, not an equal one.
        assertSame(visits.get(0), visits.get(1));
        assertTrue(servant.getVisits().isEmpty());
    }

    private static void usePreferencesIn(Path dir) {
        String home = System.getProperty("user.home");
        System.setProperty("user.home", dir.toString());
        try {
            TdfProcessor.setPreferences(new OrbitPlannerPreferences(dir.resolve("OrbitPlanner.prop").toString()));
        } finally {
            System.setProperty("user.home", home);
        }
    }
}
