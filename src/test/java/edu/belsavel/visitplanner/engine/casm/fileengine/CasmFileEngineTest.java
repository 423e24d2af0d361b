/*
 * Runs the HST side of the Visit Planner engine on a proposal built in memory by twoVisits, with
 * two visits on one fixed target. One test has ManagerEngine compute windows, which also writes
 * per-visit .vdf files. Another shows that a CASM program that never connects yields null windows.
 * Others cover a controller whose host cannot resolve, exporting the Spike input files, and
 * writing the proposal's Links.af. The proposal file sits in each test's temporary directory, and
 * the output assertions look under that directory, so tests do not share files.
 */
package edu.belsavel.visitplanner.engine.casm.fileengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.model.toolinterfaces.SpikeExportHelper;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.HstFixedTargetFolder;
import edu.belsavel.hst.apt.model.HstProposalPhase;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.ocm.hst.HstConstraintManager;
import edu.belsavel.schedulability.model.StSchedulabilityVisitResults;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.visitplanner.engine.ManagerEngine;
import edu.belsavel.visitplanner.engine.casm.CasmController;
import edu.belsavel.visitplanner.model.StSchedulabilityResults;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Visit Planner's engine for HST visits writes the Spike input files of a proposal's visits,
 * has CASM (here its stand-in, started through CasmFileEngineDefinition.xml) compute them, and
 * reads each visit's windows and roll ranges back.
 */
class CasmFileEngineTest {

    @BeforeAll
    static void startOcm() {
        // Set once for the class, before any test builds a proposal or runs an engine.
        HstAptController.OCM = HstConstraintManager.getInstance();
    }

    /** A saved HST Phase II proposal with two visits on a fixed target. */
    private static HstProposalSpecification twoVisits(Path directory) {
        HstProposalSpecification proposal = new HstProposalSpecification();
        // The proposal serves as its own document and is put in Phase II mode before targets and
        // visits are added.
        proposal.setTinaDocument(proposal);
        proposal.setProposalPhase(HstProposalPhase.PHASE2MODE);
        // The assertions look for "visit-planner" and export output next to this file, inside the
        // test's temporary directory.
        proposal.setFile(new File(directory.toFile(), "vp.apt"));
        HstFixedTargetFolder folder = proposal.getTargets().getFixedTargetFolder();
        // The target is made through the folder's own new-target action and then added to the
        // folder before its name and coordinates are set.
        HstFixedTarget target = (HstFixedTarget) folder.fNewFixedTargetAction.makeInstance();
        folder.add(target, true);
        target.setName("NGC-188");
        // The export test expects these exact values, 12.1 and 85.2, in the fixed-target entry of
        // a visit file.
        target.setCoordinates(new Coords(Angle.degrees(12.1), Angle.degrees(85.2)));
        // Two visits are created, and the first exposure of each gets the target and a
        // configuration. The export test expects the second visit's id to be "002".
        for (int i = 0; i < 2; i++) {
            ExposureSpecification exposure = proposal.getVisits().createNewVisit().getExposures().get(0);
            exposure.setTarget(target);
            exposure.setConfig("WFC3/UVIS");
        }
        return proposal;
    }

    @Test
    void twoHstVisitsGetTheirWindowsFromCasm(@TempDir Path directory) {
        HstProposalSpecification proposal = twoVisits(directory);
        List<StVisit> visits = List.copyOf(proposal.getVisits().getVisits());

        StSchedulabilityResults results = new ManagerEngine().computeVisitSchedulingWindows(visits,
                proposal.getSchedulingStart(), proposal.getSchedulingEnd(), false, false, false);

        StSchedulabilityVisitResults[] visitResults = results.getProposalsResults()[0].getVisitsResults();
        // The diagnostics are only built into the failure message, so a count other than two shows
        // why.
        assertEquals(2, visitResults.length, Arrays.toString(results.getDiagnostics()));
        File files = new File(directory.toFile(), "visit-planner");
        for (StSchedulabilityVisitResults result : visitResults) {
            // The file name joins the proposal and visit Spike ids with a hyphen, for example
            // "<proposal id>-002" for the second visit.
            String name = proposal.getSpikeId() + "-" + ((VisitSpecification) result.getVisit()).getSpikeId();
            assertTrue(new File(files, "casm-vdfs/" + name + ".vdf").isFile(), name + ".vdf written");
            assertNotNull(result.getSchedulingWindows(), Arrays.toString(result.getDiagnostics()));
            // A target 5 degrees from the north pole is never near the sun: schedulable all along.
            assertTrue(result.getSchedulingWindows().isThereASchedulableWindow());
            assertEquals(1, result.getSchedulingWindows().getSchedulingWindows().size());
            // The first ancillary entry of each visit must hold a RollRangeChartPanel.
            assertInstanceOf(RollRangeChartPanel.class, result.getAncillaryData()[0].getData());
        }
    }

