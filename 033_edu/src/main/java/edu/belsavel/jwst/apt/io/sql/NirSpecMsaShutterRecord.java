/*
 * Builds one NIRSpec MSA configuration row that names a single shutter by quadrant number, row and
 * column within an MSA configuration of a visit.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.msa.MsaLocation;

class NirSpecMsaShutterRecord extends AbstractDatabaseRecord {
  /**
   * The parameters come in a different order from NirSpecMsaMetadataRecord, with programId last.
   * They are all ints except the location, so a swapped argument still compiles.
   */
  public NirSpecMsaShutterRecord(
      int msaConfigId,
      MsaLocation shutterLocation,
      int visitId,
      int observationId,
      int programId) {
    this.put("program", programId);
    this.put("observation", observationId);
    this.put("visit", visitId);
    this.put("msa_config_id", msaConfigId);
    this.put("shutter_quadrant", shutterLocation.getQuadrant().getNumber());
    this.put("shutter_row", shutterLocation.getQuadrantRow());
    this.put("shutter_column", shutterLocation.getQuadrantColumn());
  }

  /* See AbstractDatabaseRecord. */
  @Override
  public EDatabaseTable getTableName() {
    return EDatabaseTable.NIRSPEC_MSA_CONFIG;
  }
}
