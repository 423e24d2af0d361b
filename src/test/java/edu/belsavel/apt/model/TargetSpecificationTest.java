package edu.belsavel.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * A target specification saved and read back keeps its category.
 */
class TargetSpecificationTest {

    @Test
    void aSavedCategoryIsReadBack() {
        TargetSpecification lTarget = new TargetSpecification();
        lTarget.setCategory("GALAXY");

        assertEquals("GALAXY", new TargetSpecification(lTarget.getDomElement()).getCategory());
    }
}
