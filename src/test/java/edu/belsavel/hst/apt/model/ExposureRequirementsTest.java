package edu.belsavel.hst.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

/**
 * The special requirements of an exposure give a DOM element, so they can be copied.
 */
class ExposureRequirementsTest {

    @Test
    void requirementsCanBeWrittenAndCopied() {
        ExposureRequirements requirements = new ExposureRequirements();

        // The element is named SpecialRequirements, not after the class, even for a new, empty set
        // of requirements.
        assertEquals("SpecialRequirements", requirements.getDomElement().getName());
        assertNotNull(requirements.clone());
    }
}
