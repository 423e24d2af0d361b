/*
 * Builds a database record for a NIRCam flat exposure specification, with the exposure data step
 * reduced to the integration count and the two filters.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;

class NircamFlatExpSpecRecord extends NircamExpSpecRecord {

    public NircamFlatExpSpecRecord(JwstVisit visit, NirCamExposureSpecification es,
                                   int program, int orderNumber) {
        super(visit, es, program, orderNumber);
    }

    @Override
    protected void putExpData(NirCamExposureSpecification es) {
        // Only these three columns are written, because this override does not call the parent's
        // putExpData.
        put("number_of_integrations", es.getNumberOfIntegrations());
        put("filter_short", es.getShortFilter());
        put("filter_long", es.getLongFilter());
    }

}
