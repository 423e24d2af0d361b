package edu.belsavel.hst.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;

/**
 * The Phase I questions as the proposal file holds them: each justification is a file path.
 */
class Phase1ProposalQuestionsTest {

    @Test
    void justificationFilesSurviveTheProposalFile() {
        Element lElement = new Element(Phase1ProposalQuestions.XMLNAME)
                .addContent(new Element("ScientificJustification").setText("/tmp/science.pdf"))
                .addContent(new Element("SupportingObservationDescription").setText("/tmp/support.pdf"));
        // The element is read as the proposal file holds it, and each justification is its child's
        // text.
        Phase1ProposalQuestions lQuestions = new Phase1ProposalQuestions(lElement);
        assertEquals("/tmp/science.pdf", lQuestions.getScientificJustification());
        // No DuplicationJustification child was given, so it reads as null.
        assertNull(lQuestions.getDuplicationJustification());

        Element lWritten = lQuestions.getDomElement();
        assertEquals("/tmp/science.pdf", lWritten.getChildText("ScientificJustification"));
        assertEquals("/tmp/support.pdf", lWritten.getChildText("SupportingObservationDescription"));
        // A null justification writes no element at all, not an empty one.
        assertNull(lWritten.getChild("DuplicationJustification"));
    }
}
