/*
 * Writes the NIRISS target acquisition row of a visit from its acquisition template: visit keys, a
 * fixed record id of 1, acquisition mode, readout, group count and filter, plus target id and data
 * volume when present.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.niriss.NirissTargetAcqTemplate;
import edu.belsavel.util.Bytes;

class NirissTargetAcqRecord extends JwstAbstractDatabaseRecord {

    public NirissTargetAcqRecord(JwstVisit visit, NirissTargetAcqTemplate tgtAcq, int program) {
        put("program", program);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        put("target_acq_record_id", 1);
        put("acquisition_mode", tgtAcq.getAcqMode());
        put("readout_pattern", tgtAcq.getAcqReadoutPattern());
        put("number_of_groups", tgtAcq.getAcqGroups());
        // toString is called directly, so the template must have an acquisition filter set.
        put("filter", tgtAcq.getAcqFilter().toString());

        if (tgtAcq.getActualAcqTarget() != null) {
            put("target_id", tgtAcq.getActualAcqTarget().getNumber());
        }
        if (tgtAcq.getAcqExposure() != null) {
            put("data_volume_mib", Bytes.toMebibytes(tgtAcq.getAcqExposure().getDataVolume(visit)));
        }
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.NIRISS_TARGET_ACQ;
    }

}
