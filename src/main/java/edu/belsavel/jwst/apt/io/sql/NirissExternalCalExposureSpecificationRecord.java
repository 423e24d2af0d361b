/*
 * Writes a NIRISS external calibration exposure row. The parent is always called with hasSubarray
 * set to true. Afterwards the filter and pupil wheel elements are written, the filter going to the
 * same column the parent already filled.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExternalCalExposureSpecification;

public class NirissExternalCalExposureSpecificationRecord extends NirissExposureSpecificationRecord {

    NirissExternalCalExposureSpecificationRecord(JwstVisit visit,
            NirissExternalCalExposureSpecification exp,
            int program, int order) {

        super(visit, exp, program, order, true);
        put("filter", exp.getFilterWheelElement());
        put("pupil", exp.getPupilWheelElement());
    }
}
