package edu.belsavel.visitplanner.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.DefaultVpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.schedulability.model.StSchedulabilityVisitResults;
import edu.belsavel.visitplanner.model.StSchedulabilityResults;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The sample engine hands each visit one of the windows of its bundled SampleWindows.xml. */
class DefaultVpEngineTest {

    @Test
    void eachVisitGetsSampleWindows() {
        VpVisit first = new DefaultVpVisit("1", VpVisit.class, "Name", "PreferredInterface");
        VpVisit second = new DefaultVpVisit("2", VpVisit.class, "Name", "PreferredInterface");

        // Start and end are null; the sample engine gives windows from its bundled file anyway.
        StSchedulabilityResults results = new DefaultVpEngine<VpVisit>().computeVisitSchedulingWindows(List.of(first, second),
                null, null, false, false, false);

        // All visits come back under one proposal result, index 0.
        StSchedulabilityVisitResults[] visits = results.getProposalsResults()[0].getVisitsResults();
        assertEquals(2, visits.length);
        for (StSchedulabilityVisitResults visit : visits) {
            assertTrue(visit.getSchedulingWindows().isThereASchedulableWindow());
        }
    }

    @Test
    void theVisitsMakeOneLinkSet() throws Exception {
        VpVisit first = new DefaultVpVisit("1", VpVisit.class, "Name", "PreferredInterface");
        VpVisit second = new DefaultVpVisit("2", VpVisit.class, "Name", "PreferredInterface");

        // A single link set holding both visits, in the order they were given.
        assertEquals(List.of(List.of(first, second)), new DefaultVpEngine<VpVisit>().getLinkSets(List.of(first, second)));
    }
}
