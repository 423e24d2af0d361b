package edu.belsavel.hst.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.ocm.hst.HstConstraintManager;

import java.util.List;

import org.jdom2.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A new HST Phase I proposal's observations, each given an Instrument Setup as the form's add
 * button gives it, keep the numbers they were made with, in the form and in the saved file.
 */
class Phase1ObservationNumberTest {

    @BeforeAll
    static void startOcm() {
        // Set once before any test in the class builds a proposal, so every observation made below
        // has this constraint manager in place.
        HstAptController.OCM = HstConstraintManager.getInstance();
    }

    private static Phase1Observation newObservationWithSetup(Observations iObservations) {
        Phase1Observation lObservation = iObservations.newObservationAction.makeInstance();
        // Added to the observations before it gets its setup, as the form's add button does; the
        // numbers are checked only after both are added.
        iObservations.add(lObservation, true);
        // Each observation gets one Instrument Setup, made by the field's own newField.
        lObservation.fConfigs.addField(lObservation.fConfigs.newField());
        return lObservation;
    }

    @Test
    void observationsWithTheirInstrumentSetupsAreNumberedOneAndTwo() {
        HstProposalSpecification lProposal = new HstProposalSpecification();
        lProposal.setTinaDocument(lProposal);
        Phase1Observation lFirst = newObservationWithSetup(lProposal.getObservations());
        Phase1Observation lSecond = newObservationWithSetup(lProposal.getObservations());

        // The saved observations in document order: child 0 belongs to lFirst and child 1 to
        // lSecond.
        List<Element> lSaved = lProposal.getDom().getRootElement().getChild(Observations.XMLNAME).getChildren();

        assertEquals(List.of("1", "2", "1", "2"), List.of(lFirst.getNumber(), lSecond.getNumber(),
                lSaved.get(0).getAttributeValue("Number"), lSaved.get(1).getAttributeValue("Number")));
    }
}
