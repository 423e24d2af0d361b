/*
 * Converts one NIRISS exposure specification of a visit into a NIRISS_EXPOSURE_SPECIFICATION row.
 * The row is keyed by program, observation, visit and order_number. Grism, filter, readout
 * pattern, group and integration counts fill the rest.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExposureSpecification;

class NirissExposureSpecificationRecord extends AbstractDatabaseRecord {

    public NirissExposureSpecificationRecord(JwstVisit visit, NirissExposureSpecification es,
                                             int program, int orderNumber) {
        put("program", program);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        put("order_number", orderNumber);
        // When the specification is null, only the four key columns are written and the row
        // carries no exposure data.
        if (es != null) {
            put("grism", es.getGrism());
            put("filter", es.getFilter());
            put("readout_pattern", es.getReadoutPattern());
            put("number_of_groups", es.getNumberOfGroups());
            put("number_of_integrations", es.getNumberOfIntegrations());
        }
    }

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.NIRISS_EXPOSURE_SPECIFICATION;
    }

}
