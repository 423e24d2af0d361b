/*
 * Fixes a planetographic specification at level 2: each constructor passes that level, and the XML
 * one its element, to the superclass, then completes Cosi initialization for this class.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

public class PlanetographicLevel2Specification extends PlanetographicSpecification {

	/**
	 * Constructor
	 */
	public PlanetographicLevel2Specification() {
		super( 2 );
		
		Cosi.completeInitialization(this, PlanetographicLevel2Specification.class);
	}

	/**
	 * Constructor (with existing xml)
	 */
	public PlanetographicLevel2Specification(final Element pElement) {
		super( 2, pElement );
		
		Cosi.completeInitialization(this, PlanetographicLevel2Specification.class);
	}
}
