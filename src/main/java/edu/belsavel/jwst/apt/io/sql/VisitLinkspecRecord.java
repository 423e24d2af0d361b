/*
 * Builds a multi-row visit linkspec record for a program. Each addVisit call adds a row of link
 * id, observation, visit and sequence number.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.apt.io.sql.SqlSpecialValue;
import edu.belsavel.jwst.apt.model.JwstVisit;

class VisitLinkspecRecord extends MultiValueDatabaseRecord<JwstDbTable>  {

  public VisitLinkspecRecord(int proposalID) {
    put("program", proposalID);
  }

  public void addVisit(String linkId, JwstVisit visit, Integer sequenceNumber) {
    // newValues starts a new row for this visit; the program is put only once, on the record
    // itself.
    DatabaseRecordValues values = newValues();
    values.put("link_id", linkId);
    values.put("observation", visit.getObservation().getNumber());
    values.put("visit", visit.getNumber());
    // A null sequence number is written explicitly as SqlSpecialValue.NULL rather than left out.
    if (sequenceNumber == null) {
      values.put("sequence_number", SqlSpecialValue.NULL);
    }
    else {
      values.put("sequence_number", sequenceNumber);
    }
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.VISIT_LINKSPEC;
  }

}
