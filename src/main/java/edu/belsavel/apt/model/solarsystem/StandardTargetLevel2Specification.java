/*
 * Fixes a standard target's instrument level at 2 and offers four ways to build one: empty, from
 * XML, or narrowed to one parent body's standard bodies, with or without XML. Each constructor
 * finishes Cosi setup for this subclass after the superclass constructor returns.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

/**
 * Level 2 Standard Target Specification
 */

public class StandardTargetLevel2Specification extends StandardTargetSpecification {
	
    public StandardTargetLevel2Specification() {
        super(2);
        Cosi.completeInitialization(this, StandardTargetLevel2Specification.class);
    }
    
    public StandardTargetLevel2Specification(Element element) {
        super(2, element);
        Cosi.completeInitialization(this, StandardTargetLevel2Specification.class);
    }
    
    public StandardTargetLevel2Specification(String body) {
        super(2, body);
        Cosi.completeInitialization(this, StandardTargetLevel2Specification.class);
    }

    /**
     * The body narrows the legal names before the element is read, through the superclass
     * constructor it calls.
     */
    public StandardTargetLevel2Specification(Element element, String body) {
        super(2, element, body);
        Cosi.completeInitialization(this, StandardTargetLevel2Specification.class);
    }

  }
