/*
 * Adapts an OrbitMemberPcsAcqOperations delegate to OrbitMemberPcsAcq; nothing beyond the
 * constructor is declared, so all calls resolve through OrbitMember_Tie.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.ties;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsAcq;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsAcqOperations;

public class OrbitMemberPcsAcq_Tie extends OrbitMember_Tie<OrbitMemberPcsAcqOperations> implements OrbitMemberPcsAcq {

    public OrbitMemberPcsAcq_Tie(OrbitMemberPcsAcqOperations delegate) {
        super(delegate);
    }
}
