/*
 * Builds one science review row for a single visit and instrument of an observation.
 * SparSqlExporter creates one of these per visit and included instrument and writes it as a
 * conditional insert.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;

public class ScienceReviewRecord extends JwstAbstractDatabaseRecord {

  public ScienceReviewRecord(JwstProposalSpecification proposal,
                             JwstObservation obs,
                             JwstVisit visit,
                             JwstInstrument instrument) {
    // The program id comes from JwstSqlExporter.getProgramID applied to the whole proposal.
    put("program", JwstSqlExporter.getProgramID(proposal));
    put("observation", obs.getNumber());
    put("visit", visit.getNumber());
    put("instrument", instrument.getName());
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.SCIENCE_REVIEW;
  }
}
