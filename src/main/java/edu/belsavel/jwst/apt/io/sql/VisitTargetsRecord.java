/*
 * Builds a VISIT_TARGETS row that links one visit, keyed by program, observation and visit
 * numbers, to a target id supplied by the caller.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class VisitTargetsRecord extends JwstAbstractDatabaseRecord {
  public VisitTargetsRecord(JwstVisit visit, int programId, int targetId) {
    super();

    put("program", programId);
    put("observation", visit.getObservation().getNumber());
    put("visit", visit.getNumber());
    put("target_id", targetId);
  }

  @Override
  public JwstDbTable getTable()
  {
    return JwstDbTable.VISIT_TARGETS;
  }
}
