/*
 * Adapts an OrbitMemberShadowIntervalOperations delegate to the OrbitMemberShadowInterval
 * interface, declaring nothing but a constructor and inheriting every other behaviour through
 * OrbitMember_Tie.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.ties;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberShadowInterval;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberShadowIntervalOperations;

public class OrbitMemberShadowInterval_Tie extends OrbitMember_Tie<OrbitMemberShadowIntervalOperations> implements OrbitMemberShadowInterval {

    public OrbitMemberShadowInterval_Tie(OrbitMemberShadowIntervalOperations delegate) {
        super(delegate);
    }
}
