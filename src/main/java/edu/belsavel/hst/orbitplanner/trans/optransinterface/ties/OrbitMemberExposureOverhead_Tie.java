/*
 * Wraps an OrbitMemberExposureOverheadOperations delegate so it can be used as an
 * OrbitMemberExposureOverhead; nothing beyond the constructor is declared, so every call resolves
 * through OrbitMember_Tie.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.ties;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposureOverhead;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposureOverheadOperations;

public class OrbitMemberExposureOverhead_Tie extends OrbitMember_Tie<OrbitMemberExposureOverheadOperations> implements OrbitMemberExposureOverhead {

    public OrbitMemberExposureOverhead_Tie(OrbitMemberExposureOverheadOperations delegate) {
        super(delegate);
    }
}
