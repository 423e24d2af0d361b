/*
 * Collects association candidates for a program: one shared program value plus one set of values
 * per observation and candidate id added.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;

public class ObservationAssociationCandidatesRecord extends MultiValueDatabaseRecord<JwstDbTable> {

	ObservationAssociationCandidatesRecord(int program) {
		put("program", program);
	}

	public void addObservation(int numObs, String associationCandidateID) {
		// Each call adds a separate value set, so an observation can appear once for each
		// candidate id passed in.
		DatabaseRecordValues observationValues = newValues();
		observationValues.put("observation", numObs);
		observationValues.put("association_candidate_id", associationCandidateID);
	}
	@Override
	public JwstDbTable getTable() {
		return JwstDbTable.OBSERVATION_ASSOCIATION_CANDIDATES;
	}

}
