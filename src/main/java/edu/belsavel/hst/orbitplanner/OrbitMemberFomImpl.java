/*
 * Represents an orbit member for FOM overhead. Both constructors start with the subtype preset to
 * "FOM overhead" and marked valid, and the DOM constructor then applies initializeFromDom on top
 * of that preset; toString prefixes "Fom:: " and getTvDescType reports "gap".
 */
package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberFomOperations;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;

import org.jdom2.Element;

public class OrbitMemberFomImpl extends OrbitMemberImpl implements OrbitMemberFomOperations {

	public OrbitMemberFomImpl( OrbitPlannerContainer container ) {
		super( container );
		fSubtype = "FOM overhead".intern();
		fSubtypeValid = true;
	}

	public OrbitMemberFomImpl( OrbitPlannerContainer container, Element domRep )
	{
		this( container );
		initializeFromDom( domRep );
    }

	public String toString() {
		return "Fom:: " + super.toString();
	}

	public String getTvDescType() {
		return "gap".intern();
	}
}
