package edu.belsavel.apt.hst.hst.rps2.casmdescriptions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.hst.hst.rps2.lispforms.Form;
import edu.belsavel.hst.rps2.casmdescriptions.GuideStarSchedulabilityDescriptionForm;
import edu.belsavel.hst.rps2.casmdescriptions.OrientRelatedSchedulabilityDescriptionForm;
import edu.belsavel.util.lisp.LispList;
import edu.belsavel.util.lisp.LispParser;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

class SchedulabilityDescriptionFormTest {

    /**
     * Every field but the suitability is fixed. The quote before it makes the suitability a quoted
     * list, like the comments and roll range.
     */
    private static SchedulabilityDescriptionForm read(String suitability) throws Exception {
        String text = "(schedulability-description :constraint \"guide-star\" :suitability '" + suitability
                + " :constraint-calculated \"Y\" :print-name \"Guide Stars\" :comments '(\"two pairs\")"
                + " :roll-range '((10 20)))";
        LispList forms = new LispParser(new StringReader(text)).parse();
        // The parser returns the list of top-level forms; only the first, the description, is
        // used.
        return SchedulabilityDescriptionForm.makeSchedulabilityDescription(new Form((LispList) forms.iterator().next()));
    }

    @Test
    void readsGuideStarDescriptionWithSuitabilityAndRollRanges() throws Exception {
        // The suitability is read as date/value pairs, two pairs here. Its numbers come back as
        // doubles, so "0" prints as "0.0".
        SchedulabilityDescriptionForm sd = read("(*MINUS-INFINITY* 0 9000.5 1)");

        assertTrue(sd instanceof GuideStarSchedulabilityDescriptionForm);
        assertEquals("(*MINUS-INFINITY* 0.0 9000.5 1.0)", sd.getSuitability().toString());
        assertEquals(YN.Y, sd.getConstraintCalculated());
        // '((10 20)) is one roll range, whose end is 20 degrees.
        assertEquals(20.0, ((OrientRelatedSchedulabilityDescriptionForm) sd).getRollRange()[0].getRangeEndDegrees());
    }

    @Test
    void rejectsSuitabilityDateWithoutValue() {
        // An odd count leaves the last date without a value, and the form is rejected.
        assertThrows(CasmDescriptionException.class, () -> read("(*MINUS-INFINITY* 0 9000.5)"));
    }
}
