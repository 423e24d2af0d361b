package edu.belsavel.hst.rps2.casmdescriptions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.CasmDescriptionException;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.DatedRollRanges;
import edu.belsavel.hst.rps2.lispforms.Form;
import edu.belsavel.util.lisp.LispList;
import edu.belsavel.util.lisp.LispParser;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

/**
 * Reads a roll-range-description form parsed from Lisp text into its type, display value, times
 * and dated roll ranges.
 */
class RollRangeDescriptionFormTest {

    private static RollRangeDescriptionForm read(String type) throws Exception {
        // Times are "24.DDD" strings. Each dated entry pairs a day with (start end) ranges in
        // degrees, so the first date has two ranges and the second has one.
        String text = "(roll-range-description :type " + type + " :start-time \"24.100\" :end-time \"24.160\""
                + " :roll-ranges '((\"24.100\" (10 20) (200 215.5)) (\"24.130\" (30 40))) :display \"YES\")";
        LispList forms = new LispParser(new StringReader(text)).parse();
        // Only the first parsed form is wrapped; the text holds just one.
        return new RollRangeDescriptionForm(new Form((LispList) forms.iterator().next()));
    }

    @Test
    void readsDatedRollRangesOfATargetDescription() throws Exception {
        RollRangeDescription description = read(":TARGET");

        assertSame(RollRangeType.TARGET, description.getType());
        assertSame(DisplayValue.YES, description.getDisplay());
        // The day of year comes from the part after the dot: "24.100" gives 100.
        assertEquals(100, description.getStartTime().getDayOfYear());
        assertEquals(160, description.getEndTime().getDayOfYear());

        DatedRollRanges[] dated = description.getRollRanges();
        assertEquals(2, dated.length);
        assertEquals(130, dated[1].getYearDay().getDayOfYear());
        assertEquals(2, dated[0].getRollRanges().length);
        assertEquals(200.0, dated[0].getRollRanges()[1].getRangeStartDegrees());
        assertEquals(215.5, dated[0].getRollRanges()[1].getRangeEndDegrees());
        assertEquals(40.0, dated[1].getRollRanges()[0].getRangeEndDegrees());
    }

    @Test
    void rejectsAnUnknownRollRangeType() {
        // :ONE-GYRO is not a RollRangeType, so building the description must throw.
        assertThrows(CasmDescriptionException.class, () -> read(":ONE-GYRO"));
    }
}
