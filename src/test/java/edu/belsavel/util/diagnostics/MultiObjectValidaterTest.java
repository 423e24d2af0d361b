/*
 * Checks shouldRun on a validator that watches only the property "Number" of StringBuilder: the
 * name must match by value, and other names or unwatched types must not trigger it.
 */
package edu.belsavel.util.diagnostics;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** A validator runs when a watched property of a watched type changes, whatever String carries the name. */
class MultiObjectValidaterTest {

    @Test
    void aWatchedPropertyNameMatchesByValue() {
        // Each inner array pairs a watched class with the property names watched on it.
        MultiObjectValidater validater = new MultiObjectValidater(new Object[][] {
            { StringBuilder.class, new String[] { "Number" } }
        }) {
            // Both abstract methods do nothing, since only shouldRun is checked.
            @Override
            public void runValidation(Object aObject, String iWatchJustThisKey) {
            }

            @Override
            public void runAllValidation() {
            }
        };
        StringBuilder visit = new StringBuilder();
        // new String creates an instance that is equal to the literal but not the same object, so
        // matching by reference would fail here.
        assertTrue(validater.shouldRun(visit, new String("Number")));
        assertFalse(validater.shouldRun(visit, "Name"));
        // The name matches, but String is not a watched type.
        assertFalse(validater.shouldRun("not watched", "Number"));
    }
}
