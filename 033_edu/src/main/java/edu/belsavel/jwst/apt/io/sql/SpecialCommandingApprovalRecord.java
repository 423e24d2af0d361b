/*
 * Creates one SPECIAL_COMMANDING_APPROVAL row per visit.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class SpecialCommandingApprovalRecord extends AbstractDatabaseRecord {

    public SpecialCommandingApprovalRecord(JwstVisit visit, int program) {
        put("program", program);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        // Each new row starts with the status PENDING.
        put("approval_status", "PENDING");
    }

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.SPECIAL_COMMANDING_APPROVAL;
    }
}
