/*
 * Fixes a standard target's instrument level at 1, either empty or filled from an XML element, and
 * then finishes Cosi setup for this subclass.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

/**
 * Level 1 Standard Target Specification
 */

public class StandardTargetLevel1Specification extends StandardTargetSpecification {
	    
    public StandardTargetLevel1Specification() {
        super(1);
        Cosi.completeInitialization(this, StandardTargetLevel1Specification.class);
    }
    
    public StandardTargetLevel1Specification(Element element) {
        super(1, element);
        Cosi.completeInitialization(this, StandardTargetLevel1Specification.class);
    }

}
