package edu.belsavel.apt.view.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The cells of the PDF reports (the pattern report's "CENTER-PATTERN=" cell among them) show a
 * value that is not set by its substitute.
 */
class ITextUtilitiesTest {

    @Test
    void anUnsetFlagShowsItsDefaultAndAnUnsetNumberItsText() {
        // The arguments are value, prefix, suffix, text for an unset value, and default. An unset
        // Boolean with no text shows the default.
        assertEquals("CENTER-PATTERN=false", ITextUtilities.formatBoolean(null, "CENTER-PATTERN=", "", null, false).getPhrase().getContent());
        assertEquals("CENTER-PATTERN=true", ITextUtilities.formatBoolean(Boolean.TRUE, "CENTER-PATTERN=", "", null, false).getPhrase().getContent());
        // An unset number shows its text when one is given, and the default only when the text is
        // null.
        assertEquals("ORIENT=N/A", ITextUtilities.formatDouble(null, "ORIENT=", "", "N/A", 0.0, null).getPhrase().getContent());
        assertEquals("ORIENT=0.5", ITextUtilities.formatDouble(null, "ORIENT=", "", null, 0.5, null).getPhrase().getContent());
    }
}
