/*
 * Marks an orbit member as a limit entry and adds no state of its own. The DOM constructor runs
 * the plain one first and then initializeFromDom. Its string form carries a "Limit:: " prefix, and
 * getTvDescType reports "label".
 */
package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberLimitOperations;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;

import org.jdom2.Element;

public class OrbitMemberLimitImpl extends OrbitMemberImpl implements OrbitMemberLimitOperations {

	public OrbitMemberLimitImpl( OrbitPlannerContainer container ) {
		super( container );
	}

	public OrbitMemberLimitImpl( OrbitPlannerContainer container, Element domRep )
	{
		this( container );
		initializeFromDom( domRep );
	}

	public String toString() {
		return "Limit:: " + super.toString();
	}

	public String getTvDescType() {
		return "label".intern();
	}
}
