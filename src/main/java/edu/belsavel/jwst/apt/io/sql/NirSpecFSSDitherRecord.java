/*
 * Builds one NIRSpec fixed-slit dither row for a visit: key columns, the dither number, the count
 * of primary dither positions and the subpixel pattern.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.NirSpecFssDither;

class NirSpecFSSDitherRecord extends JwstAbstractDatabaseRecord {

  public NirSpecFSSDitherRecord(JwstVisit visit, NirSpecFssDither dither, int programNumber) {
    put("program", programNumber);
    put("observation", visit.getObservation().getNumber());
    put("visit", visit.getNumber());
    put("dither_id", dither.getNumber());
    // Only the number of primary positions is stored, not the positions themselves.
    put("primary_dither_positions", dither.getPrimaryPositions().getNumberOfPositions());
    put("subpixel_dither_pattern", dither.getSubpixelPattern());
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.NIRSPEC_FSS_DITHER;
  }

}
