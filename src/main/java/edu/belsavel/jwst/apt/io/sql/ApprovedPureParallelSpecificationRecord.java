/*
 * Builds one approved pure parallel specification row. It holds the program number plus the
 * pointing count and the minimum, preferred and maximum pointing durations, each copied from the
 * proposal information getters without null checks.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstProposalInformation;

public class ApprovedPureParallelSpecificationRecord extends JwstAbstractDatabaseRecord {

    public ApprovedPureParallelSpecificationRecord(int programNumber, JwstProposalInformation proposalInformation) {
        put("program", programNumber);
        put("number_of_pointings", proposalInformation.getNumPointings());
        put("minimum_pointing_duration", proposalInformation.getMinPointingDur());
        put("preferred_pointing_duration", proposalInformation.getPrefPointingDur());
        put("maximum_pointing_duration", proposalInformation.getMaxPointingDur());
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.APPROVED_PURE_PARALLEL_SPECIFICATION;
    }

}
