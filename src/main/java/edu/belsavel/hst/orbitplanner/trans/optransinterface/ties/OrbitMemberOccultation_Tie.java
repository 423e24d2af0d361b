/*
 * Wraps an OrbitMemberOccultationOperations delegate as an OrbitMemberOccultation, declaring only
 * a constructor that hands the delegate to OrbitMember_Tie.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.ties;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOccultation;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOccultationOperations;

public class OrbitMemberOccultation_Tie extends OrbitMember_Tie<OrbitMemberOccultationOperations> implements OrbitMemberOccultation {

    public OrbitMemberOccultation_Tie(OrbitMemberOccultationOperations delegate) {
        super(delegate);
    }
}
