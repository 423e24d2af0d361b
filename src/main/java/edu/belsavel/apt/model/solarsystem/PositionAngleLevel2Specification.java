/*
 * Fixes a position-angle specification at level 2: each constructor passes that level, and the XML
 * one its element, to the superclass, then completes Cosi initialization for this class.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

public class PositionAngleLevel2Specification extends PositionAngleSpecification {

	/**
	 * Constructor
	 */
	public PositionAngleLevel2Specification() {
		super(2);
		
		Cosi.completeInitialization(this, PositionAngleLevel2Specification.class);
	}

	/**
	 * Constructor (with existing xml)
	 */
	public PositionAngleLevel2Specification(final Element pElement) {
		super(2, pElement);
		
		Cosi.completeInitialization(this, PositionAngleLevel2Specification.class);
	}
}
