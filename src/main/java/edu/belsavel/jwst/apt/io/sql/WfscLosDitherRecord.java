/*
 * Builds one dither row for a WFSC visit, setting primary_dither_type to WFSC and recording the
 * dither's number, type name and primary dither count. getTable directs the row to
 * NIRCAM_IMAGING_DITHER.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;

public class WfscLosDitherRecord extends JwstAbstractDatabaseRecord {

  public WfscLosDitherRecord(JwstVisit visit, DitherSpecification dither, int programId) {
    super();

    put("program", programId);
    put("observation", visit.getObservation().getNumber());
    put("visit", visit.getNumber());
    put("dither_id", dither.getNumber());
    put("primary_dither_type", "WFSC");
    put("primary_dithers", dither.getTypeName());
    put("subpixel_positions", dither.getNumPrimaryDithers());
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.NIRCAM_IMAGING_DITHER;
  }
}
