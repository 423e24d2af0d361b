/*
 * Realtime commanding parameters row. Its program, observation and visit columns all come from
 * TemplatesRecord; only the target table is set here.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class RealtimeCommandingParametersRecord extends TemplatesRecord {

  public RealtimeCommandingParametersRecord(JwstVisit visit, int proposalID) {
    super(visit, proposalID);
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.REALTIME_COMMANDING_PARAMETERS;
  }
}
