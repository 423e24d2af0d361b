/*
 * Base for per-visit template rows: fills program, observation and visit, and leaves the table to
 * each subclass.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

abstract class TemplatesRecord extends JwstAbstractDatabaseRecord {

  public TemplatesRecord(JwstVisit visit, int proposalID) {
    put("program", proposalID);
    put("observation", visit.getObservation().getNumber());
    put("visit", visit.getNumber());
  }
}
