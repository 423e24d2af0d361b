/*
 * Adds number_of_points, taken from the dither's primary dither count, to the coronagraphy dither
 * row, and writes the row to the imaging dither table.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification;

public class MiriExternalFlatCoronDitherRecord extends MiriCoronagraphyDitherRecord {

  public MiriExternalFlatCoronDitherRecord(JwstVisit visit, MiriDitherSpecification dither, int programId, int ditherId) {
    super(visit, dither, programId, ditherId);

    // The dither is already known to be non-null here, because the parent constructor checks it.
    put("number_of_points", dither.getNumPrimaryDithers());
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.MIRI_IMAGING_DITHER; // this table is used for CORON dither
  }
}
