package edu.belsavel.schedulability.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * A constraint description built from strings keeps the observer requirements and the
 * observatory restrictions apart.
 */
class StConstraintDescriptionTest {

    @Test
    void restrictionStringsBecomeObservatoryRestrictions() {
        StConstraintDescription description =
                new StConstraintDescription("Sun", new String[] {"a"}, new String[] {"b"});

        // The second array comes out as the restrictions, after the slash.
        assertEquals("Sun: [a]/[b]", description.toString());
    }
}
