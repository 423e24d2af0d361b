/*
 * Lets an OrbitMemberReadoutOperations delegate act as an OrbitMemberReadout, declaring only a
 * constructor and inheriting the rest through OrbitMember_Tie.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.ties;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberReadout;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberReadoutOperations;

public class OrbitMemberReadout_Tie extends OrbitMember_Tie<OrbitMemberReadoutOperations> implements OrbitMemberReadout {

    public OrbitMemberReadout_Tie(OrbitMemberReadoutOperations delegate) {
        super(delegate);
    }
}
