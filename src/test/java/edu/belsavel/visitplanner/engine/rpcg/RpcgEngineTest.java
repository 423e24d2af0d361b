package edu.belsavel.visitplanner.engine.rpcg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.pcg.roman.RpcgNetworkClient;
import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.model.RomanTarget;
import edu.belsavel.roman.apt.model.WfiDitherProvider;
import edu.belsavel.schedulability.model.StSchedulabilityVisitResults;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.visitplanner.VpTool;
import edu.belsavel.visitplanner.VpVisitsDataManager;
import edu.belsavel.visitplanner.engine.ManagerEngine;
import edu.belsavel.visitplanner.model.StSchedulabilityResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.pcg.PcgServer;

/**
 * A Roman pass plan is a visit of the Visit Planner; its engine asks the Roman constraint generator
 * (here the stand-in, reached through rpcg.url) for the windows of its target.
 */
class RpcgEngineTest {

    private PcgServer server;

    @AfterEach
    void stop() {
        server.stop();
        // Cleared so the URL does not reach other tests of this JVM.
        System.clearProperty(RpcgNetworkClient.URL_PROPERTY);
    }

    @Test
    void aPassPlanGetsItsWindowsFromTheRomanConstraintGenerator() throws Exception {
        // Port 0 lets the system pick a free port, read back by getPort.
        server = new PcgServer(0);
        System.setProperty(RpcgNetworkClient.URL_PROPERTY, "http://localhost:" + server.getPort() + "/rpcg");
        // The tool's class registers the RPCG adapters that make Roman elements visits.
        Class.forName(VpTool.class.getName());
        RomanProposalSpecification program = new RomanProposalSpecification();
        RomanFixedTarget target = program.getTargets().getFixedTargetFolder().createNewTarget();
        program.getTargets().getFixedTargetFolder().add(target, true);
        // Number 1 is how the observation names its target below.
        target.setNumberFieldValue(1);
        target.setName("M31");
        target.setCoordinates(new Coords(Angle.degrees(10.6847), Angle.degrees(41.2690)));
        RomanPassPlan plan = new RomanPassPlan();
        program.getPassPlanFolder().add(plan, true);
        plan.setTargetSelectionFromSerializationString(RomanTarget.RomanTargetSelection.MULTIPLE.toString());
        RomanObservation observation = new RomanObservation(new WfiDitherProvider());
        plan.add(observation, true);
        // The target is given by its number as a string, 1 here.
        observation.setTargetFromSerializationString(String.valueOf(target.getNumber()));
        observation.setOpticalElement("F129");
        observation.setMultiAccumTableFromString("IM_60_6_S");

        // One visit: the pass plan.
        List<VpVisit> visits = VpVisitsDataManager.getVisitsBelowDocumentElement(program);
        assertEquals(1, visits.size());
        Date start = new Date(1798761600000L); // 2027-01-01
        // A year of 365 days of 86400000 ms each; the L keeps the product long, as 365 * 86400000
        // = 31,536,000,000 is past the int range.
        StSchedulabilityResults results = new ManagerEngine().computeVisitSchedulingWindows(new ArrayList<StVisit>(visits), start,
                new Date(start.getTime() + 365 * 86400000L), false, false, false);

        StSchedulabilityVisitResults[] visitResults = results.getProposalsResults()[0].getVisitsResults();
        assertEquals(1, visitResults.length, Arrays.toString(results.getDiagnostics()));
        assertNotNull(visitResults[0].getSchedulingWindows());
        // M31 is in Roman's field of regard for part of the year, not all of it.
        assertTrue(visitResults[0].getSchedulingWindows().isThereASchedulableWindow());
        assertTrue(visitResults[0].getSchedulingWindows().getSchedulingWindows().size() > 1);
    }
}
