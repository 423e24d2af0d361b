/*
 * Reuses the shared TemplatesRecord columns for a visit and sends the row to the FGS templates
 * table.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class FgsTemplatesRecord extends TemplatesRecord {
	public FgsTemplatesRecord(JwstVisit visit, int proposalId) {
		super(visit, proposalId);
	}

	@Override
	public JwstDbTable getTable() {
		return JwstDbTable.FGS_TEMPLATES;
	}

}
