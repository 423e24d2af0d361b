/*
 * Fixes a planetographic specification at level 3: each constructor passes that level, and the XML
 * one its element, to the superclass, then completes Cosi initialization for this class.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

public class PlanetographicLevel3Specification extends PlanetographicSpecification {

	/**
	 * Constructor
	 */
	public PlanetographicLevel3Specification() {
		super( 3 );
		
		Cosi.completeInitialization(this, PlanetographicLevel3Specification.class);
	}

	/**
	 * Constructor (with existing xml)
	 */
	public PlanetographicLevel3Specification(final Element pElement) {
		super( 3, pElement );
		
		Cosi.completeInitialization(this, PlanetographicLevel3Specification.class);
	}
}
