/*
 * Builds a MIRI target acquisition row for a visit, with the record id fixed at 1. The readout
 * pattern is always written, and the group count and data volume are written whenever an
 * acquisition exposure exists. The target id, zero settling duration, integrations and filter are
 * written only when an actual acquisition target is set.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.miri.MiriAcqExposure;
import edu.belsavel.jwst.apt.model.template.miri.MiriTargetAcqTemplate;
import edu.belsavel.util.Bytes;

class MiriTargetAcqRecord extends JwstAbstractDatabaseRecord {

  // Constructor

  public MiriTargetAcqRecord(JwstVisit visit, MiriTargetAcqTemplate acq, int programId) {
    put("program", programId);
    put("observation", visit.getObservation().getNumber());
    put("visit", visit.getNumber());
    put("target_acq_record_id", 1);

    put("readout_pattern", acq.getAcqReadoutPattern());

    // Always export number of groups.
    MiriAcqExposure acqExposure = acq.getAcqExposure();
    if (acqExposure != null) {
      put("number_of_groups", acqExposure.getNumberOfGroups());
    }

    // Without an actual target, the target id, settling duration, integration count and filter
    // columns are all left unset.
    if (acq.getActualAcqTarget() != null) {
      put("target_id", acq.getActualAcqTarget().getNumber());
      put("settling_duration", 0);

      if (acqExposure != null) {
        put("number_of_integrations", acqExposure.getNumberOfIntegrations());
      }

      if (acq.getAcqFilter() != null) {
        put("filter", acq.getAcqFilter().name());
      }
    }

    // Always export the data volume
    if (acqExposure != null) {
      put("data_volume_mib", Bytes.toMebibytes(acqExposure.getDataVolume(visit)));
    }

  }

  // Database Interface

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.MIRI_TARGET_ACQ;
  }

}
