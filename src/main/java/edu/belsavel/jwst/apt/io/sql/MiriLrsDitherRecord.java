/*
 * Builds a MIRI LRS dither row from the key columns plus the pattern type's database value and the
 * spectral and spatial step counts and offsets. The dither is dereferenced without a check, so
 * callers must pass a non-null one.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.MiriLrsDither;

class MiriLrsDitherRecord extends JwstAbstractDatabaseRecord {

  // Constructor

  public MiriLrsDitherRecord(JwstVisit visit, MiriLrsDither dither, int programId, int ditherId) {
    put("program", programId);
    put("observation", visit.getObservation().getNumber());
    put("visit", visit.getNumber());
    put("dither_id", ditherId);
    put("pattern_type", dither.getDitherType().getDbValue());
    put("number_of_spectral_steps", dither.getNumberOfSpectralSteps());
    put("spectral_step_offset", dither.getSpectralStepOffset());
    put("number_of_spatial_steps", dither.getNumberOfSpatialSteps());
    put("spatial_step_offset", dither.getSpatialStepOffset());
  }

  // DatabaseRecord interface

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.MIRI_LRS_DITHER;
  }

}
