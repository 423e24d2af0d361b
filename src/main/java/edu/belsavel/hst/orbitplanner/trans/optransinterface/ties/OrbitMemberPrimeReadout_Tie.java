/*
 * Wraps an OrbitMemberPrimeReadoutOperations delegate so it serves as an OrbitMemberPrimeReadout;
 * only the constructor is declared, and every other behaviour is inherited from OrbitMember_Tie.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.ties;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPrimeReadout;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPrimeReadoutOperations;

public class OrbitMemberPrimeReadout_Tie extends OrbitMember_Tie<OrbitMemberPrimeReadoutOperations> implements OrbitMemberPrimeReadout {

    public OrbitMemberPrimeReadout_Tie(OrbitMemberPrimeReadoutOperations delegate) {
        super(delegate);
    }
}
