/*
 * Builds one row linking a science observation to its associated PSF reference observation, both
 * identified by observation number within the program.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstObservation;

public class PsfReferenceObservation extends JwstAbstractDatabaseRecord {

	public PsfReferenceObservation(JwstObservation scienceObservation, JwstObservation associatedPsfRefObs, int program) {
		put("program", program);
		put("observation", scienceObservation.getNumber());
		put("psf_reference_observation", associatedPsfRefObs.getNumber());
	}

	@Override
	public JwstDbTable getTable() {
		return JwstDbTable.PSF_REFERENCE_OBSERVATION;
	}

}
