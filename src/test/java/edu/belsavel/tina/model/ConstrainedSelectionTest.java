package edu.belsavel.tina.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Typing into a selection finds the first legal value with that prefix. */
class ConstrainedSelectionTest {

    @Test
    void prefixSearchStartsOverAfterTheLegalValuesShrink() {
        ConstrainedString selection = new ConstrainedString(null, "Filter", null,
                new String[] {"F110W", "F160W", "G140M", "G235M"});
        // Matches are searched in legal-value order, so "G" finds G140M before G235M.
        assertEquals("G140M", selection.findFirstMatch("G"));
        selection.setLegalValues(Arrays.asList("G140M"));
        // After the legal values shrink, the search starts again from their first entry.
        assertEquals("G140M", selection.findFirstMatch("G1"));
    }
}
