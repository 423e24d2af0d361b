/*
 * Presents an OrbitMemberPcsReacqOperations delegate as an OrbitMemberPcsReacq, with only a
 * constructor here and everything else inherited through OrbitMember_Tie.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.ties;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsReacq;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsReacqOperations;

public class OrbitMemberPcsReacq_Tie extends OrbitMember_Tie<OrbitMemberPcsReacqOperations> implements OrbitMemberPcsReacq {

    public OrbitMemberPcsReacq_Tie(OrbitMemberPcsReacqOperations delegate) {
        super(delegate);
    }
}
