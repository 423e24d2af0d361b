/*
 * Exposes an OrbitMemberOffsetManeuverOperations delegate through the OrbitMemberOffsetManeuver
 * interface; the class has just a constructor, and the remaining behaviour comes from
 * OrbitMember_Tie.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.ties;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOffsetManeuver;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOffsetManeuverOperations;

public class OrbitMemberOffsetManeuver_Tie extends OrbitMember_Tie<OrbitMemberOffsetManeuverOperations> implements OrbitMemberOffsetManeuver {

    public OrbitMemberOffsetManeuver_Tie(OrbitMemberOffsetManeuverOperations delegate) {
        super(delegate);
    }
}
