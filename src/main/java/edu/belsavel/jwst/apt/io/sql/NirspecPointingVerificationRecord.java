/*
 * Builds a NIRSpec pointing-verification image row, taking the observation and visit numbers from
 * the visit and the filter, readout pattern and group count from the exposure spec.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecPointingVerificationExpSpec;

class NirspecPointingVerificationRecord extends AbstractDatabaseRecord {

    public NirspecPointingVerificationRecord(JwstVisit visit, NirSpecPointingVerificationExpSpec spec, int program) {
        put("program", program);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        put("filter", spec.getFilter());
        put("readout_pattern", spec.getReadoutPattern());
        put("number_of_groups", spec.getNumberOfGroups());
        // The MSA configuration id is always 1 here, so it never varies with the visit or the
        // spec.
        put("msa_config_id", 1);        // hard coded
    }

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.NIRSPEC_POINTING_VERIFICATION_IMAGE;
    }
}
