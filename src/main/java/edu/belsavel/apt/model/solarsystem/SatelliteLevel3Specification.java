/*
 * Satellite specification fixed at level 3; both constructors pass 3 upward, and the second also
 * reads an XML element.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

public class SatelliteLevel3Specification extends SatelliteSpecification {
	public SatelliteLevel3Specification() {
		super(3);
		Cosi.completeInitialization(this, SatelliteLevel3Specification.class);
	}

	public SatelliteLevel3Specification(Element element) {
		super(3, element);
		Cosi.completeInitialization(this, SatelliteLevel3Specification.class);
	}
}
