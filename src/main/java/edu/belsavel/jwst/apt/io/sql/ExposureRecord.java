/*
 * Records one exposure's calculated photon-collect and scheduling durations, keyed by the program,
 * observation, visit and order number the caller supplies.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;

class ExposureRecord extends AbstractDatabaseRecord {

    public ExposureRecord(int programId, Integer observationNumber, Integer visitNumber, Integer orderNumber, JwstExposureSpecification t) {
        put("program", programId);
        put("observation", observationNumber);
        put("visit", visitNumber);
        put("order_number", orderNumber);
        // The specification is used without a null check, so it must be non-null, unlike the FGS
        // records.
        put("calculated_photon_collect_duration", t.getCalculatedPhotonCollectDuration());
        put("scheduling_duration", t.getSchedulingDuration());
    }

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.EXPOSURE;
    }
}
