/*
 * Builds restricted calibration templates in the proposal from
 * JwstProposalSaveAndOpenTest.makeProposal and checks mechanism overhead, exposure fields and
 * visit-break flags. Each test first allows restricted templates and takes an observation. It then
 * sets the instrument and the template chooser, in that order, and casts the observation's
 * template to the expected class. Values are entered through the same setters and string parsers
 * the forms use.
 */
package edu.belsavel.jwst.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.template.NirCamTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirSpecTemplateFactory;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamLinearActuatorPosition;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Calibration templates (restricted ones allowed) in the proposal JwstProposalSaveAndOpenTest
 * makes, with values entered as their forms enter them.
 */
class JwstCalibrationTemplatesTest {

    /**
     * Sets the allow-restricted flag on the proposal information, then returns the first
     * observation.
     */
    private static JwstObservation restricted(JwstProposalSpecification proposal) {
        proposal.getProposalInformation().setAllowRestricted(true);
        return proposal.getObservations().get(0);
    }

    /**
     * Adds an actuator position to the focus template that moves only actuator 1 by the given
     * steps, with actuators 2 and 3 at 0.
     */
    private static NirCamLinearActuatorPosition position(NirCamFocusTemplate focus, int steps) {
        NirCamLinearActuatorPosition position = new NirCamLinearActuatorPosition(focus);
        focus.addLAPosition(position);
        position.setLAPosition(1, steps);
        position.setLAPosition(2, 0);
        position.setLAPosition(3, 0);
        return position;
    }

    @Test
    void aSplitFocusMoveCostsAsMuchAsTheMovesItIsSplitInto() {
        JwstObservation observation = restricted(JwstProposalSaveAndOpenTest.makeProposal());
        observation.setInstrument(NirCamInstrument.getInstance());
        observation.setTemplateChooser(NirCamTemplateFactory.NIRCAM_FOCUS);
        NirCamFocusTemplate focus = (NirCamFocusTemplate) observation.getTemplate();
        focus.setModuleFromString("A");
        // Start steps of 0 on all three actuators make each position's step count its distance
        // from the start.
        for (int i = 1; i <= 3; i++) {
            focus.setStartSteps(i, 0);
        }
        JwstPointing pointing = observation.getVisits().get(0).getAllPointingsWithoutParallels().get(0);
        // Overhead with no actuator positions yet; it is subtracted below so that only the
        // actuator part is compared.
        int wheels = focus.getMechMoveOverhead(pointing, pointing);

        // 200 steps, over the 100-step command limit, go in two segments of 100.
        NirCamLinearActuatorPosition first = position(focus, 200);
        // Actuator overhead of a single position 200 steps from the start.
        int oneMove = focus.getMechMoveOverhead(pointing, pointing) - wheels;
        // The first position is changed to 100 and a second position of 200 is added, so the moves
        // are now 100 steps each.
        first.setLAPosition(1, 100);
        position(focus, 200);
        // The test expects the single 200-step move to cost twice the actuator overhead measured
        // with both positions in place.
        int twoMoves = 2 * (focus.getMechMoveOverhead(pointing, pointing) - wheels);

        assertEquals(twoMoves, oneMove);
    }

    @Test
    void anInternalLampExposureKeepsItsGroupsAndIntegrationsWhenTheModeChanges() {
        JwstObservation observation = restricted(JwstProposalSaveAndOpenTest.makeProposal());
        observation.setInstrument(NirSpecInstrument.getInstance());
        observation.setTemplateChooser(NirSpecTemplateFactory.NIRSPEC_INTERNAL_LAMP);
        NirSpecInternalLampTemplate lamp = (NirSpecInternalLampTemplate) observation.getTemplate();
        NirSpecInternalLampExpSpec exposure = new NirSpecInternalLampExpSpec(lamp);
        lamp.addExposure(exposure);
        // Groups and integrations are entered as strings in IMAGE mode before the mode is
        // switched.
        exposure.setOpModeFromString("IMAGE");
        exposure.setNumberOfGroupsFromString("5");
        exposure.setNumberOfIntegrationsFromString("3");

        // After the switch to FIXEDSLIT, groups must still be 5 and integrations 3.
        exposure.setOpModeFromString("FIXEDSLIT");

        assertEquals(List.of(5, 3), List.of(exposure.getNumberOfGroups(), exposure.getNumberOfIntegrations()));
    }

    @Test
    void anAnnealForcesVisitBreaksOnlyAtItsForcedMonitoringExposure() {
        JwstObservation observation = restricted(JwstProposalSaveAndOpenTest.makeProposal());
        observation.setInstrument(NirSpecInstrument.getInstance());
        observation.setTemplateChooser(NirSpecTemplateFactory.NIRSPEC_MSA_ANNEAL);
        NirSpecMsaAnnealTemplate anneal = (NirSpecMsaAnnealTemplate) observation.getTemplate();

        // The default frequency gives 4 rounds of the two monitoring exposures; only the first is flagged.
        List<JwstPointing> forced = observation.getRawPointings().stream()
                .filter(p -> p.getVisitBreakingLevel() == JwstPointing.VisitBreakingLevel.FORCED).toList();
        // Each pointing at the FORCED visit-breaking level must belong to a force-breaking
        // exposure, and there must be four such pointings with the default frequency.
        assertEquals(List.of(true, true, true, true), forced.stream().map(p -> p.getExposure().isForceBreakingExposure()).toList());
        // The verification exposure must not be flagged as force-breaking.
        assertEquals(false, anneal.getVerificationExposure().isForceBreakingExposure());
    }
}
