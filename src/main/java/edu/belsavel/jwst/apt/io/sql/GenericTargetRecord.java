/*
 * Writes one generic target as a row holding the program, the target number and the target's
 * selection criteria.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstGenericTarget;

public class GenericTargetRecord extends JwstAbstractDatabaseRecord {

	public GenericTargetRecord(JwstGenericTarget target, int proposalId) {
		put("program", proposalId);
		put("target_id", target.getNumber());
		put("criteria", target.getCriteria());
	}

	@Override
	public JwstDbTable getTable() {
		return JwstDbTable.GENERIC_TARGET;
	}
}
