package edu.belsavel.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.Severity;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;

/**
 * Timing windows (BETWEEN requirements) added to an observation's folder of windows: the errors the
 * model raises for a window that ends before it starts and for windows that overlap, and the saved
 * form of a window.
 */
class BetweensTest {

    private static boolean hasError(CosiBetween between, String text) {
        // Only ERROR diagnostics with exactly this text count.
        return between.getDiagnostics().stream()
                .anyMatch(d -> d.getSeverity() == Severity.ERROR && text.equals(d.getText()));
    }

    @Test
    void windowsMustBeOrderedAndMustNotOverlap() {
        BetweenFolder folder = new BetweenFolder();
        CosiBetween first = new CosiBetween("01-JAN-2010", "01-MAR-2010");
        CosiBetween second = new CosiBetween("15-FEB-2010", "01-APR-2010");
        folder.add(first, true);
        folder.add(second, true);

        // Both windows of an overlapping pair carry the error, not only the later one.
        assertTrue(hasError(first, "Betweens cannot overlap."));
        assertTrue(hasError(second, "Betweens cannot overlap."));

        // The second window now starts a day after the first ends. Changing one window clears the
        // overlap error on both.
        second.setAfter("02-MAR-2010");
        assertFalse(hasError(first, "Betweens cannot overlap."));
        assertFalse(hasError(second, "Betweens cannot overlap."));
        assertFalse(hasError(second, "End date must come after start date."));

        // An end before the start is the ordering error, independent of overlap.
        second.setBefore("01-FEB-2010");
        assertTrue(hasError(second, "End date must come after start date."));
    }

    @Test
    void aWindowIsSavedAsItsStartAndEnd() {
        CosiBetween window = new CosiBetween("01-JAN-2010", "01-MAR-2010");
        Element saved = window.getDomElement();
        assertEquals("Between", saved.getName());

        // Reading the saved element back must give the same start, end and formatted text.
        CosiBetween loaded = new CosiBetween(saved);
        assertEquals(window.getStart(), loaded.getStart());
        assertEquals(window.getEnd(), loaded.getEnd());
        assertEquals(window.toFormattedString(), loaded.toFormattedString());
    }
}
