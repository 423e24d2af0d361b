/*
 * Writes the ISIM ASIC tuning exposure row for a visit: the instrument, with FGS resolved, the
 * file name and the data volume.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.sc.IsimAsicTuningTemplate;

class IsimAsicTuningRecord extends JwstAbstractDatabaseRecord {

	IsimAsicTuningRecord(JwstVisit visit, int proposalId) {
		// The visit's template must be an IsimAsicTuningTemplate, or this cast throws
		// ClassCastException.
		final IsimAsicTuningTemplate template = (IsimAsicTuningTemplate) visit.getTemplate();
		put("program", proposalId);
		put("observation", visit.getObservation().getNumber());
		put("visit", visit.getNumber());
		put("instrument", template.getScienceInstrumentWithResolvedFgs());
		put("file_name", template.getFileName());
		put("data_volume_mib", template.getIsimDataVolume());
	}

	@Override
	public JwstDbTable getTable() {
		return JwstDbTable.ISIM_ASIC_TUNING_EXPOSURE_SPECIFICATION;
	}
}
