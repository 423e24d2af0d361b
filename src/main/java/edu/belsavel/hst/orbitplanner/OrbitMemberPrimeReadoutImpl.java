/*
 * Marks an orbit member as a prime readout. Unlike the FOM and uplink kinds, it leaves the subtype
 * as the superclass sets it. The DOM constructor delegates to the plain one before calling
 * initializeFromDom, toString prefixes "Prime Readout:: ", and getTvDescType reports
 * "prime-readout".
 */
package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPrimeReadoutOperations;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;

import org.jdom2.Element;

public class OrbitMemberPrimeReadoutImpl extends OrbitMemberImpl implements OrbitMemberPrimeReadoutOperations {

	public OrbitMemberPrimeReadoutImpl( OrbitPlannerContainer container ) {
		super( container );
	}

	public OrbitMemberPrimeReadoutImpl( OrbitPlannerContainer container, Element domRep )
	{
		this( container );
		initializeFromDom( domRep );
	}

	public String toString() {
		return "Prime Readout:: " + super.toString();
	}

	public String getTvDescType() {
		return "prime-readout".intern();
	}

	public void setLabelText(String text)
	{
	}

	public String getLabelText() {
		return null;
	}
}
