/*
 * Builds one NIRSpec MSA metadata row for a single shutter. The row holds the shutter's quadrant
 * number, row and column, its open or closed state, its background flag, its slitlet and the
 * estimated source position within the shutter. Position values are kept only when they lie
 * between 0 and 1.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData;
import edu.belsavel.jwst.apt.model.msa.MsaShutterMetaData;

class NirSpecMsaMetadataRecord extends AbstractDatabaseRecord {
  public NirSpecMsaMetadataRecord(
      int msaConfigId,
      MsaShutterData.State shutterState,
      MsaShutterMetaData shutterMetaData,
      MsaLocation shutterLocation,
      int programId,
      int msaId,
      Integer slitletId,
      MsaFramePoint fpPoint,
      int visitId,
      int observationId) {
    this.put("program", programId);
    this.put("observation", observationId);
    this.put("visit", visitId);
    this.put("msa_metadata_id", msaId);
    this.put("shutter_quadrant", shutterLocation.getQuadrant().getNumber());
    this.put("shutter_row", shutterLocation.getQuadrantRow());
    this.put("shutter_column", shutterLocation.getQuadrantColumn());
    // The msaConfigId argument fills source_id, while msaId fills msa_metadata_id.
    this.put("source_id", msaConfigId);
    this.put("background", shutterMetaData.isBackground());
    final boolean isOpen =
        ((shutterState == MsaShutterData.State.OPEN) || (shutterState == MsaShutterData.State.STUCK_OPEN));
    this.put("shutter_state", isOpen ? "OPEN" : "CLOSED");
    // slitletId is an Integer, so the column can receive null.
    this.put("slitlet_id", slitletId);
    this.put("estimated_source_in_shutter_x", valueInRange(fpPoint.getX()));
    this.put("estimated_source_in_shutter_y", valueInRange(fpPoint.getY()));
  }

  /**
   * Returns null for values below 0 or above 1, so no position is stored for them. Both ends are
   * kept: 0.0 and 1.0 pass, while 1.2 becomes null.
   */
  private Double valueInRange(double value) {
    if ((value < 0.0) || (value > 1.0)) {
      return null;
    }
    return value;
  }

  /* See AbstractDatabaseRecord. */
  @Override
  public EDatabaseTable getTableName() {
    return EDatabaseTable.NIRSPEC_MSA_METADATA;
  }
}
