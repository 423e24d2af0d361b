/*
 * Adapts an OrbitMemberHomeOperations delegate to the OrbitMemberHome interface, declaring nothing
 * but a constructor that passes the delegate upward.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.ties;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberHome;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberHomeOperations;

public class OrbitMemberHome_Tie extends OrbitMember_Tie<OrbitMemberHomeOperations> implements OrbitMemberHome {

    public OrbitMemberHome_Tie(OrbitMemberHomeOperations delegate) {
        super(delegate);
    }
}
