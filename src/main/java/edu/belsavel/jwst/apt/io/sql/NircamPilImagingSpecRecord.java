/*
 * Builds a NIRCam PIL imaging exposure-spec record, and its constructor accepts only the PIL
 * imaging specification type.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingExposureSpecification;

class NircamPilImagingSpecRecord extends NircamExpSpecRecord {

    public NircamPilImagingSpecRecord(JwstVisit visit, NirCamPilImagingExposureSpecification es,
                                   int program, int orderNumber) {
        super(visit, es, program, orderNumber);
    }

    @Override
    protected void putExpData(NirCamExposureSpecification es) {
        // Delegates unchanged to the parent, so the exposure columns match those of a plain NIRCam
        // exposure record.
        super.putExpData(es);
    }

}
