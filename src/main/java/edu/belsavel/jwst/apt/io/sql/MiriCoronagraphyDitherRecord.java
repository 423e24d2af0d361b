/*
 * Builds a MIRI coronagraphy dither row keyed by program, observation number, visit number and
 * dither id. The pattern type is taken from the dither's type string with each hyphen replaced by
 * an underscore, and subclasses reuse this constructor.
 */
package edu.belsavel.jwst.apt.io.sql;

import com.google.common.base.Preconditions;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification;

public class MiriCoronagraphyDitherRecord extends JwstAbstractDatabaseRecord {

  public MiriCoronagraphyDitherRecord(JwstVisit visit, MiriDitherSpecification dither, int programId, int ditherId) {
    // The dither is checked before any put, so a null dither fails fast without a partial row.
    Preconditions.checkNotNull(dither);
    put("program", programId);
    put("observation", visit.getObservation().getNumber());
    put("visit", visit.getNumber());
    put("dither_id", ditherId);
    put("pattern_type", dither.getDitherTypeAsString().replaceAll("-", "_"));
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.MIRI_CORONAGRAPHY_DITHER;
  }
}
