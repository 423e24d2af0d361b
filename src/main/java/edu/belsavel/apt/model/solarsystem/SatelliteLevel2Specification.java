/*
 * Satellite specification fixed at level 2; both constructors pass 2 to the superclass, and the
 * second also reads an XML element.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

public class SatelliteLevel2Specification extends SatelliteSpecification {
	public SatelliteLevel2Specification() {
		super(2);
		Cosi.completeInitialization(this, SatelliteLevel2Specification.class);
	}

	public SatelliteLevel2Specification(Element element) {
		super(2, element);
		Cosi.completeInitialization(this, SatelliteLevel2Specification.class);
	}
}
