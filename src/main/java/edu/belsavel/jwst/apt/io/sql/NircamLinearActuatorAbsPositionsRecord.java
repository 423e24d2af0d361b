/*
 * Writes one row of the NIRCam linear actuator positions table: the visit keys, the order number
 * supplied by the caller, and the absolute positions of actuators 1, 2 and 3, read in turn from
 * the given position object.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamLinearActuatorPosition;

class NircamLinearActuatorAbsPositionsRecord extends JwstAbstractDatabaseRecord {

    public NircamLinearActuatorAbsPositionsRecord(JwstVisit visit, NirCamLinearActuatorPosition position, int program, int order) {
        put("program", program);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        put("order_number", order);
        put("position1", position.getLAPosition(1));
        put("position2", position.getLAPosition(2));
        put("position3", position.getLAPosition(3));
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.NIRCAM_LINEAR_ACTUATOR_POSITIONS;
    }

}
