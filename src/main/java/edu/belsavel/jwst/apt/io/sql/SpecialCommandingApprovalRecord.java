/*
 * Builds a special commanding approval row for a visit, always starting with approval_status set
 * to PENDING.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class SpecialCommandingApprovalRecord extends JwstAbstractDatabaseRecord {

  public SpecialCommandingApprovalRecord(JwstVisit visit, int proposalID) {
    put("program", proposalID);
    put("observation", visit.getObservation().getNumber());
    put("visit", visit.getNumber());
    put("approval_status", "PENDING");
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.SPECIAL_COMMANDING_APPROVAL;
  }
}
