/*
 * Turns one FGS exposure specification of a visit into a row for the FGS exposure specification
 * table, keyed by program, observation, visit and the caller's order number. One constructor takes
 * the ordinary FGS template spec and the other takes the WFSC variant. Both fill the same columns,
 * except that the WFSC variant has no readout pattern.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaFgsExposureSpecification;
import edu.belsavel.util.Bytes;

class FgsExposureSpecificationRecord extends JwstAbstractDatabaseRecord {

	public FgsExposureSpecificationRecord(JwstVisit visit, FgsExposureSpecification spec, int proposalId, int specNumber) {
		put("program", proposalId);
		put("observation", visit.getObservation().getNumber());
		put("visit", visit.getNumber());
		put("order_number", specNumber);
		// A null spec still yields a row holding only the four key columns.
		if (spec != null) {
			// The data volume depends on the visit, and the byte count is converted to mebibytes
			// before it is stored.
			put("data_volume_mib", Bytes.toMebibytes(spec.getDataVolume(visit)));
			put("readout_pattern", spec.getReadoutPattern());
			put("number_of_groups", spec.getNumberOfGroups());
			put("number_of_integrations", spec.getNumberOfIntegrations());
			if (spec.hasDithering()) {
				// The dither_id points at the dither's own number, which links this row to a
				// dither row.
				put("dither_id", spec.getDither().getNumber());
			}
		}
	}

	/**
	 * Unlike the FGS constructor, no readout_pattern is written, and a dithered spec always gets
	 * dither_id 1, which matches the fixed id that FgsDitherRecord writes.
	 */
	public FgsExposureSpecificationRecord(JwstVisit visit, WfscGaFgsExposureSpecification spec, int proposalId, int specNumber) {
		put("program", proposalId);
		put("observation", visit.getObservation().getNumber());
		put("visit", visit.getNumber());
		put("order_number", specNumber);
		if (spec != null) {
			put("data_volume_mib", Bytes.toMebibytes(spec.getDataVolume(visit)));
			put("number_of_groups", spec.getNumberOfGroups());
			put("number_of_integrations", spec.getNumberOfIntegrations());
			if (spec.hasDithering()) {
				put("dither_id", 1);
			}
		}
	}

	@Override
	public JwstDbTable getTable() {
		return JwstDbTable.FGS_EXPOSURE_SPECIFICATION;
	}
}
