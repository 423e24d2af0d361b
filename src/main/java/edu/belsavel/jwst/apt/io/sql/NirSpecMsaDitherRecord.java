/*
 * Builds one NIRSpec MSA dither row for a visit from the dither's number, nod type string and
 * pattern type string.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.NirSpecMosDither;

public class NirSpecMsaDitherRecord extends JwstAbstractDatabaseRecord {

  /**
   * Unlike the other dither records, this constructor takes the program number first and the visit
   * last.
   */
  public NirSpecMsaDitherRecord(int programNumber, NirSpecMosDither dither, JwstVisit jv) {
    put("program", programNumber);
    put("observation", jv.getObservation().getNumber());
    put("visit", jv.getNumber());
    put("dither_id", dither.getNumber());
    put("nod_type", dither.getNodTypeAsString());
    put("pattern_type", dither.getDitherTypeAsString());
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.NIRSPEC_MSA_DITHER;
  }

}
