/*
 * Exposes an OrbitMemberFgsPauseOperations delegate as an OrbitMemberFgsPause; the class declares
 * only a constructor and relies on OrbitMember_Tie for everything else.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.ties;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberFgsPause;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberFgsPauseOperations;

public class OrbitMemberFgsPause_Tie extends OrbitMember_Tie<OrbitMemberFgsPauseOperations> implements OrbitMemberFgsPause {

    public OrbitMemberFgsPause_Tie(OrbitMemberFgsPauseOperations delegate) {
        super(delegate);
    }
}
