/*
 * Writes one OBSERVATION row per observation, keyed by program and observation number. It also
 * holds the label and comments.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstObservation;

class ObservationRecord extends AbstractDatabaseRecord {

    public ObservationRecord(JwstObservation observation, int program) {
        put("program", program);
        put("observation", observation.getNumber());
        put("label", observation.getLabel());
        put("comment", observation.getComments());
    }

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.OBSERVATION;
    }
}
