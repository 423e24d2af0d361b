/*
 * Writes one NIRCAM_LINEAR_ACTUATOR_POSITIONS row per position entry of a visit. Columns position1
 * to position3 each take getLAPosition with the matching number 1, 2 or 3. order_number tells
 * apart several entries within one visit.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamLinearActuatorPosition;

class NircamLinearActuatorAbsPositionsRecord extends AbstractDatabaseRecord {

    public NircamLinearActuatorAbsPositionsRecord(JwstVisit visit, NirCamLinearActuatorPosition position,
                                                  int program, int orderNumber) {
        put("program", program);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        put("order_number", orderNumber);
        put("position1", position.getLAPosition(1));
        put("position2", position.getLAPosition(2));
        put("position3", position.getLAPosition(3));
    }

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.NIRCAM_LINEAR_ACTUATOR_POSITIONS;
    }
}
