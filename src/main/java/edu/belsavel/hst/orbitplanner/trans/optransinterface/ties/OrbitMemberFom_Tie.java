/*
 * Presents an OrbitMemberFomOperations delegate as an OrbitMemberFom; apart from its constructor,
 * all behaviour comes from what OrbitMember_Tie provides.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.ties;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberFom;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberFomOperations;

public class OrbitMemberFom_Tie extends OrbitMember_Tie<OrbitMemberFomOperations> implements OrbitMemberFom {

    public OrbitMemberFom_Tie(OrbitMemberFomOperations delegate) {
        super(delegate);
    }
}
