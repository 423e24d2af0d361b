/*
 * Builds a MIRI MRS dither row from the key columns plus the pattern type's database value, the
 * optimized-for database name and the direction. Both the dither and its optimized-for value must
 * be non-null.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.MiriMrsDither;

public class MiriMrsDitherRecord extends JwstAbstractDatabaseRecord {

  // Constructor

  public MiriMrsDitherRecord(JwstVisit visit, MiriMrsDither dither, int programId, int ditherId) {
    put("program", programId);
    put("observation", visit.getObservation().getNumber());
    put("visit", visit.getNumber());
    put("dither_id", ditherId);
    put("pattern_type", dither.getDitherType().getDbValue());
    put("optimized_for", dither.getOptimizedFor().dbName());
    put("direction", dither.getDirection());
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.MIRI_MRS_DITHER;
  }

}
