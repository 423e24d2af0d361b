/*
 * Builds the single NIRSPEC_TARGET_ACQ row of a visit. Only readout pattern and filter come from
 * the template. Every other column is a fixed constant.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;

class NirspecTargetAcqRecord extends AbstractDatabaseRecord {

    public NirspecTargetAcqRecord(JwstVisit visit, NirSpecTargetAcqTemplate targetAcq, int program) {
        put("program", program);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        put("readout_pattern", targetAcq.getAcqReadoutPattern());
        put("filter", targetAcq.getAcqFilter());
        put("order_number", 1);                 // single entry
        put("msa_config_id", 1);                // placeholder value
        put("msa_default_state", "OPEN");       // hard coded
        put("reference_star_flux", 0.0);        // placeholder value
        // source_id is always written as 0 here, whatever the template holds.
        put("source_id", 0);
    }

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.NIRSPEC_TARGET_ACQ;
    }
}