    @Test
    void aCasmThatDoesNotConnectGivesAnErrorNotTheWindowsOfTheLastRun(@TempDir Path directory) throws Exception {
        HstProposalSpecification proposal = twoVisits(directory);
        List<SpikeVisit> visits = new ArrayList<SpikeVisit>(proposal.getVisits().getVisits());
        // A first, normal run leaves results behind, so the null asserted later shows the failed
        // run does not hand back these earlier windows.
        new ManagerEngine().computeVisitSchedulingWindows(new ArrayList<StVisit>(visits), proposal.getSchedulingStart(),
                proposal.getSchedulingEnd(), false, false, false);
        // A CASM program that runs a while but never connects back.
        File casm = Files.createDirectories(directory.resolve("lisp/casm")).resolve("casm").toFile();
        Files.writeString(casm.toPath(), "#!/bin/sh\nexec sleep 5\n");
        assertTrue(casm.setExecutable(true));
        System.setProperty("lisp.programs", directory.resolve("lisp").toString());
        System.setProperty("vp.casmConnectTimeout", "1");
        try {
            // CasmFileEngine is called directly here, unlike the other tests that go through
            // ManagerEngine.
            StSchedulabilityResults results = new CasmFileEngine().computeVisitSchedulingWindows(visits,
                    proposal.getSchedulingStart(), proposal.getSchedulingEnd(), false, false, false);

            assertNull(results.getProposalsResults()[0].getVisitsResults()[0].getSchedulingWindows());
        } finally {
            System.clearProperty("lisp.programs");
            System.clearProperty("vp.casmConnectTimeout");
        }
    }

    @Test
    void aControllerWhoseServerCannotStartIsNotMade() {
        // The server's host does not resolve.
        assertThrows(IllegalStateException.class, () -> new CasmController("no-such-host.invalid", 0));
    }

    @Test
    void theSpikeInputFilesOfTheVisitsAreExported(@TempDir Path directory) throws Exception {
        HstProposalSpecification proposal = twoVisits(directory);
        File export = new File(directory.toFile(), "export");

        // The export directory does not exist beforehand.
        new ManagerEngine().createExportFiles(export, new ArrayList<SpikeVisit>(proposal.getVisits().getVisits()));

        // Each visit file is named from the proposal id plus the visit id. Its text must name the
        // visit and give the fixed target with its name and coordinates in degrees.
        String visit = Files.readString(new File(export, proposal.getSpikeId() + "-002.vdf").toPath());
        assertTrue(visit.contains(":visit \"002\""), visit);
        assertTrue(visit.contains("(\"fixed\" \"NGC-188\" 12.1 85.2)"), visit);
        // Besides the per-visit files, a proposal-level file named after the proposal's id alone
        // must be written.
        assertTrue(new File(export, proposal.getSpikeId() + ".vdf").isFile());
    }

    @Test
    void casmWritesTheLinksAfOfTheProposal(@TempDir Path directory) throws Exception {
        HstProposalSpecification proposal = twoVisits(directory);

        // A null result means no problem was reported. The PROPOSAL mode must put the file under
        // visit-planner/trans beside the proposal.
        String problem = new ManagerEngine().generateLinksAF(new ArrayList<VpVisit>(proposal.getVisits().getVisits()),
                SpikeExportHelper.Links_Af_Output.PROPOSAL);

        assertNull(problem);
        assertTrue(new File(directory.toFile(), "visit-planner/trans/" + proposal.getSpikeId() + "-Links.af").isFile());
    }
}
