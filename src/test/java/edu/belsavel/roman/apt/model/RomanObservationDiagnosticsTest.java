package edu.belsavel.roman.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A new Roman program, its reference data read: a fixed target stays flagged unused until an
 * observation of a multiple-target pass plan selects it; the observation asks for its target,
 * optical element and MA table, and once given them times its exposure from the table's resultants.
 */
class RomanObservationDiagnosticsTest {

    /**
     * The diagnostic text is matched exactly.
     */
    private static final String UNUSED = "This target is not used in this proposal.";

    private static List<String> texts(Diagnosable diagnosable) {
        return diagnosable.getDiagnostics().stream().map(Diagnostic::getText).toList();
    }

    @Test
    void anObservationAddedTakesItsTargetAndTableAndTimesItsExposure() {
        RomanProposalSpecification program = new RomanProposalSpecification();
        // Creating a target does not put it in the folder; it is added on the next line.
        RomanFixedTarget target = program.getTargets().getFixedTargetFolder().createNewTarget();
        program.getTargets().getFixedTargetFolder().add(target, true);
        target.setNumberFieldValue(1);
        target.setName("M31");
        assertTrue(texts(target).contains(UNUSED));

        RomanPassPlan plan = new RomanPassPlan();
        program.getPassPlanFolder().add(plan, true);
        // With MULTIPLE selected, each observation has to name its own target.
        plan.setTargetSelectionFromSerializationString(RomanTarget.RomanTargetSelection.MULTIPLE.toString());
        RomanObservation observation = new RomanObservation(new WfiDitherProvider());
        plan.add(observation, true);
        // A new observation reports its three missing fields in this order.
        assertEquals(List.of("Observations require a target when MULTIPLE is selected.",
                "Optical Element is a required field.", "MA Table is a required field."), texts(observation));
        // Adding an observation that names no target does not yet mark the target as used.
        assertTrue(texts(target).contains(UNUSED));

        // The target is given as its UID string, the same form a saved file holds.
        observation.setTargetFromSerializationString(RomanFixedTarget.UID_GENERATOR.generateUID(target));
        observation.setOpticalElement("F129");
        observation.setMultiAccumTableFromString("IM_60_6_S");
        assertSame(target, observation.getTargetSelection());
        assertEquals(List.of(), texts(observation));
        assertFalse(texts(target).contains(UNUSED));

        // One exposure, read to the table's last resultant: 60 s of science.
        assertEquals(1, observation.getExposureCount());
        assertEquals(60.0, observation.computeTotalScienceExposureDuration());
    }
}
