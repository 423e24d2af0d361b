/*
 * Fixes the torus level at 2 for both new and loaded specifications.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

/**
 * Torus specification fixed at level 2.
 */
public class TorusLevel2Specification extends TorusSpecification {

    public TorusLevel2Specification() {
        super(2);
        Cosi.completeInitialization(this, TorusLevel2Specification.class);
    }

    public TorusLevel2Specification(final Element pDomElement) {
        // Same level as the no-argument constructor; the element goes to the superclass.
        super(2, pDomElement);
        Cosi.completeInitialization(this, TorusLevel2Specification.class);
    }

}
