package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.NirCamCoronSmallGridDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither;

/**
 * Database record for a NIRCam coronagraphic small grid dither, written to the NIRCam imaging
 * dither table.
 */
class NirCamCoronSmallGridDitherRecord extends JwstAbstractDatabaseRecord {

  /**
   * Writes to the same table as the imaging dither record, always with the small-grid subpixel
   * type. primary_dither_type is never put.
   */
  NirCamCoronSmallGridDitherRecord(JwstVisit visit, NirCamCoronSmallGridDither dither, int program) {
    put("program", program);
    put("observation", visit.getObservation().getNumber());
    put("visit", visit.getNumber());
    put("dither_id", dither.getNumber());
    // The secondary dither count goes into subpixel_positions.
    put("subpixel_positions", dither.getNumSecondaryDithers());
    put("subpixel_dither_type", NirCamDither.SubpixelDitherType.SMALL_GRID_DITHER);
    put("primary_dithers", dither.getNumPrimaryDithers());
    put("small_grid_dithers", dither.getDitherPattern());
  }

  /**
   * Maps enums to their string form; null values are skipped.
   */
  @Override
  public void put(String columnName, Enum value) {
    // A null enum puts nothing, so that column is simply absent from this record.
    if (value != null) {
      put(columnName, value.toString());
    }
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.NIRCAM_IMAGING_DITHER;
  }

}
