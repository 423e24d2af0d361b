/*
 * Builds one row for the TFI exposure specification table, keyed by program, observation, visit
 * and a caller-supplied order number.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.tfi.TfiExposureSpecification;

class TfiExposureSpecificationRecord extends AbstractDatabaseRecord {

	public TfiExposureSpecificationRecord(JwstVisit visit, TfiExposureSpecification spec, int program, int order) {
		put("program", program);
		// Observation and visit numbers come from the visit, so visit must be non-null, unlike
		// spec.
		put("observation", visit.getObservation().getNumber());
		put("visit", visit.getNumber());
		put("order_number", order);
		
		// With a null spec only the four key values are stored and no specification columns are
		// put.
		if(spec != null) {

			put("readout_pattern", spec.getReadoutPattern());
			put("number_of_groups", spec.getNumberOfGroups());
			put("number_of_integrations", spec.getNumberOfIntegrations());
			put("wavelength", spec.getWavelength());
			put("monoimage", spec.isMonoImage());
		}
	}


	@Override
	public EDatabaseTable getTableName() {
		return EDatabaseTable.TFI_EXPOSURE_SPECIFICATION;
	}

}
