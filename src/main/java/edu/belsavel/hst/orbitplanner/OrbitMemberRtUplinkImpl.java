/*
 * Marks an orbit member as an RT uplink. The plain constructor presets the subtype to "uplink" and
 * flags it valid, so the DOM constructor's initializeFromDom call starts from that preset.
 * toString prefixes "RT Uplink:: ", and getTvDescType reports "gap", the same type as the FOM
 * member.
 */
package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberRtUplinkOperations;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;

import org.jdom2.Element;

public class OrbitMemberRtUplinkImpl extends OrbitMemberImpl implements OrbitMemberRtUplinkOperations {

	public OrbitMemberRtUplinkImpl( OrbitPlannerContainer container ) {
		super( container );
		fSubtype = "uplink".intern();
		fSubtypeValid = true;
	}


	public OrbitMemberRtUplinkImpl( OrbitPlannerContainer container, Element domRep )
	{
		this( container );
		initializeFromDom( domRep );
	}

	public String toString() {
		return "RT Uplink:: " + super.toString();
	}

	public String getTvDescType() {
		return "gap".intern();
	}
}
