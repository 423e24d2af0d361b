/*
 * Fixes the torus level at 3 for both new and loaded specifications.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

/**
 * Torus specification fixed at level 3.
 */
public class TorusLevel3Specification extends TorusSpecification {

    public TorusLevel3Specification() {
        super(3);
        Cosi.completeInitialization(this, TorusLevel3Specification.class);
    }

    public TorusLevel3Specification(final Element pDomElement) {
        // Same level as the no-argument constructor; the element goes to the superclass.
        super(3, pDomElement);
        Cosi.completeInitialization(this, TorusLevel3Specification.class);
    }

}
