/*
 * Records the NIRCam target acquisition settings of one visit: readout pattern and group count
 * from the template. It has no order_number, so it is one row per visit.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTargetAcqTemplate;

class NircamTargetAcqRecord extends AbstractDatabaseRecord {

    public NircamTargetAcqRecord(JwstVisit visit, NirCamTargetAcqTemplate targetAcq, int program) {
        put("program", program);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        put("readout_pattern", targetAcq.getAcqReadoutPattern());
        put("number_of_groups", targetAcq.getAcqGroups());
        final NumberedTarget acqTarget = targetAcq.getAcqTarget();
        // With no acquisition target, target_id is left out of the row instead of being written as
        // null.
        if (acqTarget != null) {
            put("target_id", acqTarget.getNumber());
        }
    }

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.NIRCAM_TARGET_ACQ;
    }
}
