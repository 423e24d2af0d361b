/*
 * Fixes a position-angle specification at level 3: each constructor passes that level, and the XML
 * one its element, to the superclass, then completes Cosi initialization for this class.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

public class PositionAngleLevel3Specification extends PositionAngleSpecification {

	/**
	 * Constructor
	 */
	public PositionAngleLevel3Specification() {
		super(3);
		
		Cosi.completeInitialization(this, PositionAngleLevel3Specification.class);
	}

	/**
	 * Constructor (with existing xml)
	 */
	public PositionAngleLevel3Specification(final Element pElement) {
		super(3, pElement);
		
		Cosi.completeInitialization(this, PositionAngleLevel3Specification.class);
	}
}
