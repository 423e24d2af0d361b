/*
 * Builds a realtime commanding exposure specification row for a visit. The row is keyed by
 * program, observation, visit and order number, and adds the science instrument from the visit's
 * template.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.sc.ScTemplate;

class RealtimeCommandingExpSpecRecord extends JwstAbstractDatabaseRecord {

  /**
   * Gives the same row as the three-argument constructor, plus an scs_id column.
   */
  public RealtimeCommandingExpSpecRecord(JwstVisit visit, int proposalID, int order, int scsId) {
    this(visit, proposalID, order);
    put("scs_id", scsId);
  }

  public RealtimeCommandingExpSpecRecord(JwstVisit visit, int proposalID, int order) {
    // The cast requires the visit's template to be an ScTemplate; any other template type throws
    // ClassCastException.
    ScTemplate template = (ScTemplate)visit.getTemplate();

    put("program", proposalID);
    put("observation", visit.getObservation().getNumber());
    put("visit", visit.getNumber());
    put("instrument", template.getScienceInstrument());
    put("order_number", order);
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.REALTIME_COMMANDING_EXPOSURE_SPECIFICATION;
  }

}
