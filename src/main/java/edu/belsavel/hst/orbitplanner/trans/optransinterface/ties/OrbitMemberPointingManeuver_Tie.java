/*
 * Adapts an OrbitMemberPointingManeuverOperations delegate to the OrbitMemberPointingManeuver
 * interface; the sole declared member is a constructor that passes the delegate to
 * OrbitMember_Tie.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.ties;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPointingManeuver;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPointingManeuverOperations;

public class OrbitMemberPointingManeuver_Tie extends OrbitMember_Tie<OrbitMemberPointingManeuverOperations> implements OrbitMemberPointingManeuver {

    public OrbitMemberPointingManeuver_Tie(OrbitMemberPointingManeuverOperations delegate) {
        super(delegate);
    }
}
