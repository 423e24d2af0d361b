/*
 * Builds MSA configuration rows: the constructor sets key columns shared by every row, and each
 * addMsaLocation call appends one shutter's quadrant, row and column.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;

/**
 * Used to export the shutters open or closed in an MSA configuration when exporting to the database.
 */
class NirSpecMsaShutterRecord extends MultiValueDatabaseRecord<JwstDbTable> {

  /**
   * The parameters run from configuration id to program, the reverse of the order in which the
   * columns are put.
   */
  public NirSpecMsaShutterRecord(int nextMsaConfigId, int visitIndex, int obsIndex, int programIndex) {
    put("program", programIndex);
    put("observation", obsIndex);
    put("visit", visitIndex);
    put("msa_config_id", nextMsaConfigId);
  }

  public void addMsaLocation(MsaLocation msaLocation) {
    // The values object is filled in place and not kept by this method.
    DatabaseRecordValues values = newValues();
    values.put("shutter_quadrant", msaLocation.getQuadrant().getNumber());
    values.put("shutter_row", msaLocation.quadrantDispersion());
    values.put("shutter_column", msaLocation.quadrantSpatial());
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.NIRSPEC_MSA_CONFIG;
  }

}
